package cn.mivavio.qyz

import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import app.share.image.WechatShareUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import java.io.File
import java.util.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WechatShareUtilsTest {
    private val share = WechatShareUtils

    /** The app id and request that reached the stand-in WeChat's entry activity. */
    private fun sent(): Pair<String?, SendMessageToWX.Req> {
        val intent = awaitStarted()!!
        assertEquals(ComponentName(WECHAT, "$WECHAT.plugin.base.stub.WXEntryActivity"), intent.component)
        return Uri.parse(intent.getStringExtra("_mmessage_content")).getQueryParameter("appid") to SendMessageToWX.Req(intent.extras)
    }

    private fun assertThumb(req: SendMessageToWX.Req) = assertTrue(req.message.thumbData.size in 1..32767)

    @Test
    fun textGoesToFriendsAndMomentsUnderTheCallersAppId() {
        installWechat()
        share.shareTextToFriend("wxA", "a.pkg", "hello")
        val (friendId, friend) = sent()
        assertEquals("wxA", friendId)
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene)
        assertEquals("hello", (friend.message.mediaObject as WXTextObject).text)
        assertEquals("hello", friend.message.description)
        share.shareTextToMoments("wxB", "b.pkg", "moments")
        val (momentsId, moments) = sent()
        assertEquals("wxB", momentsId)
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene)
        assertEquals("moments", (moments.message.mediaObject as WXTextObject).text)
    }

    @Test
    fun imageUrlSendsTheDownloadedImageWithItsThumbnail() {
        installWechat()
        share.shareImageUrlToFriend("wxA", "a.pkg", pngUrl(Color.RED, 40))
        val (_, req) = sent()
        val image = (req.message.mediaObject as WXImageObject).imageData
        assertEquals(40, BitmapFactory.decodeByteArray(image, 0, image.size).width)
        assertThumb(req)
        assertTrue(req.transaction.startsWith("img"))
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
    }

    @Test
    fun bitmapIsSentToMomentsAndRecycled() {
        installWechat()
        val bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)
        share.shareBitmapToMoments("wxA", "a.pkg", bitmap)
        val (_, req) = sent()
        val image = (req.message.mediaObject as WXImageObject).imageData
        assertEquals(30, BitmapFactory.decodeByteArray(image, 0, image.size).width)
        assertThumb(req)
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene)
        assertTrue(bitmap.isRecycled)
    }

    @Test
    fun webpageCarriesItsUrlTitleDescriptionAndThumbnail() {
        installWechat()
        share.shareWebpageToFriend("wxA", "a.pkg", "Title", "Content", pngUrl(Color.BLUE), "https://example.org/a")
        val (_, req) = sent()
        assertEquals("https://example.org/a", (req.message.mediaObject as WXWebpageObject).webpageUrl)
        assertEquals("Title", req.message.title)
        assertEquals("Content", req.message.description)
        assertThumb(req)
        assertTrue(req.transaction.startsWith("webpage"))
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
    }

    @Test
    fun miniProgramCarriesItsIdPathAndFallbackUrl() {
        installWechat()
        share.shareMiniProgram("wxA", "a.pkg", "gh_123", "pages/a", "Title", "Content", pngUrl(Color.BLUE), "https://example.org/m")
        val (_, req) = sent()
        val mini = req.message.mediaObject as WXMiniProgramObject
        assertTrue(mini.userName.startsWith("gh_123")) // the SDK adds its own suffixes on the wire
        assertTrue(mini.path.startsWith("pages/a"))
        assertEquals("https://example.org/m", mini.webpageUrl)
        assertEquals(WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE, mini.miniprogramType)
        assertEquals("Title", req.message.title)
        assertThumb(req)
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
    }

    @Test
    fun videoCarriesItsUrlAndThumbnail() {
        installWechat()
        share.shareVideoToMoments("wxA", "a.pkg", "Title", "Content", pngUrl(Color.BLUE), "https://example.org/v.mp4")
        val (_, req) = sent()
        assertEquals("https://example.org/v.mp4", (req.message.mediaObject as WXVideoObject).videoUrl)
        assertEquals("Content", req.message.description)
        assertThumb(req)
        assertTrue(req.transaction.startsWith("video"))
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene)
    }

    @Test
    fun withoutWechatAToastAndNothingSent() {
        share.shareTextToFriend("wxA", "a.pkg", "hello")
        assertEquals("没有安装微信!", ShadowToast.getTextOfLatestToast())
        assertNull(awaitStarted(300))
    }

    @Test
    fun aThumbnailOverTheBoundIsLeftOut() {
        installWechat()
        val noise = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        val random = Random(1)
        for (x in 0 until 400) for (y in 0 until 400) noise.setPixel(x, y, random.nextInt() or Color.BLACK)
        val file = File.createTempFile("noise", ".png")
        file.outputStream().use { noise.compress(Bitmap.CompressFormat.PNG, 100, it) }
        share.shareWebpageToMoments("wxA", "a.pkg", "Title", "Content", file.toURI().toString(), "https://example.org/a")
        val (_, req) = sent()
        assertNull(req.message.thumbData)
        assertEquals("https://example.org/a", (req.message.mediaObject as WXWebpageObject).webpageUrl)
    }

    @Test
    fun anImageThatCantBeDownloadedSendsNothing() {
        installWechat()
        share.shareImageUrlToMoments("wxA", "a.pkg", "file:/no/such/image.png")
        assertNull(awaitStarted(500))
    }
}
