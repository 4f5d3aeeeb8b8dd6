// Stand-in for the DownloadButtonProgress view (com.github.abdularis.buttonprogress): a round
// download button that keeps its state (IDLE, INDETERMINATE, DETERMINATE, FINISHED) and draws a
// plain disc whose colour tells the state: blue idle, amber busy, green finished.
package com.github.abdularis.buttonprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DownloadButtonProgress extends View {
    public static final int STATE_IDLE = 1;
    public static final int STATE_INDETERMINATE = 2;
    public static final int STATE_DETERMINATE = 3;
    public static final int STATE_FINISHED = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currState = STATE_IDLE;

    public DownloadButtonProgress(Context context) {
        this(context, null);
    }

    public DownloadButtonProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public int getCurrState() {
        return currState;
    }

    public void setIdle() {
        setState(STATE_IDLE);
    }

    public void setIndeterminate() {
        setState(STATE_INDETERMINATE);
    }

    public void setFinish() {
        setState(STATE_FINISHED);
    }

    private void setState(int state) {
        currState = state;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    /**
     * Paints only a disc coloured by state, without the icons and progress arc the library draws;
     * no progress value is kept, and nothing here sets STATE_DETERMINATE.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        switch (currState) {
            case STATE_FINISHED:
                paint.setColor(0xFF2E7D32);
                break;
            case STATE_INDETERMINATE:
            case STATE_DETERMINATE:
                paint.setColor(0xFFFFA000);
                break;
            default:
                paint.setColor(0xFF1565C0);
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
