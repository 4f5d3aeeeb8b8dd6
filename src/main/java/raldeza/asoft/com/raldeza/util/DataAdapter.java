package raldeza.asoft.com.raldeza.util;

public class DataAdapter {

    /**
     * Told which item of a list was picked.
     */
    public interface RecyclerViewItemClickListener {
        void clickOnItem(String data);
    }
}
