package app.base.common.share

import android.graphics.Bitmap

/** Shares to WeChat friends (session) and Moments (timeline) under the caller's app id and package. */
interface ShareApi {
    fun shareTextToFriend(shareWxAppId: String, shareWxPackageName: String, shareContent: String)
    fun shareTextToMoments(shareWxAppId: String, shareWxPackageName: String, shareContent: String)
    fun shareImageUrlToFriend(shareWxAppId: String, shareWxPackageName: String, shareImageUrl: String)
    fun shareImageUrlToMoments(shareWxAppId: String, shareWxPackageName: String, shareImageUrl: String)
    fun shareBitmapToFriend(shareWxAppId: String, shareWxPackageName: String, bitmap: Bitmap)
    fun shareBitmapToMoments(shareWxAppId: String, shareWxPackageName: String, bitmap: Bitmap)
    fun shareWebpageToFriend(
        shareWxAppId: String, shareWxPackageName: String, shareTitle: String,
        shareContent: String, shareImageUrl: String, shareUrl: String
    )
    fun shareWebpageToMoments(
        shareWxAppId: String, shareWxPackageName: String, shareTitle: String,
        shareContent: String, shareImageUrl: String, shareUrl: String
    )
    fun shareMiniProgram(
        shareWxAppId: String, shareWxPackageName: String, miniProgramId: String, miniPath: String,
        shareTitle: String, shareContent: String, shareImageUrl: String, shareUrl: String
    )
    fun shareVideoToFriend(
        shareWxAppId: String, shareWxPackageName: String, shareTitle: String,
        shareContent: String, shareThumbUrl: String, shareUrl: String
    )
    fun shareVideoToMoments(
        shareWxAppId: String, shareWxPackageName: String, shareTitle: String,
        shareContent: String, shareThumbUrl: String, shareUrl: String
    )
}
