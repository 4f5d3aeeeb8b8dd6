/*
 * Wraps a discussion reply's comment list, which is null, not empty, when the key is missing.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscussData {

    @SerializedName("comments")
    @Expose
    private List<DiscussComment> comments;

    public List<DiscussComment> getComments() {
        return comments;
    }
}
