/*
 * One registered user's record, as returned in the data list of NewRegisterResponse and
 * RegisterResponse: an id, email, names and phone, a premium flag, and a title and video link.
 * Every field is boxed or a String, so each stays null when its key is missing.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewRegisterData {

    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("psc_email")
    @Expose
    private String pscEmail;
    @SerializedName("psc_first_name")
    @Expose
    private String pscFirstName;
    @SerializedName("psc_last_name")
    @Expose
    private String pscLastName;
    @SerializedName("psc_phone")
    @Expose
    private String pscPhone;
    /**
     * The premium flag is an Integer, not a Boolean, so compare its value, for example to 1,
     * rather than testing it as true. A missing key leaves it null.
     */
    @SerializedName("psc_premium_member")
    @Expose
    private Integer pscPremiumMember;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("video_url")
    @Expose
    private String videoUrl;

    public Integer getUserId() {
        return userId;
    }

    public String getPscEmail() {
        return pscEmail;
    }

    public String getPscFirstName() {
        return pscFirstName;
    }

    public String getPscLastName() {
        return pscLastName;
    }

    public String getPscPhone() {
        return pscPhone;
    }

    public Integer getPscPremiumMember() {
        return pscPremiumMember;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
