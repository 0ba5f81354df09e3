package com.tencent.mm.opensdk.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The project's own store, not part of the WeChat SDK: the WeChat app id and package that the
 * last share named, kept in SharedPreferences.
 */
class WechatSp private constructor(private val sp: SharedPreferences) {
    fun putWxAppIdValue(value: String) {
        sp.edit().putString(WX_APP_ID, value).apply()
    }

    fun putWxAppPkgValue(value: String) {
        sp.edit().putString(WX_APP_PKG, value).apply()
    }

    fun getWxAppIdValue(): String? = sp.getString(WX_APP_ID, null)

    companion object {
        private const val WX_APP_ID = "wx_app_id"
        private const val WX_APP_PKG = "wx_app_pkg"

        fun with(context: Context) = WechatSp(context.getSharedPreferences("wechat_sp", Context.MODE_PRIVATE))
    }
}
