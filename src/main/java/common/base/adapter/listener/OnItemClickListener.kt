package common.base.adapter.listener

import android.view.View
import androidx.recyclerview.widget.RecyclerView

interface OnItemClickListener {
    fun onItemClick(holder: RecyclerView.ViewHolder, view: View, position: Int)
}
