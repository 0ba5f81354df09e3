package app.share.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import app.base.common.share.ShareApi
import cn.mivavio.qyz.base.MyApplication
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.utils.WechatSp
import com.xiangzi.libcommon.AppGlobals
import com.xiangzi.libcommon.utils.JkPackageUtils
import com.xiangzi.libcommon.utils.JkToastUtils
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Single shared instance that implements ShareApi for WeChat; each share method checks that WeChat
 * is installed, stores the app id and package, builds an SDK media object, wraps it in a
 * WXMediaMessage, sets a transaction and scene on a SendMessageToWX.Req and hands it to
 * MyApplication.getWxApi().sendReq.
 */
object WechatShareUtils : ShareApi {
    /**
     * Mutable and read on every share call, so changing it changes which package the install check
     * looks for in all methods at once.
     */
    var wechatPackageName = "com.tencent.mm"
    override fun shareTextToFriend(shareWxAppId: String, shareWxPackageName: String, shareContent: String) {
        // When the package is absent nothing is saved or sent; the user only sees a centered
        // toast.
        if (JkPackageUtils.checkApkExits(wechatPackageName)){
            // Runs before the request is built, so the stored app id and package always match the
            // request that follows.
            saveAppIdAndPackage(shareWxAppId, shareWxPackageName)
            val textObj = WXTextObject()
            textObj.text = shareContent
            val msg = WXMediaMessage()
            msg.mediaObject = textObj
            msg.description = shareContent
            val req: SendMessageToWX.Req = SendMessageToWX.Req()
            req.message = msg
            // Session scene targets a single chat; the Moments variant below is the same code with
            // WXSceneTimeline as the only difference.
            req.scene = SendMessageToWX.Req.WXSceneSession

            MyApplication.getWxApi().sendReq(req)
        }else{
            JkToastUtils.showCenterToast("没有安装微信!")
        }
    }

    /**
     * Same steps as shareTextToFriend; the content is set as both text and description, and only
     * the scene differs.
     */
    override fun shareTextToMoments(shareWxAppId: String, shareWxPackageName: String, shareContent: String) {
        if (JkPackageUtils.checkApkExits(wechatPackageName)){
        saveAppIdAndPackage(shareWxAppId, shareWxPackageName)
        val textObj = WXTextObject()
        textObj.text = shareContent
        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        msg.description = shareContent
        val req: SendMessageToWX.Req = SendMessageToWX.Req()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline

        MyApplication.getWxApi().sendReq(req)
        }else{
            JkToastUtils.showCenterToast("没有安装微信!")
        }
    }

