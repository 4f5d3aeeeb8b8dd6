/*
 * Gesture callbacks for a RecyclerView that report a long press to the ClickListener, passing the
 * child view under the finger and its adapter position.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main

import android.view.GestureDetector
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import raldeza.asoft.com.raldeza.util.ClickListener

class RecyclerTouchGestureListener(private val recyclerView: RecyclerView, private val clickListener: ClickListener?) : GestureDetector.SimpleOnGestureListener() {

    override fun onLongPress(e: MotionEvent) {
        val child = recyclerView.findChildViewUnder(e.x, e.y)
        if (child != null && clickListener != null) {
            clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child))
        }
    }


    /**
     * Returning true marks every single tap as handled.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }
}
