/*
 * Forwards AuthnHelper trace output to the SDK's Logger at the matching level, passing only the
 * message and dropping the tag.
 */
package com.dorsarix.phonenumberauthsdk.gatewayauth.cmcc;

import com.dorsarix.phonenumberauthsdk.gatewayauth.utils.Logger;
import com.cmic.sso.sdk.auth.TraceLogger;

final class CmccTraceLogger implements TraceLogger {
    final CmccAuth owner;

    CmccTraceLogger(CmccAuth owner) {
        this.owner = owner;
    }

    @Override
    public final void debug(String tag, String message) {
        Logger.debug(message);
    }

    @Override
    public final void error(String tag, String message, Throwable throwable) {
        Logger.error(message);
        // error also prints the throwable's stack trace, while warn below drops its throwable.
        if (throwable != null) throwable.printStackTrace();
    }

    @Override
    public final void info(String tag, String message) {
        Logger.info(message);
    }

    @Override
    public final void verbose(String tag, String message) {
        Logger.verbose(message);
    }

    @Override
    public final void warn(String tag, String message, Throwable throwable) {
        Logger.warn(message);
    }
}
