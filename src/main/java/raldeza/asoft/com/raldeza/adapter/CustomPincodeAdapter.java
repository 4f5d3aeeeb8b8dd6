/*
 * An ArrayAdapter over plain strings that shows each string in the pincode text view of a row
 * layout. It narrows the visible rows through its own Filter using a case-insensitive prefix
 * match. The first filter run copies pincodeList into pincodeListAllItems. Every later query is
 * matched against that copy, so a query that is widened again can bring back rows an earlier query
 * removed. publishResults then swaps pincodeList for the result list, and getCount, getItem and
 * getView all read pincodeList.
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

public class CustomPincodeAdapter extends ArrayAdapter {

    /**
     * Snapshot of every item, created lazily on the first filter pass and never replaced, so it
     * stays the source for all later matches.
     */
    private List<String> pincodeListAllItems;
    /**
     * The list currently displayed: first the caller's own list from the constructor, later
     * whatever list publishResults receives.
     */
    private ArrayList<String> pincodeList;
    private ArrayList<String> pincodeDistrict;
    private ArrayList<String> pincodeTaluk;
    private int itemLayout;
    /**
     * One filter instance is returned by every getFilter call, so the lazily built snapshot is
     * shared across queries.
     */
    private ListFilter listFilter = new ListFilter();
    private Context mContext;

    public CustomPincodeAdapter(Context context, int resource, ArrayList<String> objects) {
        super(context, resource, objects);
        this.pincodeList = objects;
        this.mContext = context;
        this.itemLayout = resource;

    }

    @Override
    public int getCount() {
        // Follows pincodeList, so after filtering this is the number of matches rather than the
        // full size.
        return pincodeList.size();
    }

    @Override
    public String getItem(int position) {
        Log.d("CustomPincodeAdapter",pincodeList.get(position));
        return pincodeList.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is; itemLayout is inflated only when no row is handed in.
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

            // Taken before any narrowing has happened, because the first query still sees the full
            // constructor list.
            if (pincodeListAllItems == null) {
                synchronized (lock) {
                    pincodeListAllItems =  new ArrayList<String>(pincodeList);
                }
            }

            // A null or zero-length query returns the whole snapshot, which restores every row.
            if (arg0 == null || arg0.length() == 0) {
                synchronized (lock) {
                    results.values = pincodeListAllItems;
                    results.count = pincodeListAllItems.size();
                }
            } else {
                // Both sides are lowercased before startsWith, so the query "68" keeps "682001"
                // but drops "168200".
                String prefixString = arg0.toString().toLowerCase();

                ArrayList<String> valueStrings = new ArrayList<String>();
                for (String value : pincodeListAllItems) {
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
                // The result list itself becomes the displayed list, replacing the previous one
                // rather than copying into it.
                pincodeList = (ArrayList<String>) arg1.values;
            } else {
                pincodeList = null;
            }

            // Any match count above zero refreshes the rows; a count of zero invalidates the data
            // set instead.
            if (arg1.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }

    }

}
