// Stand-in for the CountryCodePicker view (com.rilixtech.widget.countrycodepicker): shows the
// selected country calling code, India's (+91), the only one offered.
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountryCodePicker extends TextView {
    private final String code = "91";

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(getSelectedCountryCodeWithPlus());
    }

    /** Digits only, e.g. "91". */
    public String getSelectedCountryCode() {
        return code;
    }

    /** e.g. "+91". */
    public String getSelectedCountryCodeWithPlus() {
        return "+" + code;
    }
}
