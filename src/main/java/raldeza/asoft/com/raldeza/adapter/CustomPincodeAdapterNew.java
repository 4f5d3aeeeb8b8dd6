/*
 * An ArrayAdapter of Pincode objects that fills each row with the pincode, district and taluk. It
 * filters rows by checking whether the query appears anywhere in the pincode or the district. The
 * constructor keeps the caller's list as pincode, which is the same list passed to super, and also
 * makes a copy in tempItems. Every query searches tempItems. publishResults empties the adapter
 * and refills it with the matches through ArrayAdapter's clear and add. Those calls change the
 * list given to super, so getCount and getView see the new contents through pincode.
 */
package raldeza.asoft.com.raldeza.adapter;

import android.content.Context;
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
import raldeza.asoft.com.raldeza.model.Pincode;

public class CustomPincodeAdapterNew extends ArrayAdapter {

    private List<Pincode> pincode;
    /**
     * Unfiltered copy made once at construction; matching always runs over it, so rows dropped
     * from pincode can match again.
     */
    private List<Pincode> tempItems;
    /**
     * Replaced with a fresh list on every non-null query, then handed to publishResults as the
     * result values.
     */
    private List<Pincode> suggestions;
    private int itemLayout;
    private ListFilter listFilter = new ListFilter();
    private Context mContext;

    public CustomPincodeAdapterNew(Context context, int resource, List<Pincode> objects) {
        super(context, resource, objects);
        this.pincode = objects;
        // Copied before any filtering, because later clear and add calls change the list that
        // pincode refers to.
        this.tempItems = new ArrayList<>(pincode);
        this.suggestions = new ArrayList<>();
        this.mContext = context;
        this.itemLayout = resource;

    }

    @Override
    public int getCount() {
        return pincode.size();
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        }


        LinearLayout linearLayout = view.findViewById(R.id.my_pin_ly);
        TextView pincode = view.findViewById(R.id.pincode_txt);
        TextView district = view.findViewById(R.id.pincode_district);
        TextView taluk = view.findViewById(R.id.pincode_taluk);

        // Uses this.pincode explicitly, because the local TextView named pincode hides the field
        // inside this method.
        Pincode pin = this.pincode.get(position);

        pincode.setText(pin.getPincode());
        district.setText(pin.getDistrict());
        taluk.setText(pin.getTaluk());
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

            if (pincode == null) {
                synchronized (lock) {
                    pincode =  new ArrayList<Pincode>(pincode);
                }
            }

            // Only a null query is skipped; an empty string is contained in every value, so it
            // matches every item in tempItems.
            if (arg0 != null) {
                suggestions = new ArrayList<>();

                for (Pincode pin : tempItems){
                    // Case-insensitive substring test on pincode or district, so the query "01"
                    // matches the pincode "682011" even in the middle.
                    if((pin.getPincode().toLowerCase().contains(arg0.toString().toLowerCase())) || (pin.getDistrict().toLowerCase().contains(arg0.toString().toLowerCase()))) {
                        suggestions.add(pin);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // Values are null and the count is zero here, so publishResults leaves the current
                // rows as they are.
                return new FilterResults();
            }

        }

        @Override
        protected void publishResults(CharSequence arg0, FilterResults arg1) {
            List<Pincode> filterList = (ArrayList<Pincode>) arg1.values;
            // Only a positive count replaces the contents; a query with no matches keeps the
            // previous rows on screen.
            if (arg1 != null && arg1.count > 0){
                // clear and add act on the adapter's backing list, which is the same object the
                // pincode field holds.
                clear();
                for (Pincode pin : filterList){
                    add(pin);
                    notifyDataSetChanged();
                }
            }
        }

    }

}
