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
import com.xiangzi.libcommon.utils.JkLogUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
* 保存图片 并且分享
* */
class ShareImageTask(private var bitmap:Bitmap, private var activity:Activity) {

    suspend fun run(){

        // Only the file write runs on Dispatchers.IO; execution then resumes on the caller's
        // dispatcher, whose thread name is logged below.
        val data =withContext(Dispatchers.IO) {
            ShareSystemUtils.saveBitmapToFile(bitmap)
        }
        Log.i("TAG", "data = ${data?.path}")
        data?.let {
            //2 获取分享的文件的Uri
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // getUriForFile throws if the authority matches no declared provider or the file
                // lies outside its paths; this call sits outside the try, so such a failure leaves
                // run.
                FileProvider.getUriForFile(AppGlobals.getApplication(),"cn.mivavio.qyz.ykkd_file_provider",it)
            } else {
                Uri.fromFile(it)
            }
            val thread = Thread.currentThread()
            Log.d("AA","协程测试 开始执行，线程：${thread.name}")
            //发送分享的Intent
            try {
                // This uri shadows the outer one inside the try and is built the same way; the
                // catch block only sees the outer value.
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(AppGlobals.getApplication(),"cn.mivavio.qyz.ykkd_file_provider",it)
                } else {
                    Uri.fromFile(it)
                }
                JkLogUtils.i("TAG", "uri = ${uri}")
                val intent = Intent()
                intent.setType("image/*")
                intent.setComponent(ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareImgUI"))
                intent.action = Intent.ACTION_SEND
                //添加要分享的内容 和文件的Uri
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                activity.startActivity(intent)
            }catch (e:Exception){
                JkLogUtils.i("TAG", "error : ${e.message}")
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
