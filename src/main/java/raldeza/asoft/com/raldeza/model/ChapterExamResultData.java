/*
 * Carries the score summary that Gson reads from the data object of ChapterExamResultResponse:
 * question counts, a mark out of 100 and the user's time as a string. Counts are boxed Integer and
 * the mark a Double, so a missing key gives null, and unboxing that into an int or double throws
 * NullPointerException. The class is Serializable, so it can be written along with the
 * Serializable response that holds it.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChapterExamResultData implements Serializable {

    @SerializedName("total_question")
    @Expose
    private Integer totalQuestion;
    @SerializedName("total_attend_question")
    @Expose
    private Integer totalAttendQuestion;
    @SerializedName("total_correct_answer")
    @Expose
    private Integer totalCorrectAnswer;
    @SerializedName("total_wrong_answer")
    @Expose
    private Integer totalWrongAnswer;
    /**
     * Taken as sent in the JSON and never computed here from the counts, so it need not equal
     * totalCorrectAnswer divided by totalQuestion times 100.
     */
    @SerializedName("total_mark_out_100")
    @Expose
    private Double totalMarkOut100;
    @SerializedName("user_time")
    @Expose
    private String userTime;

    public Integer getTotalQuestion() {
        return totalQuestion;
    }

    public void setTotalQuestion(Integer totalQuestion) {
        this.totalQuestion = totalQuestion;
    }

    public Integer getTotalAttendQuestion() {
        return totalAttendQuestion;
    }

    public void setTotalAttendQuestion(Integer totalAttendQuestion) {
        this.totalAttendQuestion = totalAttendQuestion;
    }

    public Integer getTotalCorrectAnswer() {
        return totalCorrectAnswer;
    }

    public void setTotalCorrectAnswer(Integer totalCorrectAnswer) {
        this.totalCorrectAnswer = totalCorrectAnswer;
    }

    public Integer getTotalWrongAnswer() {
        return totalWrongAnswer;
    }

    public void setTotalWrongAnswer(Integer totalWrongAnswer) {
        this.totalWrongAnswer = totalWrongAnswer;
    }

    public Double getTotalMarkOut100() {
        return totalMarkOut100;
    }

    public void setTotalMarkOut100(Double totalMarkOut100) {
        this.totalMarkOut100 = totalMarkOut100;
    }

    public String getUserTime() {
        return userTime;
    }

    public void setUserTime(String userTime) {
        this.userTime = userTime;
    }
}
