/*
 * A Gson model of one discussion comment, flattened together with the profile of the user who
 * posted it. The comment-side fields are the question and comment IDs, the text, the image, two
 * timestamps, a status and the folder, sub-folder and week IDs. The user-side fields carry the
 * psc_ prefix, along with avatar, pincode, login fields and an assembly number. Every field is a
 * String mapped by @SerializedName, and any key missing from the JSON leaves its field null. The
 * getters and setters only read and write the fields, with no checks or conversion.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChampDiscuss {

    /**
     * Links the comment to a question by its ID string; this class does not check that the
     * question exists.
     */
    @SerializedName("question_id")
    @Expose
    private String questionId;
    /**
     * The comment text exactly as received, with no trimming or escaping.
     */
    @SerializedName("comment")
    @Expose
    private String comment;
    /**
     * Read from user_id, which is a separate key from psc_user_id, and nothing here keeps the two
     * equal.
     */
    @SerializedName("user_id")
    @Expose
    private String userId;
    /**
     * Holds whatever string the comment_image key carries; it stays null when the comment has no
     * such key.
     */
    @SerializedName("comment_image")
    @Expose
    private String commentImage;
    /**
     * created_at1 and created_at are two distinct JSON keys, each stored as unparsed text in its
     * own field.
     */
    @SerializedName("created_at1")
    @Expose
    private String createdAt1;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * The folder, sub-folder and week IDs are three separate strings, and no nesting between them
     * is enforced here.
     */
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
     * From here on, the psc_ fields hold the poster's profile as returned alongside the comment.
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
    /**
     * Mapped from psc_password like the other profile strings, and exposed through its own getter
     * and setter.
     */
    @SerializedName("psc_password")
    @Expose
    private String pscPassword;
    /**
     * The premium flag stays a string; a boolean check has to compare its text.
     */
    @SerializedName("psc_premium_member")
    @Expose
    private String pscPremiumMember;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    /**
     * pincode and pincode_place are read independently, so one can be present without the other.
     */
    @SerializedName("pincode")
    @Expose
    private String pincode;
    /**
     * last_login and login_time are separate keys, and neither is parsed as a time.
     */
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
     * The assembly number is kept as text, so leading zeros survive.
     */
    @SerializedName("assembly_number")
    @Expose
    private String assemblyNumber;
    /**
     * Declared last, but its accessors come first in the class; field order does not affect Gson
     * mapping.
     */
    @SerializedName("comment_id")
    @Expose
    private String commentId;

    /**
     * Returns the comment's own ID, as distinct from questionId, which identifies the parent
     * question.
     */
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
}
