/*
 * Answers a web page's installed-app query: data goes to AppUtils.isInstallApp, and the callback
 * receives "0" when it reports installed, otherwise "1".
 */
package com.weltazo.mengplus.common.activity

import com.weltazo.mengplus.common.utils.AppUtils
import com.weltazo.mengplus.js.WeltaZoBridgeHandler
import com.weltazo.mengplus.js.WeltaZoCallBackFunction

object InstallCheckHandler : WeltaZoBridgeHandler {
    override fun handler(data: String?, function: WeltaZoCallBackFunction) {

        // 已安装 return 0 否则 return 1
        function.onCallBack(
                if (AppUtils.isInstallApp(data)) {
                    "0"
                } else {
                    "1"
                })

    }

}
