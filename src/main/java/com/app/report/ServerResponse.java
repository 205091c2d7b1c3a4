/*
 * Turns a short CRLF-separated text reply into a result code and a server time. The first line
 * must contain "[common]", the second must start with "result=" and the third with "time=".
 */
package com.app.report;

import android.text.TextUtils;

import com.app.util.Logger2;

public final class ServerResponse {

    public long serverTime = 0L;
    public int resultCode = 0;

    /**
     * Empty input, or a mismatched header, result or time line, gives null; fewer than three lines
     * give a default object with code 0. Example: "[common]\r\nresult=1\r\ntime=42" yields code 1
     * and time 42. A number that fails to parse is logged and its field stays 0.
     */
    public static ServerResponse parse(String responseString) {
        if (!TextUtils.isEmpty(responseString)) {
            String[] lines = responseString.split("\r\n");
            ServerResponse response = new ServerResponse();
            if ((lines == null) || (lines.length < 3)) {
                return response;
            }
            if ((lines[0].contains("[common]")) && (lines[1].startsWith("result=")))
            {
                String str = lines[1].substring("result=".length()).trim();
                try {
                    response.resultCode = Integer.parseInt(str);
                } catch (NumberFormatException e) {
                    Logger2.logException(e);
                }
                if (lines[2].startsWith("time="))
                {
                    str = lines[2].substring("time=".length()).trim();
                    try {
                        response.serverTime = Long.parseLong(str);
                    } catch (NumberFormatException e) {
                        Logger2.logException(e);
                    }
                    return response;
                }
            }
        }
        return null;
    }
}
