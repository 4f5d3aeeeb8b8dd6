/*
 * Holds the report of one current-affair exam as Gson maps it. It includes question counts, two
 * marks, a rank, a total user count, timing strings, the exam and result ids, and a free-form
 * statistics list. Counts and marks are boxed Integer and Double, so a missing key arrives as
 * null, and unboxing it throws NullPointerException. Being Serializable, it is written along with
 * CurrentAffairExamData, which holds it.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CurrentAffairExamReport implements Serializable{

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
    @SerializedName("total_mark_out_100")
    @Expose
    private Double totalMarkOut100;
    /**
     * Kept as a String, unlike the numeric counts, so comparing or sorting ranks needs parsing
     * first. Gson's string reading also accepts a JSON number here and stores its text form.
     */
    @SerializedName("current_user_rank")
    @Expose
    private String currentUserRank;
    @SerializedName("exam_time")
    @Expose
    private String examTime;
    @SerializedName("user_time")
    @Expose
    private String userTime;
    @SerializedName("total_user")
    @Expose
    private Integer totalUser;
    @SerializedName("ca_id")
    @Expose
    private String caId;
    /**
     * This result id is an Integer while caId is a String, so the two ids need different handling
     * when passed on.
     */
    @SerializedName("ca_exam_result_id")
    @Expose
    private Integer caExamResultId;
    /**
     * totalMark and totalMarkOut100 come from separate keys; nothing here derives one from the
     * other.
     */
    @SerializedName("total_mark")
    @Expose
    private Double totalMark;
    /**
     * Declared as List<Object>, so Gson fills it with generic types: a JSON object becomes a map,
     * a number a Double and a string a String. Callers must cast each element. Java serialization
     * of this class also writes these elements, so each must be Serializable or writing throws
     * NotSerializableException.
     */
    @SerializedName("statistics")
    @Expose
    private List<Object> statistics = null;

    public List<Object> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<Object> statistics) {
        this.statistics = statistics;
    }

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

    public String getCurrentUserRank() {
        return currentUserRank;
    }

    public void setCurrentUserRank(String currentUserRank) {
        this.currentUserRank = currentUserRank;
    }

    public String getExamTime() {
        return examTime;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public String getUserTime() {
        return userTime;
    }

    public void setUserTime(String userTime) {
        this.userTime = userTime;
    }

    public Integer getTotalUser() {
        return totalUser;
    }

    public void setTotalUser(Integer totalUser) {
        this.totalUser = totalUser;
    }

    public String getCaId() {
        return caId;
    }

    public void setCaId(String caId) {
        this.caId = caId;
    }

    public Integer getCaExamResultId() {
        return caExamResultId;
    }

    public void setCaExamResultId(Integer caExamResultId) {
        this.caExamResultId = caExamResultId;
    }

    public Double getTotalMark() {
        return totalMark;
    }

    public void setTotalMark(Double totalMark) {
        this.totalMark = totalMark;
    }
}
