// Stand-in for the auto image slider's com.smarteist.autoimageslider.SliderView: shows one page of
// its adapter at a time and, once startAutoCycle() is called, moves to the next page every
// scroll time (2 s unless set) while it is attached to a window, back to the first after the last.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showPage(position);
        }
    };
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showPage(position + 1);
            postDelayed(this, scrollTimeInSec * 1000L);
        }
    };
    private SliderViewAdapter adapter;
    private SliderViewAdapter.ViewHolder holder;
    private IndicatorAnimations indicatorAnimation;
    private SliderAnimations transformAnimation;
    private int scrollTimeInSec = 2;
    private int position;
    private boolean autoCycle;

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        removeAllViews();
        holder = null;
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        showPage(0);
    }

    public void setIndicatorAnimation(IndicatorAnimations animation) {
        indicatorAnimation = animation;
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        transformAnimation = animation;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
        if (autoCycle) {
            startAutoCycle();
        }
    }

    public void startAutoCycle() {
        autoCycle = true;
        removeCallbacks(next);
        if (isAttachedToWindow()) {
            postDelayed(next, scrollTimeInSec * 1000L);
        }
    }

    @SuppressWarnings("unchecked")
    private void showPage(int page) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            removeAllViews();
            holder = null;
            position = 0;
            return;
        }
        position = page % count;
        // One holder is created and rebound for every page, so pages change only by code or the
        // timer; the library's SliderView is built on a ViewPager the user can swipe.
        if (holder == null) {
            holder = adapter.onCreateViewHolder(this);
            addView(holder.itemView);
        }
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoCycle) {
            startAutoCycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
