/*
 * Holds one discussion comment with its author's profile as flat Gson-mapped fields. It is close
 * in shape to ChampDiscussComment but lacks the folder, week, pincode place, assembly number and
 * created_at1 keys. Each @SerializedName string must match the server's key for its field to fill,
 * and anything missing stays null. Unlike in that class, avatar is typed Object, so its getter can
 * return values of different runtime types.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson creates instances through the implicit no-argument constructor, then sets fields by
 * reflection.
 */
public class DiscussDetail {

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
     * created_at is the only timestamp key here. It stays a plain string and is not parsed into a
     * date by this class.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * psc_user_id and user_id are read from different keys, so they can differ; this class does
     * not check that they match.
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
     * Because the type is Object, Gson stores a JSON string as String, a number as Double, an
     * object as a map and null as null. Callers must test the type with instanceof before casting.
     */
    @SerializedName("avatar")
    @Expose
    private Object avatar;
    @SerializedName("pincode")
    @Expose
    private String pincode;
    @SerializedName("last_login")
    @Expose
    private String lastLogin;
    @SerializedName("login_time")
    @Expose
    private String loginTime;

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

    /**
     * Returns whatever runtime type Gson picked for avatar. Casting straight to String throws
     * ClassCastException when the JSON held a number or an object.
     */
    public Object getAvatar() {
        return avatar;
    }

    /**
     * Accepts any object, and when Gson writes this instance out it serializes the value by its
     * runtime type.
     */
    public void setAvatar(Object avatar) {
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
}
