/*
 * Holds one discussion comment as Gson maps it from a JSON object. Besides the comment's own keys
 * it carries the folder, sub-folder and week ids it belongs to, plus the author's profile keys,
 * all flat on the same object. Each field is bound to its JSON key by @SerializedName, so a Java
 * name can change freely, but the annotation string must keep matching the server's key. A comment
 * also carries a nested list of ChampDiscuss records under details, and ChampDiscussData holds
 * instances of this class in its comments list. No field is checked or converted.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Only the implicit no-argument constructor exists, and Gson uses it before filling fields by
 * reflection. A key missing from the JSON leaves its field null, so callers should null-check what
 * a getter returns.
 */
public class ChampDiscussComment {

    /**
     * Gson builds this list from the JSON array under details. When that key is absent or null,
     * the field stays null rather than becoming an empty list, so iterating getDetails() needs a
     * null check first.
     */
    @SerializedName("details")
    @Expose
    private List<ChampDiscuss> details = null;
    @SerializedName("comment_id")
    @Expose
    private String commentId;
    @SerializedName("question_id")
    @Expose
    private String questionId;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("comment_image")
    @Expose
    private String commentImage;
    /**
     * created_at1 and created_at further down are separate JSON keys with separate fields. Gson
     * fills each only from its own key, so one can be set while the other stays null.
     */
    @SerializedName("created_at1")
    @Expose
    private String createdAt1;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("champ_folder_id")
    @Expose
    private String champFolderId;
    @SerializedName("champ_sub_folder_id")
    @Expose
    private String champSubFolderId;
    @SerializedName("champ_week_id")
    @Expose
    private String champWeekId;
    /**
     * The psc_ fields carry the author's user record flattened into the comment object.
     * psc_user_id is read from a different key than user_id above, and nothing here links or
     * compares the two.
     */
    @SerializedName("psc_user_id")
    @Expose
    private String pscUserId;
    @SerializedName("psc_first_name")
    @Expose
    private String pscFirstName;
    @SerializedName("psc_last_name")
    @Expose
    private String pscLastName;
    @SerializedName("psc_email")
    @Expose
    private String pscEmail;
    @SerializedName("psc_phone")
    @Expose
    private String pscPhone;
    @SerializedName("psc_password")
    @Expose
    private String pscPassword;
    @SerializedName("psc_premium_member")
    @Expose
    private String pscPremiumMember;
    /**
     * Typed String here, so Gson reads a JSON string, number or boolean as text, or null. An
     * object or array under avatar makes parsing fail. DiscussDetail declares the same key as
     * Object instead.
     */
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("pincode")
    @Expose
    private String pincode;
    @SerializedName("last_login")
    @Expose
    private String lastLogin;
    @SerializedName("login_time")
    @Expose
    private String loginTime;
    @SerializedName("pincode_place")
    @Expose
    private String pincodePlace;
    /**
     * Kept as a string like the ids above, so any numeric use needs parsing by the caller.
     */
    @SerializedName("assembly_number")
    @Expose
    private String assemblyNumber;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCommentImage() {
        return commentImage;
    }

    public void setCommentImage(String commentImage) {
        this.commentImage = commentImage;
    }

    public String getCreatedAt1() {
        return createdAt1;
    }

    public void setCreatedAt1(String createdAt1) {
        this.createdAt1 = createdAt1;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getChampFolderId() {
        return champFolderId;
    }

    public void setChampFolderId(String champFolderId) {
        this.champFolderId = champFolderId;
    }

    public String getChampSubFolderId() {
        return champSubFolderId;
    }

    public void setChampSubFolderId(String champSubFolderId) {
        this.champSubFolderId = champSubFolderId;
    }

    public String getChampWeekId() {
        return champWeekId;
    }

    public void setChampWeekId(String champWeekId) {
        this.champWeekId = champWeekId;
    }

    public String getPscUserId() {
        return pscUserId;
    }

    public void setPscUserId(String pscUserId) {
        this.pscUserId = pscUserId;
    }

    public String getPscFirstName() {
        return pscFirstName;
    }

    public void setPscFirstName(String pscFirstName) {
        this.pscFirstName = pscFirstName;
    }

    public String getPscLastName() {
        return pscLastName;
    }

    public void setPscLastName(String pscLastName) {
        this.pscLastName = pscLastName;
    }

    public String getPscEmail() {
        return pscEmail;
    }

    public void setPscEmail(String pscEmail) {
        this.pscEmail = pscEmail;
    }

    public String getPscPhone() {
        return pscPhone;
    }

    public void setPscPhone(String pscPhone) {
        this.pscPhone = pscPhone;
    }

    public String getPscPassword() {
        return pscPassword;
    }

    public void setPscPassword(String pscPassword) {
        this.pscPassword = pscPassword;
    }

    public String getPscPremiumMember() {
        return pscPremiumMember;
    }

    public void setPscPremiumMember(String pscPremiumMember) {
        this.pscPremiumMember = pscPremiumMember;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getPincodePlace() {
        return pincodePlace;
    }

    public void setPincodePlace(String pincodePlace) {
        this.pincodePlace = pincodePlace;
    }

    public String getAssemblyNumber() {
        return assemblyNumber;
    }

    public void setAssemblyNumber(String assemblyNumber) {
        this.assemblyNumber = assemblyNumber;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Returns the list object Gson built, not a copy, so changes made through it show up in this
     * comment.
     */
    public List<ChampDiscuss> getDetails() {
        return details;
    }

    /**
     * Stores the caller's list reference as given, so the caller's later edits to that list are
     * seen through getDetails().
     */
    public void setDetails(List<ChampDiscuss> details) {
        this.details = details;
    }
}
