package cn.mivavio.qyz.ui.content.adapter

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import cn.mivavio.qyz.databinding.ItemArticleSmallBigFontLayoutBinding
import cn.mivavio.qyz.model.ArticleModel
import common.base.adapter.listener.OnItemClickListener

class ArticleSmallBigFontHolder (view: View,  internal val binding: ViewDataBinding) : RecyclerView.ViewHolder(view) {
    fun bind(bean: ArticleModel, position: Int, listener: OnItemClickListener?) {
        if (binding is ItemArticleSmallBigFontLayoutBinding) {
            binding.setBean(bean)
            // Only the first URL is shown; a null or empty list leaves articleImage empty, with no
            // earlier article's image or pending load.
            binding.articleImage.tag = null
            binding.articleImage.setImageDrawable(null)
            bean.imageUrl?.let {
                if (it.size>0)
                    binding.articleImage.setImageUrl(it[0].toString())
            }
            binding.shareImage.setImageUrl(bean.shareImage.toString())
            // Both click views report the same position, captured at bind time; the listener tells
            // them apart by the view.
            binding.primaryClickView.setOnClickListener {view ->
                listener?.onItemClick(this, view, position)
            }
            binding.secondaryClickView.setOnClickListener {view ->
                listener?.onItemClick(this, view, position)
            }
            binding.executePendingBindings()
        }
    }
}