    override fun shareImageUrlToFriend(shareWxAppId: String, shareWxPackageName: String, shareImageUrl:String) {
        if (JkPackageUtils.checkApkExits(wechatPackageName)){
            saveAppIdAndPackage(shareWxAppId, shareWxPackageName)
            // Main dispatcher so sendReq runs on the main thread, while network and compression
            // are moved to IO; GlobalScope ties the work to no screen lifecycle, so it continues
            // after the caller goes away.
            GlobalScope.launch(Dispatchers.Main) {
                // A failed or undecodable download returns null and the coroutine simply ends: no
                // toast, no request, and the saved app id stays written.
                val downloadBitmap = withContext(Dispatchers.IO){ downloadBitmap(shareImageUrl)}?:return@launch
                // shouldRecycle is false because the same bitmap is still needed for
                // WXImageObject; the full-size image is reused as its own thumbnail at JPEG
                // quality 30.
                val thumbData = withContext(Dispatchers.IO){ compressToJpeg(downloadBitmap, false)}
                // String interpolation of a ByteArray prints its type and identity hash, not its
                // size or bytes.
                Log.i("TAG", "协程测试:thumbData=$thumbData")
                val imgObj = WXImageObject(downloadBitmap)
                // 第二步：初始化 WXMediaMessage 对象
                val msg = WXMediaMessage()
                // Example: a 20,000 byte JPEG is attached; a 40,000 byte one or an empty array
                // from a failed compress is skipped and the message goes out with no thumbnail.
                if(thumbData.size in 1..32767){
                    msg.thumbData=thumbData

                }
                msg.mediaObject = imgObj
                // 第三步：构建发送消息的请求 SendMessageToWX.Req
                val req = SendMessageToWX.Req()
                req.transaction = buildUniqueId("img")//唯一标识符
                // Recycling happens only after WXImageObject has been built from the bitmap and
                // the thumbnail compressed; moving it earlier would hand both a recycled bitmap.
                if (!downloadBitmap.isRecycled) {
                    downloadBitmap.recycle()
                }
                req.message = msg
                req.scene = SendMessageToWX.Req.WXSceneSession
                // 第四步：发送请求
                MyApplication.getWxApi().sendReq(req)

            }
        }else{
            JkToastUtils.showCenterToast("没有安装微信!")
        }
    }
    /**
     * Same flow as shareImageUrlToFriend with WXSceneTimeline as the scene.
     */
    override fun shareImageUrlToMoments(shareWxAppId: String, shareWxPackageName: String, shareImageUrl:String) {
        if (JkPackageUtils.checkApkExits(wechatPackageName)){
            saveAppIdAndPackage(shareWxAppId, shareWxPackageName)
            GlobalScope.launch(Dispatchers.Main) {
            val downloadBitmap = withContext(Dispatchers.IO){ downloadBitmap(shareImageUrl)}?:return@launch
            val thumbData = withContext(Dispatchers.IO){ compressToJpeg(downloadBitmap, false)}
            Log.i("TAG", "协程测试:thumbData=$thumbData")
            val imgObj = WXImageObject(downloadBitmap)
            // 第二步：初始化 WXMediaMessage 对象
            val msg = WXMediaMessage()
                if(thumbData.size in 1..32767){
                    msg.thumbData=thumbData

                }
                msg.mediaObject = imgObj
                // 第三步：构建发送消息的请求 SendMessageToWX.Req
            val req = SendMessageToWX.Req()
                req.transaction = buildUniqueId("img")//唯一标识符
                if (!downloadBitmap.isRecycled) {
                    downloadBitmap.recycle()
                }
                req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneTimeline
            // 第四步：发送请求
            MyApplication.getWxApi().sendReq(req)

        }
        }else{
            JkToastUtils.showCenterToast("没有安装微信!")
        }
    }

    /**
     * The caller's bitmap is recycled inside the coroutine after use, so the caller must not draw
     * or reuse it once this returns.
     */
    override fun shareBitmapToFriend(shareWxAppId: String, shareWxPackageName: String, bitmap: Bitmap) {
        if (JkPackageUtils.checkApkExits(wechatPackageName)){
            // The try surrounds saveAppIdAndPackage and the launch call; the coroutine body runs
            // later, after this block has returned.
            try {
                saveAppIdAndPackage(shareWxAppId, shareWxPackageName)
                GlobalScope.launch(Dispatchers.Main) {
                    val thumbData = withContext(Dispatchers.IO) { compressToJpeg(bitmap, false) }
                    Log.i("TAG", "协程测试:thumbData=$thumbData")
                    // 第一步：创建 WXImageObject 对象
                    val imgObj = WXImageObject(bitmap)
                    // 第二步：初始化 WXMediaMessage 对象
                    val msg = WXMediaMessage()
                    if (thumbData.size in 1..32767) {
                        msg.thumbData = thumbData

                    }
                    msg.mediaObject = imgObj
                    // 第三步：构建发送消息的请求 SendMessageToWX.Req
                    val req = SendMessageToWX.Req()
                    req.transaction = buildUniqueId(type = "img")//唯一标识符
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                    req.message = msg
                    req.scene = SendMessageToWX.Req.WXSceneSession
                    // 第四步：发送请求
                    MyApplication.getWxApi().sendReq(req)

                }
            }catch (e:Exception){
                // Shows the exception message, which may be null and then prints as "null".
                JkToastUtils.showCenterToast("分享失败:${e.message}")
            }
        }else{
            JkToastUtils.showCenterToast("没有安装微信!")
        }

    }

