/*
 * Summary of a submitted daily exam together with its per-question solutions. The counts are boxed
 * Integers and the mark is a Double, each null when its key is missing, so callers check them
 * before unboxing. currentUserRank is a String, while totalUser is an Integer.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DailyExamResultData {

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
     * Kept as text, so comparing two ranks compares strings, and "10" sorts before "9".
     */
    @SerializedName("current_user_rank")
    @Expose
    private String currentUserRank;
    @SerializedName("total_user")
    @Expose
    private Integer totalUser;
    /**
     * When passed to SolutionResultAdapter, the list order sets the cell numbers: the first
     * solution becomes cell 1, coloured by its pscAnswerStatus.
     */
    @SerializedName("solutions")
    @Expose
    private List<DailyExamSolution> solutions;

    public Integer getTotalQuestion() {
        return totalQuestion;
    }

    public Integer getTotalAttendQuestion() {
        return totalAttendQuestion;
    }

    public Integer getTotalCorrectAnswer() {
        return totalCorrectAnswer;
    }

    public Integer getTotalWrongAnswer() {
        return totalWrongAnswer;
    }

    public Double getTotalMarkOut100() {
        return totalMarkOut100;
    }

    public String getCurrentUserRank() {
        return currentUserRank;
    }

    public Integer getTotalUser() {
        return totalUser;
    }

    public List<DailyExamSolution> getSolutions() {
        return solutions;
    }
}
