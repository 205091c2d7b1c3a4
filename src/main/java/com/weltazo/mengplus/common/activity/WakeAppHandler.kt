/*
 * Launches the app named by data through AppUtils.launchApp. The page is answered first, so launch
 * failures are only printed and never reported back.
 */
package com.weltazo.mengplus.common.activity

import com.weltazo.mengplus.common.utils.AppUtils
import com.weltazo.mengplus.js.WeltaZoBridgeHandler
import com.weltazo.mengplus.js.WeltaZoCallBackFunction

/**
 * Wake application handler.
 */
object WakeAppHandler: WeltaZoBridgeHandler {
    override fun handler(data: String?, function: WeltaZoCallBackFunction) {
        function.onCallBack("receive wakeApp message success")
        try {
            AppUtils.launchApp(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