    /**
     * Same as shareBitmapToFriend with WXSceneTimeline; the passed bitmap is recycled here too.
     */
    override fun shareBitmapToMoments(shareWxAppId: String, shareWxPackageName: String, bitmap: Bitmap) {
        if (JkPackageUtils.checkApkExits(wechatPackageName)) {
            try {
                saveAppIdAndPackage(shareWxAppId, shareWxPackageName)
                GlobalScope.launch(Dispatchers.Main) {
                    val thumbData = withContext(Dispatchers.IO) { compressToJpeg(bitmap, false) }
                    Log.i("TAG", "协程测试:thumbData=$thumbData")
                    // 第一步：创建 WXImageObject 对象
                    val imgObj = WXImageObject(bitmap)
                    // 第二步：初始化 WXMediaMessage 对象
                    val msg = WXMediaMessage()
                    if (thumbData.size in 1..32767) {
                        msg.thumbData = thumbData

                    }
                    msg.mediaObject = imgObj
                    // 第三步：构建发送消息的请求 SendMessageToWX.Req
                    val req = SendMessageToWX.Req()
                    req.transaction = buildUniqueId(type="img")//唯一标识符
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                    req.message = msg
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                    // 第四步：发送请求
                    MyApplication.getWxApi().sendReq(req)

                }
            } catch (e: Exception) {
                JkToastUtils.showCenterToast("分享失败:${e.message}")
            }
        } else {
            JkToastUtils.showCenterToast("没有安装微信!")
        }
    }

    /**
     * Shares a link card: title and description come from the arguments, the thumbnail is fetched
     * from shareImageUrl, and shareUrl is the target page.
     */
    override fun shareWebpageToFriend(
        shareWxAppId: String, shareWxPackageName: String,
        shareTitle: String,
        shareContent: String,
        shareImageUrl: String,
        shareUrl: String
    ) {
        if (JkPackageUtils.checkApkExits(wechatPackageName)) {
            saveAppIdAndPackage(shareWxAppId, shareWxPackageName)
            GlobalScope.launch(Dispatchers.Main) {
                // downloadThumbBytes never throws; any failure comes back as an empty array, so
                // the share still proceeds without a thumbnail.
                val thumbData = withContext(Dispatchers.IO){ downloadThumbBytes(shareImageUrl)}
                //setp1:将网页转换成WXWebPageObject对象
                val webpage: WXWebpageObject = WXWebpageObject()
                webpage.webpageUrl = shareUrl
                //setp2:用wxwebpagebject对象初始化一个WXMediaMessesge对象
                val msg: WXMediaMessage = WXMediaMessage(webpage)
                msg.title = shareTitle
                msg.description = shareContent
                // downloadThumbBytes already drops results of 32768 bytes or more, so here the
                // check mainly filters out the empty array.
                if(thumbData.size in 1..32767){
                    msg.thumbData=thumbData

                }
                //构建发送消息的请求SendMessageToWx.Req:
                val req = SendMessageToWX.Req()
                req.message = msg
                // Prefix "webpage" plus the current millisecond, for example "webpage1234567" when
                // the clock reads 1234567.
                req.transaction = buildUniqueId("webpage")//唯一标识符
                req.scene = SendMessageToWX.Req.WXSceneSession
                MyApplication.getWxApi().sendReq(req) // 发送给微信
            }
        } else {
            JkToastUtils.showCenterToast("没有安装微信!")
        }
    }

    /**
     * Identical to shareWebpageToFriend except for the Timeline scene.
     */
    override fun shareWebpageToMoments(
        shareWxAppId: String,
        shareWxPackageName: String,
        shareTitle: String,
        shareContent: String,
        shareImageUrl: String,
        shareUrl: String
    ) {
        if (JkPackageUtils.checkApkExits(wechatPackageName)) {
            saveAppIdAndPackage(shareWxAppId, shareWxPackageName)
            GlobalScope.launch(Dispatchers.Main) {
                val thumbData = withContext(Dispatchers.IO){ downloadThumbBytes(shareImageUrl)}
                //setp1:将网页转换成WXWebPageObject对象
                val webpage: WXWebpageObject = WXWebpageObject()
                webpage.webpageUrl = shareUrl
                //setp2:用wxwebpagebject对象初始化一个WXMediaMessesge对象
                val msg: WXMediaMessage = WXMediaMessage(webpage)
                msg.title = shareTitle
                msg.description = shareContent
                if(thumbData.size in 1..32767){
                    msg.thumbData=thumbData

                }
                //构建发送消息的请求SendMessageToWx.Req:
                val req = SendMessageToWX.Req()
                req.message = msg
                req.transaction = buildUniqueId("webpage")//唯一标识符
                req.scene = SendMessageToWX.Req.WXSceneTimeline
                MyApplication.getWxApi().sendReq(req) // 发送给微信
            }
        } else {
            JkToastUtils.showCenterToast("没有安装微信!")
        }
    }

