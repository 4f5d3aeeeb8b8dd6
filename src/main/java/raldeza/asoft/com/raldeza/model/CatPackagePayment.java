/*
 * Gson-mapped holder for three string values read from the JSON keys check_id, expiry_date and
 * flag. @Expose lets a Gson built with excludeFieldsWithoutExposeAnnotation include them.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CatPackagePayment {

    @SerializedName("check_id")
    @Expose
    private String checkId;
    /**
     * Kept as the raw JSON string; nothing here parses it into a date.
     */
    @SerializedName("expiry_date")
    @Expose
    private String expiryDate;
    @SerializedName("flag")
    @Expose
    private String flag;

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

}
