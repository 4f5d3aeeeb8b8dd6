/*
 * A Gson model for a response that carries a payment flag, a subscription flag and a free-trial
 * flag. It also holds lists of packages and chapters and expiry details. Gson builds it through
 * the implicit no-argument constructor, so a key that is missing from the JSON leaves the field
 * initializer's value in place.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryWiseData {

    /**
     * Defaults to true when the payment_status key is absent; a JSON null still overwrites it with
     * null.
     */
    @SerializedName("payment_status")
    @Expose
    private Boolean paymentStatus = true;
    /**
     * Stays null when the key is missing, so callers must check for null before looping over the
     * list.
     */
    @SerializedName("category_wise_packages")
    @Expose
    private List<CategoryWisePackage> categoryWisePackages = null;
    /**
     * Same null default as the package list when the category_wise_chapter key is absent.
     */
    @SerializedName("category_wise_chapter")
    @Expose
    private List<CategoryWiseChapter> categoryWiseChapter = null;
    /**
     * No initializer, so it is null when the key is missing; unboxing getFreeTrial into a boolean
     * would then throw.
     */
    @SerializedName("free_trial")
    @Expose
    private Boolean freeTrial;
    /**
     * Defaults to false when user_subscription_status is not sent.
     */
    @SerializedName("user_subscription_status")
    @Expose
    private Boolean userSubscriptionStatus = false;
    @SerializedName("expiry")
    @Expose
    private String expiry;
    @SerializedName("expiry_msg")
    @Expose
    private String expiryMsg;
    /**
     * Boxed Integer, null when days_left is absent, so it must be checked before any arithmetic.
     */
    @SerializedName("days_left")
    @Expose
    private Integer daysLeft;

    public Boolean getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(Boolean paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public List<CategoryWisePackage> getCategoryWisePackages() {
        return categoryWisePackages;
    }

    public void setCategoryWisePackages(List<CategoryWisePackage> categoryWisePackages) {
        this.categoryWisePackages = categoryWisePackages;
    }

    public List<CategoryWiseChapter> getCategoryWiseChapter() {
        return categoryWiseChapter;
    }

    public void setCategoryWiseChapter(List<CategoryWiseChapter> categoryWiseChapter) {
        this.categoryWiseChapter = categoryWiseChapter;
    }

    public void setFreeTrial(Boolean freeTrial) {
        this.freeTrial = freeTrial;
    }

    public Boolean getUserSubscriptionStatus() {
        return userSubscriptionStatus;
    }

    public void setUserSubscriptionStatus(Boolean userSubscriptionStatus) {
        this.userSubscriptionStatus = userSubscriptionStatus;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getExpiryMsg() {
        return expiryMsg;
    }

    public void setExpiryMsg(String expiryMsg) {
        this.expiryMsg = expiryMsg;
    }

    public Integer getDaysLeft() {
        return daysLeft;
    }

    public void setDaysLeft(Integer daysLeft) {
        this.daysLeft = daysLeft;
    }

    /**
     * Returns the boxed value unchanged, including a possible null.
     */
    public Boolean getFreeTrial() {
        return freeTrial;
    }
}
