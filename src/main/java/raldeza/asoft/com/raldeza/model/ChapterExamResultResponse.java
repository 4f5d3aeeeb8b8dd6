/*
 * Models a JSON envelope with a Boolean status flag, a message, an integer chapter_exam_result_id
 * and the ChapterExamResultData score block. status is a boxed Boolean, so a reply without that
 * key yields null, and using getStatus() directly in an if test then throws NullPointerException.
 * Check it for null or compare it with Boolean.TRUE.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChapterExamResultResponse implements Serializable{

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("data")
    @Expose
    private ChapterExamResultData data;
    @SerializedName("chapter_exam_result_id")
    @Expose
    private Integer chapterExamResultId;
    @SerializedName("message")
    @Expose
    private String message;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public ChapterExamResultData getData() {
        return data;
    }

    public void setData(ChapterExamResultData data) {
        this.data = data;
    }

    public Integer getChapterExamResultId() {
        return chapterExamResultId;
    }

    public void setChapterExamResultId(Integer chapterExamResultId) {
        this.chapterExamResultId = chapterExamResultId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
