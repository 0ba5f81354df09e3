package cn.mivavio.qyz

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.core.content.FileProvider
import cn.mivavio.qyz.model.ArticleModel
import java.io.File
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

const val WECHAT = "com.tencent.mm"

/** A file: URL of a PNG filled with one color. */
fun pngUrl(color: Int, size: Int = 16): String {
    val file = File.createTempFile("img", ".png")
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(color)
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file.toURI().toString()
}

fun article(imageUrl: List<String>?, shareImage: String) = ArticleModel().also {
    it.imageUrl = imageUrl
    it.shareImage = shareImage
}

/** A stand-in WeChat: a package of a recent SDK version and the activities that shares start, the two image shares taking ACTION_SEND of images. */
fun installWechat() {
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    val sdkVersion = Bundle().also { it.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000) }
    val info = ApplicationInfo().also { it.packageName = WECHAT; it.metaData = sdkVersion }
    pm.installPackage(PackageInfo().also { it.packageName = WECHAT; it.applicationInfo = info })
    for (name in listOf("ui.tools.ShareImgUI", "ui.tools.ShareToTimeLineUI", "plugin.base.stub.WXEntryActivity")) {
        val component = ComponentName(WECHAT, "$WECHAT.$name")
        pm.addActivityIfNotPresent(component)
        if (name.startsWith("ui")) pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_SEND, "image/*"))
    }
}

/** FileProvider keeps each authority's roots in a static cache, while every test has a new data folder. */
fun forgetFileProviderRoots() {
    val cache = FileProvider::class.java.getDeclaredField("sCache")
    cache.isAccessible = true
    (cache.get(null) as MutableMap<*, *>).clear()
}

/** Runs the main looper until the condition holds or the time is up; returns the condition. */
fun idleUntil(millis: Long = 5000, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + millis
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return true
        if (System.currentTimeMillis() > end) return false
        Thread.sleep(20)
    }
}

/** The next activity started from the app, waited for. */
fun awaitStarted(millis: Long = 5000): Intent? {
    var intent: Intent? = null
    idleUntil(millis) { intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; intent != null }
    return intent
}

/** The image that a share intent's EXTRA_STREAM opens to. */
@Suppress("DEPRECATION")
fun sharedImage(intent: Intent): Bitmap {
    val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
    return RuntimeEnvironment.getApplication().contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
}
