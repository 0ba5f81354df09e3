package cn.mivavio.qyz.ui.content.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import cn.mivavio.qyz.R
import cn.mivavio.qyz.databinding.ItemArticleSmallBigFontLayoutBinding
import cn.mivavio.qyz.databinding.ItemArticleSmallLayoutBinding
import cn.mivavio.qyz.databinding.ItemZhanweiLayoutBinding
import cn.mivavio.qyz.model.ArticleModel
import common.base.adapter.listener.OnItemClickListener
import common.base.adapter.listener.OnLoadMoreListener

/**
 * Replacing items does not notify the RecyclerView; callers must call a notify method afterwards.
 */
class ArtListAdapter(context: Context, var items: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var itemClickListener: OnItemClickListener? = null
    private var loadMoreListener:OnLoadMoreListener? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    fun setItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }
    override fun getItemCount(): Int {
        return items.size
    }
    /**
     * The view type is the layout resource id itself, which onCreateViewHolder inflates directly.
     * ArticleModel rows use the big-font layout; anything else gets the placeholder layout.
     */
    override fun getItemViewType(position: Int): Int {
        val bean = items[position]
        return if (bean is ArticleModel) {
            R.layout.item_article_small_big_font_layout
        } else {
            R.layout.item_zhanwei_layout
        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Article holders cast their item to ArticleModel, so they must only be created for
        // ArticleModel positions.
        if (holder is ArticleSmallHolder) {
            holder.bind(items[position] as ArticleModel, position, itemClickListener)
        }else if (holder is ArticleSmallBigFontHolder){
            holder.bind(items[position] as ArticleModel, position, itemClickListener)
        }
        // Ask for more data once the last item of a list longer than 6 is bound
        if (items.size>6){
            // Runs on every bind of the last row, including rebinds after scrolling back, so the
            // listener must cope with repeated calls.
            if (position == items.size - 1) {
                loadMoreListener?.onLoadMore()
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            R.layout.item_article_small_layout -> {
                val binding = DataBindingUtil.inflate<ItemArticleSmallLayoutBinding>(inflater, viewType, parent, false)
                holder = ArticleSmallHolder(binding.root, binding)
            } R.layout.item_article_small_big_font_layout -> {
            val binding = DataBindingUtil.inflate<ItemArticleSmallBigFontLayoutBinding>(inflater, viewType, parent, false)
            holder = ArticleSmallBigFontHolder(binding.root, binding)
        }
            else -> {
                val binding = DataBindingUtil.inflate<ItemZhanweiLayoutBinding>(inflater, viewType, parent, false)
                holder = ItemZhanWeiHolder(binding.root)
            }
        }
        return holder
    }
    fun setLoadMoreListener(listener: OnLoadMoreListener) {
       this.loadMoreListener = listener
    }

}