    /**
     * Always sent to a chat session, never to Moments; shareUrl is the link used when the mini
     * program cannot be opened, and miniProgramId fills userName.
     */
    override fun shareMiniProgram(
        shareWxAppId: String,
        shareWxPackageName: String,
        miniProgramId: String,
        miniPath: String,
        shareTitle: String,
        shareContent: String,
        shareImageUrl: String,
        shareUrl: String
    ) {
        if (JkPackageUtils.checkApkExits(wechatPackageName)) {
            saveAppIdAndPackage(shareWxAppId, shareWxPackageName)
            GlobalScope.launch(Dispatchers.Main) {
                // A missing or oversized thumbnail leaves the card without an image but still
                // sends it.
                val thumbData = withContext(Dispatchers.IO){ downloadThumbBytes(shareImageUrl)}
                //setp1:初始化WXMiniProgramObject
                val miniProgramObj = WXMiniProgramObject()

//兼容低版本的网页链接
                miniProgramObj.webpageUrl = shareUrl

//正式版：0，测试版：1，体验版：2
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE

//微信原始id
                miniProgramObj.userName = miniProgramId

//小程序页面路径
                miniProgramObj.path = miniPath


                //setp2:用WXMiniProgramObject对象初始化一个WXMediaMessage对象
                val msg: WXMediaMessage = WXMediaMessage(miniProgramObj)
                msg.title = shareTitle
                msg.description = shareContent
                if(thumbData.size in 1..32767){
                    msg.thumbData=thumbData

                }
                //构建发送消息的请求SendMessageToWx.Req:
                val req = SendMessageToWX.Req()
                req.message = msg
                // Prefix "miniProgram" distinguishes this request's transaction from image,
                // webpage and video shares sent in the same millisecond.
                req.transaction = buildUniqueId("miniProgram")//唯一标识符
                req.scene = SendMessageToWX.Req.WXSceneSession
                MyApplication.getWxApi().sendReq(req) // 发送给微信
            }
        } else {
            JkToastUtils.showCenterToast("没有安装微信!")
        }
    }

    /**
     * Shares a video by link only; no video bytes are downloaded, just the thumbnail from
     * shareThumbUrl.
     */
    override fun shareVideoToFriend(
        shareWxAppId: String,
        shareWxPackageName: String,
        shareTitle: String,
        shareContent: String,
        shareThumbUrl: String,
        shareUrl: String
    ) {
        if (JkPackageUtils.checkApkExits(wechatPackageName)) {
            saveAppIdAndPackage(shareWxAppId, shareWxPackageName)
            GlobalScope.launch(Dispatchers.Main) {
                val thumbData = withContext(Dispatchers.IO){ downloadThumbBytes(shareThumbUrl)}

            // Setp1:创建WXVideoObject并设置视频链接
                val video = WXVideoObject()
                video.videoUrl = shareUrl


                //setp2:设置WXMediaMessage
                val msg: WXMediaMessage = WXMediaMessage(video)
                msg.title = shareTitle
                msg.description = shareContent
                // Same size rule as the other shares: 1 to 32767 bytes is attached, anything else
                // is left out.
                if (thumbData.size in 1..32767) {
                    msg.thumbData = thumbData

                }
                //setp3:构建发送消息的请求对象SendMessageToWX.Req
                val req = SendMessageToWX.Req()
                req.transaction = buildUniqueId("video")//唯一标识符
                req.message = msg
                req.scene = SendMessageToWX.Req.WXSceneSession
                //调用微信开放平台sdk的sendReq方法发送消息
                MyApplication.getWxApi().sendReq(req)
            }
        } else {
            JkToastUtils.showCenterToast("没有安装微信!")
        }
    }

