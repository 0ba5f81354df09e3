package cn.mivavio.qyz

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.share.image.ShareImageTask
import app.share.image.SharePyqTask
import cn.mivavio.qyz.ui.content.adapter.ArtListAdapter
import common.base.adapter.listener.OnItemClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Shows the articles handed to it in EXTRA_ARTICLES, and shares a row's share image on a click. */
class MainActivity : Activity(), OnItemClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val items = intent.getSerializableExtra(EXTRA_ARTICLES) as? List<Any> ?: emptyList()
        val adapter = ArtListAdapter(this, items)
        adapter.setItemClickListener(this)
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        setContentView(list)
    }

    /** primaryClickView shares to WeChat friends, secondaryClickView to Moments. */
    override fun onItemClick(holder: RecyclerView.ViewHolder, view: View, position: Int) {
        val shareImage = holder.itemView.findViewById<ImageView>(R.id.shareImage)
        val bitmap = (shareImage?.drawable as? BitmapDrawable)?.bitmap ?: return
        GlobalScope.launch(Dispatchers.Main) {
            when (view.id) {
                R.id.primaryClickView -> ShareImageTask(bitmap, this@MainActivity).run()
                R.id.secondaryClickView -> SharePyqTask(bitmap, this@MainActivity).run()
            }
        }
    }

    companion object {
        const val EXTRA_ARTICLES = "articles"
    }
}
