/*
 * Envelope of a discussion reply: a boxed status, a message and DiscussData, each null when
 * absent. getData().getComments() therefore needs two null checks.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DiscussResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private DiscussData data;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DiscussData getData() {
        return data;
    }
}
