/*
 * Gson model of one feed post. Every field is a String defaulting to empty, so a missing key reads
 * as "" rather than null. The common fields are the id, type, time, category names and likes. The
 * rest form one group each for image, video, poll and external posts.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One feed post. pscFeedType is "image", "video", "poll" or "external", and only that type's fields
 * are filled.
 */
class Feed {
    /**
     * Shared by every feed type. The image, video and external groups each carry their own id as
     * well.
     */
    @SerializedName("psc_feed_id")
    @Expose
    var pscFeedId: String = ""

    @SerializedName("psc_feed_type")
    @Expose
    var pscFeedType: String = ""

    @SerializedName("created_at")
    @Expose
    var createdAt: String = ""

    @SerializedName("category_name")
    @Expose
    var category_name: String = ""

    @SerializedName("sub_category_name")
    @Expose
    var sub_category_name: String = ""

    @SerializedName("psc_image_feed_id")
    @Expose
    var pscImageFeedId: String = ""

    @SerializedName("img_title")
    @Expose
    var imgTitle: String = ""

    @SerializedName("img_desc")
    @Expose
    var imgDesc: String = ""

    @SerializedName("psc_feed_image")
    @Expose
    var pscFeedImage: String = ""

    @SerializedName("psc_video_feed_id")
    @Expose
    var pscVideoFeedId: String = ""

    @SerializedName("vdo_title")
    @Expose
    var vdoTitle: String = ""

    @SerializedName("vdo_desc")
    @Expose
    var vdoDesc: String = ""

    @SerializedName("psc_feed_video_url")
    @Expose
    var pscFeedVideoUrl: String = ""

    /**
     * The poll group holds the question, four options, the correct answer, the user's answer and a
     * status, all as text. This class compares none of them.
     */
    @SerializedName("psc_poll_question")
    @Expose
    var pscPollQuestion: String = ""

    @SerializedName("psc_poll_option1")
    @Expose
    var pscPollOption1: String = ""

    @SerializedName("psc_poll_option2")
    @Expose
    var pscPollOption2: String = ""

    @SerializedName("psc_poll_option3")
    @Expose
    var pscPollOption3: String = ""

    @SerializedName("psc_poll_option4")
    @Expose
    var pscPollOption4: String = ""

    @SerializedName("psc_poll_answer")
    @Expose
    var pscPollAnswer: String = ""

    @SerializedName("psc_user_answer")
    @Expose
    var pscUserAnswer: String = ""

    @SerializedName("psc_feed_answer_status")
    @Expose
    var pscFeedAnswerStatus: String = ""

    @SerializedName("psc_external_feed_id")
    @Expose
    var pscExternalFeedId: String = ""

    @SerializedName("ext_title")
    @Expose
    var extTitle: String = ""

    @SerializedName("ext_desc")
    @Expose
    var extDesc: String = ""

    /**
     * Used only by external posts; it stays "" for the other types.
     */
    @SerializedName("psc_external_link")
    @Expose
    var pscExternalLink: String = ""

    /**
     * The like fields arrive as strings, so parse them before any arithmetic: "12" becomes 12.
     */
    @SerializedName("psc_feed_likes")
    @Expose
    var pscFeedLikes: String = ""

    @SerializedName("user_like")
    @Expose
    var userLike: String = ""

    @SerializedName("feed_total_likes")
    @Expose
    var feedTotalLikes: String = ""
}
