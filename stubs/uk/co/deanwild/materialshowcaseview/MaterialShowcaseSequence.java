// Stand-in for the MaterialShowcaseView library's MaterialShowcaseSequence: shows its hints one
// after another, each once the previous one is dismissed. Once the last is dismissed the sequence
// id is kept in SharedPreferences and later start() calls do nothing.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    private final Activity activity;
    private final String id;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private ShowcaseConfig config;

    public MaterialShowcaseSequence(Activity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
        return this;
    }

    public void start() {
        if (!MaterialShowcaseView.prefs(activity).getBoolean(id, false)) {
            showItem(0);
        }
    }

    private void showItem(int index) {
        if (index == items.size()) {
            MaterialShowcaseView.prefs(activity).edit().putBoolean(id, true).apply();
            return;
        }
        MaterialShowcaseView item = items.get(index);
        if (config != null) {
            item.setDelay(config.getDelay());
        }
        item.setOnDismissed(() -> showItem(index + 1));
        if (!item.show()) {
            showItem(index + 1);
        }
    }
}
