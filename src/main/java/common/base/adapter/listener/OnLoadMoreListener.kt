package common.base.adapter.listener

interface OnLoadMoreListener {
    fun onLoadMore()
}
