/*
 * A read-only Gson model in which each getter returns its field as parsed. It holds the correct
 * and chosen answers side by side, but SolutionResultAdapter reads correctness only from
 * pscAnswerStatus.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One answered daily-exam question. pscAnswerStatus is "1" for a correct answer; selectedAnswer and
 * pscHints are null when absent.
 */
public class DailyExamSolution {

    @SerializedName("question")
    @Expose
    private String question;
    @SerializedName("psc_answer")
    @Expose
    private String pscAnswer;
    @SerializedName("psc_hints")
    @Expose
    private String pscHints;
    @SerializedName("selected_answer")
    @Expose
    private String selectedAnswer;
    /**
     * Kept as a String. "1" gives the correct-answer cell, and null or any other value gives the
     * wrong-answer cell.
     */
    @SerializedName("psc_answer_status")
    @Expose
    private String pscAnswerStatus;

    public String getQuestion() {
        return question;
    }

    public String getPscAnswer() {
        return pscAnswer;
    }

    public String getPscHints() {
        return pscHints;
    }

    public String getSelectedAnswer() {
        return selectedAnswer;
    }

    public String getPscAnswerStatus() {
        return pscAnswerStatus;
    }
}
