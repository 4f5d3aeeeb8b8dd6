/*
 * Holds a MutableList of feeds, defaulting to an empty ArrayList, and an imageUrl that defaults to
 * empty.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FeedData {
    @SerializedName("feeds")
    @Expose
    var feeds: MutableList<Feed> = ArrayList()

    @SerializedName("image_url")
    @Expose
    var imageUrl: String = ""
}
