/*
 * SwipeRecyclerView drives this footer through the LoadMoreView callbacks. Each state goes through
 * show, which makes the footer visible, toggles the spinner and sets its text. A tap on the footer
 * calls the listener saved by onWaitToLoadMore, and nothing before that.
 */
package com.lordevia.technician.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * The footer of the lists: loading, no data (an empty first page), no more (the end), or a tap
 * to load the next page.
 */
class DefineLoadMoreView(context: Context) : LinearLayout(context), SwipeRecyclerView.LoadMoreView {
    private val progress = ProgressBar(context)
    private val text = TextView(context)
    private var listener: SwipeRecyclerView.LoadMoreListener? = null

    init {
        gravity = Gravity.CENTER
        // 36 dp in pixels, e.g. 108 at density 3; the spinner takes half of that each way.
        val size = (36 * resources.displayMetrics.density).toInt()
        minimumHeight = size
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(progress, LayoutParams(size / 2, size / 2))
        addView(text)
        // The footer stays hidden until the first callback arrives.
        visibility = View.GONE
        setOnClickListener { listener?.onLoadMore() }
    }

    private fun show(loading: Boolean, message: String) {
        visibility = View.VISIBLE
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        text.text = message
    }

    override fun onLoading() {
        show(true, "正在加载...")
    }

    override fun onLoadFinish(dataEmpty: Boolean, hasMore: Boolean) {
        when {
            dataEmpty -> show(false, "暂无数据")
            !hasMore -> show(false, "没有更多数据了")
            else -> visibility = View.INVISIBLE
        }
    }

    override fun onWaitToLoadMore(loadMoreListener: SwipeRecyclerView.LoadMoreListener) {
        listener = loadMoreListener
        show(false, "点击加载更多")
    }

    override fun onLoadError(errorCode: Int, errorMessage: String) {
        show(false, errorMessage)
    }
}
