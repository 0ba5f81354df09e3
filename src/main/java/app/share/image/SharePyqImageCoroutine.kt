package app.share.image

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.content.FileProvider

import com.xiangzi.libcommon.AppGlobals

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 保存图片 并且分享到朋友圈
 * */
class SharePyqImageCoroutine(private var activity:Activity,private var resource:Bitmap) {
    suspend fun run(){
        val data =withContext(Dispatchers.IO) {
            ShareSystemUtils.saveBitmapToFile(resource)
        }
        Log.i("TAG", "data = ${data?.path}")
        // If saveBitmapToFile returns null, run ends without sharing.
        data?.let {
            //2 获取分享的文件的Uri
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(AppGlobals.getApplication(),"cn.mivavio.qyz.ykkd_file_provider",it)
            } else {
                Uri.fromFile(it)
            }
            val thread = Thread.currentThread()
            Log.d("AA","协程测试 开始执行，线程：${thread.name}")
            //启动微信朋友圈进行分享
            try {
                val intent = Intent()
                intent.setComponent(ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI"))
                intent.action = Intent.ACTION_SEND
                intent.type = "image/*"
                // The read grant lets the receiving app open the content Uri; assigning flags
                // replaces any flags set earlier rather than adding to them.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                activity.startActivity(intent)
            }catch (e:Exception){
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "image/*"
                //设置分享文件
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(Intent.createChooser(shareIntent, "分享"))
            }
        }
    }
}
