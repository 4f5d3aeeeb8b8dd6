/*
 * Coaching page payload. The trending video and premium category lists are null when absent, and
 * the two URL strings default to empty.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CoachingDetailsData {
    @SerializedName("trending_videos")
    @Expose
    var trendingVideos: List<TrendingVideo>? = null

    @SerializedName("video_url")
    @Expose
    var videoUrl: String = ""

    @SerializedName("premium_category")
    @Expose
    var premiumCategory: List<PremiumCategory>? = null

    @SerializedName("premium_category_url")
    @Expose
    var premiumCategoryUrl: String = ""
}
