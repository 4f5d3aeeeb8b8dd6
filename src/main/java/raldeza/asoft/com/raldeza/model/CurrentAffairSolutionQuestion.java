/*
 * A read-only Gson model in which each getter returns its field as parsed. This class does not
 * compare caSelectedAnswer with questionAnswer; SolutionResultAdapter decides correctness from
 * caAnswerStatus alone.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One answered current-affairs question. caAnswerStatus is "1" for a correct answer;
 * caSelectedAnswer and pscHints are null when absent.
 */
public class CurrentAffairSolutionQuestion {

    @SerializedName("question")
    @Expose
    private String question;
    @SerializedName("question_answer")
    @Expose
    private String questionAnswer;
    @SerializedName("psc_hints")
    @Expose
    private String pscHints;
    @SerializedName("ca_selected_answer")
    @Expose
    private String caSelectedAnswer;
    /**
     * Kept as a String. In SolutionResultAdapter only "1" counts as correct, and null or any other
     * value shows as wrong.
     */
    @SerializedName("ca_answer_status")
    @Expose
    private String caAnswerStatus;

    public String getQuestion() {
        return question;
    }

    public String getQuestionAnswer() {
        return questionAnswer;
    }

    public String getPscHints() {
        return pscHints;
    }

    public String getCaSelectedAnswer() {
        return caSelectedAnswer;
    }

    public String getCaAnswerStatus() {
        return caAnswerStatus;
    }
}
