// Stand-in for the MaterialShowcaseView library's ShowcaseConfig: settings shared by the items of a
// sequence; only the delay is used.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    private long delay;

    public long getDelay() {
        return delay;
    }

    /** Milliseconds before each item appears. */
    public void setDelay(long delay) {
        this.delay = delay;
    }
}
