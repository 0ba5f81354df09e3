package com.xiangzi.libcommon.utils

import android.view.Gravity
import android.widget.Toast
import com.xiangzi.libcommon.AppGlobals

object JkToastUtils {
    /** A short toast in the middle of the screen. */
    fun showCenterToast(text: String) {
        val toast = Toast.makeText(AppGlobals.getApplication(), text, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
