package cn.mivavio.qyz.ui.content.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The placeholder row; it binds nothing. */
class ItemZhanWeiHolder(view: View) : RecyclerView.ViewHolder(view)
