package cn.mivavio.qyz

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import cn.mivavio.qyz.databinding.ItemArticleSmallLayoutBinding
import cn.mivavio.qyz.ui.content.adapter.ArtListAdapter
import cn.mivavio.qyz.ui.content.adapter.ArticleSmallBigFontHolder
import cn.mivavio.qyz.ui.content.adapter.ArticleSmallHolder
import cn.mivavio.qyz.ui.content.adapter.ItemZhanWeiHolder
import common.base.adapter.listener.OnItemClickListener
import common.base.adapter.listener.OnLoadMoreListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ArtListAdapterTest {
    private fun start(items: List<Any>): RecyclerView {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_ARTICLES, ArrayList(items))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        return activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as RecyclerView
    }

    private fun pixel(row: View, id: Int): Int? =
        (row.findViewById<ImageView>(id)!!.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0)

    @Test
    fun articlesGetBigFontRowsWithTheirImagesAndOtherItemsPlaceholders() {
        val list = start(listOf(article(listOf(pngUrl(Color.RED)), pngUrl(Color.BLUE)), "ad", article(null, pngUrl(Color.GREEN))))
        val rows = (0..2).map { list.findViewHolderForAdapterPosition(it)!! }
        assertTrue(rows[0] is ArticleSmallBigFontHolder)
        assertTrue(rows[1] is ItemZhanWeiHolder)
        assertTrue(rows[2] is ArticleSmallBigFontHolder)
        assertTrue(idleUntil { pixel(rows[0].itemView, R.id.articleImage) != null && pixel(rows[2].itemView, R.id.shareImage) != null })
        assertEquals(Color.RED, pixel(rows[0].itemView, R.id.articleImage))
        idleUntil { pixel(rows[0].itemView, R.id.shareImage) != null }
        assertEquals(Color.BLUE, pixel(rows[0].itemView, R.id.shareImage))
        assertEquals(Color.GREEN, pixel(rows[2].itemView, R.id.shareImage))
        assertNull(pixel(rows[2].itemView, R.id.articleImage))
        // Rebound rows of articles with a null or an empty image list show no article image.
        val adapter = list.adapter as ArtListAdapter
        adapter.items = listOf(article(null, pngUrl(Color.BLUE)), "ad", article(emptyList(), pngUrl(Color.BLUE)))
        adapter.notifyDataSetChanged()
        assertTrue(idleUntil { listOf(0, 2).all { pixel(list.findViewHolderForAdapterPosition(it)!!.itemView, R.id.shareImage) == Color.BLUE } })
        assertTrue(listOf(0, 2).all { pixel(list.findViewHolderForAdapterPosition(it)!!.itemView, R.id.articleImage) == null })
    }

    @Test
    fun rowClicksShareTheRowsShareImageToFriendsAndMoments() {
        installWechat()
        forgetFileProviderRoots()
        val list = start(listOf(article(listOf(pngUrl(Color.RED)), pngUrl(Color.BLUE)), article(listOf(pngUrl(Color.RED)), pngUrl(Color.GREEN))))
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertTrue(idleUntil { pixel(row, R.id.shareImage) != null })
        row.findViewById<View>(R.id.primaryClickView)!!.performClick()
        val friends = awaitStarted()!!
        assertEquals("$WECHAT.ui.tools.ShareImgUI", friends.component!!.className)
        assertEquals(Color.GREEN, sharedImage(friends).getPixel(0, 0))
        row.findViewById<View>(R.id.secondaryClickView)!!.performClick()
        assertEquals("$WECHAT.ui.tools.ShareToTimeLineUI", awaitStarted()!!.component!!.className)
    }

    @Test
    fun bindingTheLastRowOfAListLongerThanSixLoadsMore() {
        for ((size, loads) in listOf(7 to true, 6 to false)) {
            val list = start(List(size) { article(null, "file:/none") })
            var calls = 0
            (list.adapter as ArtListAdapter).setLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore() {
                    calls++
                }
            })
            list.scrollToPosition(size - 1)
            idleUntil { list.findViewHolderForAdapterPosition(size - 1) != null }
            assertEquals(loads, calls > 0)
        }
    }

    @Test
    fun smallHolderBindsItsOwnLayoutAndReportsClicks() {
        val context = RuntimeEnvironment.getApplication()
        val binding = DataBindingUtil.inflate<ItemArticleSmallLayoutBinding>(
            LayoutInflater.from(context), R.layout.item_article_small_layout, FrameLayout(context), false)
        val holder = ArticleSmallHolder(binding.root, binding)
        val clicks = ArrayList<Triple<RecyclerView.ViewHolder, View, Int>>()
        holder.bind(article(listOf(pngUrl(Color.RED)), pngUrl(Color.BLUE)), 3, object : OnItemClickListener {
            override fun onItemClick(holder: RecyclerView.ViewHolder, view: View, position: Int) {
                clicks += Triple(holder, view, position)
            }
        })
        assertTrue(idleUntil { pixel(binding.root, R.id.articleImage) != null && pixel(binding.root, R.id.shareImage) != null })
        assertEquals(Color.RED, pixel(binding.root, R.id.articleImage))
        assertEquals(Color.BLUE, pixel(binding.root, R.id.shareImage))
        binding.primaryClickView.performClick()
        binding.secondaryClickView.performClick()
        assertEquals(listOf(Triple(holder, binding.primaryClickView, 3), Triple(holder, binding.secondaryClickView, 3)), clicks)
    }
}
