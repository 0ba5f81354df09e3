package app.share.image

import android.graphics.Bitmap
import com.xiangzi.libcommon.AppGlobals
import java.io.File

object ShareSystemUtils {
    /**
     * Writes the bitmap as a PNG into the cache's share folder, which the FileProvider's paths
     * cover, and returns the file; null when it can't be written.
     */
    fun saveBitmapToFile(bitmap: Bitmap): File? {
        return try {
            val dir = File(AppGlobals.getApplication().cacheDir, "share")
            dir.mkdirs()
            val file = File(dir, "share_${System.currentTimeMillis()}.png")
            if (file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }) file else null
        } catch (e: Exception) {
            null
        }
    }
}