    /**
     * Same as shareVideoToFriend with the Timeline scene.
     */
    override fun shareVideoToMoments(
        shareWxAppId: String,
        shareWxPackageName: String,
        shareTitle: String,
        shareContent: String,
        shareThumbUrl: String,
        shareUrl: String
    ) {
        if (JkPackageUtils.checkApkExits(wechatPackageName)) {
            saveAppIdAndPackage(shareWxAppId, shareWxPackageName)
            GlobalScope.launch(Dispatchers.Main) {
                val thumbData = withContext(Dispatchers.IO){ downloadThumbBytes(shareThumbUrl)}

            // Setp1:创建WXVideoObject并设置视频链接
            val video = WXVideoObject()
            video.videoUrl = shareUrl

            //setp2:设置WXMediaMessage
            val msg: WXMediaMessage = WXMediaMessage(video)
            msg.title = shareTitle
            msg.description = shareContent
            if(thumbData.size in 1..32767){
                msg.thumbData=thumbData

            }
            //setp3:构建发送消息的请求对象SendMessageToWX.Req
            val req = SendMessageToWX.Req()
            req.transaction = buildUniqueId(type="video")//唯一标识符
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneTimeline
            //调用微信开放平台sdk的sendReq方法发送消息
                MyApplication.getWxApi().sendReq(req)
            }
        } else {
            JkToastUtils.showCenterToast("没有安装微信!")
        }
    }

    /**
     * 转JPEG
     * @param shouldRecycle 是否回收资源
     * @return JPEG图片比特数组
     */
    private fun compressToJpeg(bitmap: Bitmap, shouldRecycle: Boolean): ByteArray {
        // Any exception during compression or stream handling collapses to an empty array, which
        // the callers' size checks then treat as "no thumbnail".
        return try {
            val temp = ByteArrayOutputStream()
            // Quality 30 trades image detail for size so thumbnails are more likely to fit under
            // the 32768 byte cap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, temp)
            // Recycling after compress is safe because the JPEG bytes are already in the stream;
            // callers pass true only for bitmaps they created themselves.
            if (shouldRecycle) {
                bitmap.recycle()
            }
            // ByteArrayOutputStream holds its data in memory, so close is not needed to obtain the
            // bytes.
            val result = temp.toByteArray()
            temp.close()
            result
        } catch (e: Exception) {
            byteArrayOf()
        }
    }



    /**
     * 保存Id、Package信息
     */
    private fun saveAppIdAndPackage(shareWxAppId: String, shareWxPackageName: String) {
        // Both values go through a fresh WechatSp.with call each time; nothing is cached in this
        // object.
        WechatSp.with(AppGlobals.getApplication()).putWxAppIdValue(shareWxAppId)
        WechatSp.with(AppGlobals.getApplication()).putWxAppPkgValue(shareWxPackageName)

    }
    /**
     * Downloads an image, decodes it and re-encodes it as a JPEG; the result is either the JPEG
     * bytes under 32768 bytes or an empty array, never an exception.
     */
    private fun downloadThumbBytes(shareImageUrl: String): ByteArray {
        var ins: InputStream? = null
        try {
            // 构造一个接收缩略图输入流
            val url = URL(shareImageUrl)
            val con = url.openConnection()
            ins = con.getInputStream()
            // shouldRecycle is true because the decoded bitmap exists only for this thumbnail; if
            // decoding fails, the error ends in the empty-array path.
            val thumbData = compressToJpeg(BitmapFactory.decodeStream(ins),  true)
            // Example: a 31,000 byte JPEG is returned as is; a 32,768 byte one is replaced by an
            // empty array rather than trimmed.
            return if (thumbData.size < 32768) {
                thumbData
            } else byteArrayOf()
        } catch (e: Exception) {
            e.printStackTrace()
            return byteArrayOf()
        } finally {
            // Closed in finally so the stream is released on success, on an early return and after
            // an exception; ins stays null if opening failed.
            ins?.close()
        }
    }

    /**
     * 网路图片请求工具
     * @param url 网络链接
     * @return 网络图片的 Bitmap
     */
    private fun downloadBitmap(url: String): Bitmap? {
        // Returns the decoded full-size bitmap or null; null covers both a thrown exception and a
        // stream that BitmapFactory cannot decode.
        var ins: InputStream? = null
        return try {
            val ur = URL(url)
            val con = ur.openConnection()
            ins = con.getInputStream()
            // The caller owns the returned bitmap and is responsible for recycling it, as the
            // image-URL share methods do.
            BitmapFactory.decodeStream(ins)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            ins?.close()
        }
    }
    /**
     * Builds the request transaction; ids repeat if two calls with the same type land in the same
     * millisecond.
     */
    fun buildUniqueId(type: String?): String {
        // Example: type "img" at 1234567 ms yields "img1234567"; null yields just "1234567".
        return if (type == null) {
            System.currentTimeMillis().toString()
        } else {
            type + System.currentTimeMillis()
        }
    }
}
