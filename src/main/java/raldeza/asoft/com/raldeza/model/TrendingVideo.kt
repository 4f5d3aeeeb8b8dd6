/*
 * Holds one trending video record read from JSON, with each property bound to a snake_case key
 * through its SerializedName annotation. Being Serializable, a whole instance can be written out
 * with Java serialization.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The class has a no-argument constructor, so Gson builds it through that constructor, and any key
 * missing from the JSON leaves its property at the empty-string default.
 */
class TrendingVideo : Serializable {
    @SerializedName("psc_video_tutorial_id")
    @Expose
    var pscVideoTutorialId: String = ""

    @SerializedName("psc_premium_category_id")
    @Expose
    var pscPremiumCategoryId: String = ""

    @SerializedName("psc_video_title")
    @Expose
    var pscVideoTitle: String = ""

    @SerializedName("psc_video_description")
    @Expose
    var pscVideoDescription: String = ""

    @SerializedName("psc_video_premium")
    @Expose
    var pscVideoPremium: String = ""

    @SerializedName("psc_video_trending")
    @Expose
    var pscVideoTrending: String = ""

    @SerializedName("psc_video_name")
    @Expose
    var pscVideoName: String = ""

    @SerializedName("created_at")
    @Expose
    var createdAt: String = ""

    @SerializedName("status")
    @Expose
    var status: String = ""

    @SerializedName("psc_vimeo_video_url")
    @Expose
    var psc_vimeo_video_url: String = ""

    @SerializedName("psc_vimeo_video_thumb")
    @Expose
    var psc_vimeo_video_thumb: String = ""
}
