package raldeza.asoft.com.raldeza.util;

import android.view.View;

/**
 * Tap and long press on a RecyclerView row, reported by the RecyclerTouchListeners.
 */
public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
