/*
 * Gson model of one coaching video. The id, title, description and category id default to empty
 * strings. Only the thumbnail is nullable, and it stays null when absent.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CoachingVideo {
    @SerializedName("video_id")
    @Expose
    var video_id: String = ""

    @SerializedName("psc_video_title")
    @Expose
    var pscVideoTitle: String = ""

    @SerializedName("psc_video_description")
    @Expose
    var pscVideoDescription: String = ""

    @SerializedName("psc_vimeo_video_thumb")
    @Expose
    var psc_vimeo_video_thumb: String? = null

    @SerializedName("psc_premium_category_id")
    @Expose
    var pscPremiumCategoryId: String = ""
}
