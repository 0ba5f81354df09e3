package cn.mivavio.qyz.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.widget.ImageView
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * An ImageView that shows the image at a URL. The image is fetched and decoded on IO and shown on
 * Main; a URL that can't be read clears the view. A reused row shows only its latest URL.
 */
class UrlImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    fun setImageUrl(url: String) {
        tag = url
        GlobalScope.launch(Dispatchers.Main) {
            val bitmap = withContext(Dispatchers.IO) {
                try {
                    URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                } catch (e: Exception) {
                    null
                }
            }
            if (tag == url) {
                setImageBitmap(bitmap)
            }
        }
    }
}
