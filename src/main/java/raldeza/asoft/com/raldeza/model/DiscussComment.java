/*
 * Gson model of one discussion comment: the author's first and last names, the text, a
 * creation-time string, the comment_image value, an id and a nested DiscussDetail list. Every
 * field is read-only and null when its key is missing. created_at1 is read through getCreated_at1.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscussComment {

    @SerializedName("psc_first_name")
    @Expose
    private String pscFirstName;
    @SerializedName("psc_last_name")
    @Expose
    private String pscLastName;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("created_at1")
    @Expose
    private String createdAt1;
    @SerializedName("comment_image")
    @Expose
    private String commentImage;
    @SerializedName("comment_id")
    @Expose
    private String commentId;
    /**
     * Null rather than empty when details is absent, so check it before iterating.
     */
    @SerializedName("details")
    @Expose
    private List<DiscussDetail> details;

    public String getPscFirstName() {
        return pscFirstName;
    }

    public String getPscLastName() {
        return pscLastName;
    }

    public String getComment() {
        return comment;
    }

    public String getCreated_at1() {
        return createdAt1;
    }

    public String getCommentImage() {
        return commentImage;
    }

    public String getCommentId() {
        return commentId;
    }

    public List<DiscussDetail> getDetails() {
        return details;
    }
}
