package cn.mivavio.qyz

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command, not one of the tests: starts MainActivity with the articles given
 * in -Darticles ("imageUrl,shareImage" pairs split by ";"), waits for their images and saves the
 * screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val articles = ArrayList(System.getProperty("articles", "").split(";").filter { it.isNotBlank() }.map { pair ->
            val urls = pair.split(",")
            article(listOf(urls[0]), urls.getOrElse(1) { urls[0] })
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_ARTICLES, articles)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        idleUntil(10_000) { loaded(root) }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/screen.png (${root.width}x${root.height}) with ${articles.size} articles")
    }

    /** Whether every image view on the screen shows an image. */
    private fun loaded(view: View): Boolean = when (view) {
        is ImageView -> view.drawable != null
        is ViewGroup -> (0 until view.childCount).all { loaded(view.getChildAt(it)) }
        else -> true
    }
}
