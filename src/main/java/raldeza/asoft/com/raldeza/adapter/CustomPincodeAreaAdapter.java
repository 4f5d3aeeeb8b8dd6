/*
 * An ArrayAdapter over strings that shows each one in the pincode text view of a row. It narrows
 * the rows with a case-insensitive prefix filter. The first filter pass saves pincodeArea into
 * dataListAllItems, and every later query is matched against that saved copy. A shorter or
 * different query can therefore bring back rows that an earlier query removed. publishResults
 * makes the result list the new pincodeArea, which getCount, getItem and getView read.
 */
package raldeza.asoft.com.raldeza.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import raldeza.asoft.com.raldeza.R;

public class CustomPincodeAreaAdapter extends ArrayAdapter {

    /**
     * Full item snapshot, built lazily on the first filter pass and kept for all later queries.
     */
    private List<String> dataListAllItems;
    /**
     * Displayed list: the caller's list at first, then each list that publishResults receives.
     */
    private ArrayList<String> pincodeArea;
    private int itemLayout;
    private ListFilter listFilter = new ListFilter();
    private Context mContext;

    public CustomPincodeAreaAdapter(Context context, int resource, ArrayList<String> objects) {
        super(context, resource, objects);
        this.pincodeArea = objects;
        this.mContext = context;
        this.itemLayout = resource;

    }

    @Override
    public int getCount() {
        // Counts only the displayed list, so after a query it equals the number of prefix matches.
        return pincodeArea.size();
    }

    @Override
    public String getItem(int position) {
        Log.d("CustomPincodeAdapter",pincodeArea.get(position));
        return pincodeArea.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses the recycled row when there is one; otherwise it inflates itemLayout without
        // attaching it to parent.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        }


        LinearLayout linearLayout = view.findViewById(R.id.my_pin_ly);
        TextView pincode = view.findViewById(R.id.pincode_txt);
        TextView district = view.findViewById(R.id.pincode_district);
        TextView taluk = view.findViewById(R.id.pincode_taluk);

        pincode.setText(getItem(position));
        return view;
    }

    public Filter getFilter() {
        return listFilter;
    }

    public class ListFilter extends Filter {
        private Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence arg0) {

            FilterResults results = new FilterResults();

            // Copied while pincodeArea still holds every item, because no result has been
            // published yet.
            if (dataListAllItems == null) {
                synchronized (lock) {
                    dataListAllItems =  new ArrayList<String>(pincodeArea);
                }
            }

            // A null or empty query returns the full snapshot and restores all rows.
            if (arg0 == null || arg0.length() == 0) {
                synchronized (lock) {
                    results.values = dataListAllItems;
                    results.count = dataListAllItems.size();
                }
            } else {
                // Lowercased once here and compared against each lowercased value, so "Ko" and
                // "ko" both match "Kottayam".
                String prefixString = arg0.toString().toLowerCase();

                ArrayList<String> valueStrings = new ArrayList<String>();
                for (String value : dataListAllItems) {
                    String valueText = value;

                    if (valueText.toLowerCase().startsWith(prefixString)) {
                        valueStrings.add(value);
                    }
                }
                results.values = valueStrings;
                results.count = valueStrings.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence arg0, FilterResults arg1) {
            if (arg1.values != null) {
                // The result list replaces pincodeArea directly instead of being copied into it.
                pincodeArea = (ArrayList<String>) arg1.values;
            } else {
                pincodeArea = null;
            }

            // A positive count refreshes the rows; zero invalidates the data set.
            if (arg1.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }

    }

}
