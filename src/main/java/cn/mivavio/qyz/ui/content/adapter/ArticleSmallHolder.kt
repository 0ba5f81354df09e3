package cn.mivavio.qyz.ui.content.adapter

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import cn.mivavio.qyz.databinding.ItemArticleSmallLayoutBinding
import cn.mivavio.qyz.model.ArticleModel
import common.base.adapter.listener.OnItemClickListener

class ArticleSmallHolder (view: View,  internal val binding: ViewDataBinding) : RecyclerView.ViewHolder(view) {
    fun bind(bean: ArticleModel, position: Int, listener: OnItemClickListener?) {
        if (binding is ItemArticleSmallLayoutBinding) {
            binding.setBean(bean)
            // Requires at least one image URL; an empty list throws here.
            binding.articleImage.setImageUrl(bean.imageUrl[0])
            binding.shareImage.setImageUrl(bean.shareImage)
            binding.primaryClickView.setOnClickListener {view ->
                listener?.onItemClick(this, view, position)
            }
            binding.secondaryClickView.setOnClickListener {view ->
                listener?.onItemClick(this, view, position)
            }
            // Applies the bean bindings now rather than on the next frame, so the row is laid out
            // with this item's data.
            binding.executePendingBindings()
        }
    }
}
