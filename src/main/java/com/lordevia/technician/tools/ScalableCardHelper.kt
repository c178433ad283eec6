/*
 * Pairs a PagerSnapHelper with a scroll listener. Every scroll rescales each visible child by its
 * distance from the centre. When scrolling stops, the adapter position of the snapped child goes
 * to the listener.
 */
package com.lordevia.technician.tools

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Cards that swipe one at a time: the one in the middle full size, its neighbours smaller, and
 * the listener told which one settled in the middle.
 */
class ScalableCardHelper(private val listener: OnPageChangeListener) {

    interface OnPageChangeListener {
        fun onPageSelected(position: Int)
    }

    private val snapHelper = PagerSnapHelper()

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val middle = recyclerView.width / 2f
                for (i in 0 until recyclerView.childCount) {
                    val child = recyclerView.getChildAt(i)
                    // off is the distance from the child's centre to the list's centre as a
                    // fraction of the list width; Math.max keeps a zero width from being a
                    // divisor.
                    val off = Math.abs(child.left + child.width / 2f - middle) / Math.max(1f, recyclerView.width.toFloat())
                    // For example, a child centred 200 px off in a 1000 px list gives off 0.2 and
                    // scale 0.97. A child a full width or more away bottoms out at 0.85.
                    val scale = 1f - 0.15f * Math.min(1f, off)
                    child.scaleX = scale
                    child.scaleY = scale
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When there is no snap view, for example in an empty list, the listener is
                    // not called.
                    val view = snapHelper.findSnapView(recyclerView.layoutManager) ?: return
                    listener.onPageSelected(recyclerView.getChildAdapterPosition(view))
                }
            }
        })
    }
}
