package com.xiangzi.libcommon.utils

import android.content.pm.PackageManager
import com.xiangzi.libcommon.AppGlobals

object JkPackageUtils {
    /** Whether the package is installed. */
    fun checkApkExits(packageName: String): Boolean {
        return try {
            AppGlobals.getApplication().packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
