/*
 * Every field starts with a default: an empty list, 0, a new ExamInstructions or an empty string.
 * Building through the no-argument constructor keeps that default when a key is missing.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * examTime is the chapter exam time in milliseconds.
 */
class CoachingVideoData {
    @SerializedName("coaching_video")
    @Expose
    var coachingVideo: List<CoachingVideo> = ArrayList()

    @SerializedName("exam_time")
    @Expose
    var examTime: Int = 0

    @SerializedName("exam_instructions")
    @Expose
    var examInstructions: ExamInstructions = ExamInstructions()

    @SerializedName("video_url")
    @Expose
    var videoUrl: String = ""
}
