package cn.mivavio.qyz.base

import android.app.Application
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mm.opensdk.utils.WechatSp
import com.xiangzi.libcommon.AppGlobals

class MyApplication : Application() {
    companion object {
        /**
         * The WeChat api for the app id that WechatSp stored last, so each share goes out under
         * the id its caller named. WeChat's package signature is not checked.
         */
        @JvmStatic
        fun getWxApi(): IWXAPI {
            val app = AppGlobals.getApplication()
            val appId = WechatSp.with(app).getWxAppIdValue()
            val api = WXAPIFactory.createWXAPI(app, appId, false)
            api.registerApp(appId)
            return api
        }
    }
}
