/*
 * Wraps a JSON object whose comments array Gson turns into ChampDiscussComment records; a missing
 * comments key leaves getComments() returning null.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChampDiscussData {

    @SerializedName("comments")
    @Expose
    private List<ChampDiscussComment> comments = null;

    public List<ChampDiscussComment> getComments() {
        return comments;
    }

    public void setComments(List<ChampDiscussComment> comments) {
        this.comments = comments;
    }

}
