/*
 * A Gson model of one package entry, with every field held as a String taken from a snake_case
 * JSON key. It implements Serializable, and because all its fields are Strings, the whole object
 * can go through Java serialization without any extra code.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryWisePackage implements Serializable {

    /**
     * The identifier is held as text, so comparing two IDs needs equals, not numeric comparison.
     */
    @SerializedName("psc_video_package_id")
    @Expose
    private String pscVideoPackageId;
    @SerializedName("psc_premium_category_id")
    @Expose
    private String pscPremiumCategoryId;
    @SerializedName("psc_package_name")
    @Expose
    private String pscPackageName;
    /**
     * The price is a string; any sum or display formatting must parse it first, and a non-numeric
     * value would fail at that step.
     */
    @SerializedName("psc_package_price")
    @Expose
    private String pscPackagePrice;
    /**
     * The period is also stored unparsed; its unit is not fixed by this class.
     */
    @SerializedName("psc_package_period")
    @Expose
    private String pscPackagePeriod;
    /**
     * Timestamp text exactly as sent, with no date parsing done here.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * A free-form status string; nothing in this class limits its values.
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Maps the event_name key; it is null when the response omits that key.
     */
    @SerializedName("event_name")
    @Expose
    private String eventName;

    public String getPscVideoPackageId() {
        return pscVideoPackageId;
    }

    public void setPscVideoPackageId(String pscVideoPackageId) {
        this.pscVideoPackageId = pscVideoPackageId;
    }

    public String getPscPremiumCategoryId() {
        return pscPremiumCategoryId;
    }

    public void setPscPremiumCategoryId(String pscPremiumCategoryId) {
        this.pscPremiumCategoryId = pscPremiumCategoryId;
    }

    public String getPscPackageName() {
        return pscPackageName;
    }

    public void setPscPackageName(String pscPackageName) {
        this.pscPackageName = pscPackageName;
    }

    public String getPscPackagePrice() {
        return pscPackagePrice;
    }

    public void setPscPackagePrice(String pscPackagePrice) {
        this.pscPackagePrice = pscPackagePrice;
    }

    public String getPscPackagePeriod() {
        return pscPackagePeriod;
    }

    public void setPscPackagePeriod(String pscPackagePeriod) {
        this.pscPackagePeriod = pscPackagePeriod;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

}
