// Stand-in for the MaterialShowcaseView library's view (uk.co.deanwild.materialshowcaseview): a hint
// laid over the whole activity, a dark veil with the title, the content and a dismiss button.
// With singleUse(id) it shows once: after it is dismissed the id is kept in SharedPreferences and
// later show() calls do nothing.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    private final Activity activity;
    private final TextView title;
    private final TextView content;
    private final Button dismiss;
    private View target;
    private boolean rectangle;
    private long delay;
    private String singleUseId;
    private Runnable onDismissed;

    MaterialShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(0xDD000000);
        setClickable(true);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        column.setPadding(pad, pad, pad, pad);
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        title.setVisibility(GONE);
        content = new TextView(activity);
        content.setTextColor(Color.WHITE);
        content.setTextSize(16);
        dismiss = new Button(activity);
        dismiss.setText("GOT IT");
        dismiss.setOnClickListener(v -> hide());
        column.addView(title);
        column.addView(content);
        column.addView(dismiss);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("material_showcaseview_prefs", Context.MODE_PRIVATE);
    }

    void setDelay(long delay) {
        this.delay = delay;
    }

    void setOnDismissed(Runnable onDismissed) {
        this.onDismissed = onDismissed;
    }

    /** Adds the hint to the activity's window after the delay, unless it was shown and dismissed. */
    boolean show() {
        if (singleUseId != null && prefs(activity).getBoolean(singleUseId, false)) {
            return false;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            for (int i = 0; i < decor.getChildCount(); i++) {
                View child = decor.getChildAt(i);
                if (child == this || singleUseId != null && child instanceof MaterialShowcaseView
                        && singleUseId.equals(((MaterialShowcaseView) child).singleUseId)) {
                    return;
                }
            }
            if (!activity.isFinishing()) {
                decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, delay);
        return true;
    }

    private void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (singleUseId != null) {
            prefs(activity).edit().putBoolean(singleUseId, true).apply();
        }
        if (onDismissed != null) {
            onDismissed.run();
        }
    }

    public static class Builder {
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        /**
         * The target is only stored and nothing here reads it, so the dark veil covers the whole
         * window with no cut-out. The library instead draws a highlighted hole around the target
         * view.
         */
        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setTitleText(CharSequence text) {
            view.title.setText(text);
            view.title.setVisibility(VISIBLE);
            return this;
        }

        public Builder setTitleTextColor(int color) {
            view.title.setTextColor(color);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.content.setText(text);
            return this;
        }

        public Builder setContentTextColor(int color) {
            view.content.setTextColor(color);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.dismiss.setText(text);
            return this;
        }

        /** Milliseconds before the hint appears. */
        public Builder setDelay(int delay) {
            view.delay = delay;
            return this;
        }

        public Builder singleUse(String id) {
            view.singleUseId = id;
            return this;
        }

        /**
         * Nothing here reads the rectangle flag either, so no shape is drawn. In the library, this
         * flag makes the highlight around the target a rectangle instead of a circle.
         */
        public Builder withRectangleShape() {
            view.rectangle = true;
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }

        public MaterialShowcaseView show() {
            view.show();
            return view;
        }
    }
}
