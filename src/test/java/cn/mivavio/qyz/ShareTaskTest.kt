package cn.mivavio.qyz

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import app.share.image.ShareImageTask
import app.share.image.SharePyqTask
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareTaskTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun bitmap(color: Int) = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).also { it.eraseColor(color) }

    /** Runs a share as MainActivity does; a start throws when nothing resolves, as on a device with its system chooser. */
    private fun share(run: suspend () -> Unit): Intent {
        val chooser = ComponentName("android", "com.android.internal.app.ChooserActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(chooser)
        shadowOf(app.packageManager).addIntentFilterForActivity(chooser, IntentFilter(Intent.ACTION_CHOOSER).also { it.addCategory(Intent.CATEGORY_DEFAULT) })
        shadowOf(app).checkActivities(true)
        forgetFileProviderRoots()
        runBlocking { run() }
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun shareImageTaskSendsTheSavedImageToWechatFriends() {
        installWechat()
        val intent = share { ShareImageTask(bitmap(Color.RED), activity).run() }
        assertEquals(ComponentName(WECHAT, "$WECHAT.ui.tools.ShareImgUI"), intent.component)
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("image/*", intent.type)
        assertEquals(Color.RED, sharedImage(intent).getPixel(0, 0))
    }

    @Test
    fun sharePyqTaskSendsTheSavedImageToMomentsWithTheReadGrant() {
        installWechat()
        val intent = share { SharePyqTask(bitmap(Color.BLUE), activity).run() }
        assertEquals(ComponentName(WECHAT, "$WECHAT.ui.tools.ShareToTimeLineUI"), intent.component)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals(Color.BLUE, sharedImage(intent).getPixel(0, 0))
    }

    @Test
    fun withoutWechatTheSharesOfferTheChooser() {
        for (task in listOf(ShareImageTask(bitmap(Color.GREEN), activity)::run, SharePyqTask(bitmap(Color.GREEN), activity)::run)) {
            val chooser = share(task)
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            assertEquals("分享", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
            @Suppress("DEPRECATION")
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertEquals(Color.GREEN, sharedImage(send).getPixel(0, 0))
        }
    }
}
