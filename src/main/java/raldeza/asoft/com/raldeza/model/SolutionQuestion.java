/*
 * Gson holder for one question of a mock-test solution, the items of MockSolution.questions. It
 * holds the question, the answer and hints, the user's choice, the four option texts and an answer
 * status. Every field is a String and stays null when its key is missing.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One answered mock-test question. pscSelectedAnswerNew is an option key
 * ("psc_option1".."psc_option4") and pscAnswerStatus is "1" for a correct answer.
 */
public class SolutionQuestion {

    @SerializedName("question")
    @Expose
    private String question;
    @SerializedName("question_answer")
    @Expose
    private String questionAnswer;
    /**
     * Hints may be absent; a missing key leaves this field null, so guard for null before showing
     * it.
     */
    @SerializedName("psc_hints")
    @Expose
    private String pscHints;
    /**
     * The four options sit in separate fields, so to show the chosen text you map the selected key
     * to a getter by name. For example, "psc_option3" selects getPsc_option3(). There is no field
     * for a fifth option.
     */
    @SerializedName("psc_selected_answer_new")
    @Expose
    private String pscSelectedAnswerNew;
    @SerializedName("psc_option1")
    @Expose
    private String psc_option1;
    @SerializedName("psc_option2")
    @Expose
    private String psc_option2;
    @SerializedName("psc_option3")
    @Expose
    private String psc_option3;
    @SerializedName("psc_option4")
    @Expose
    private String psc_option4;
    @SerializedName("psc_answer_status")
    @Expose
    private String pscAnswerStatus;

    public String getQuestion() {
        return question;
    }

    public String getQuestionAnswer() {
        return questionAnswer;
    }

    public String getPscHints() {
        return pscHints;
    }

    public String getPscSelectedAnswerNew() {
        return pscSelectedAnswerNew;
    }

    public String getPsc_option1() {
        return psc_option1;
    }

    public String getPsc_option2() {
        return psc_option2;
    }

    public String getPsc_option3() {
        return psc_option3;
    }

    public String getPsc_option4() {
        return psc_option4;
    }

    public String getPscAnswerStatus() {
        return pscAnswerStatus;
    }
}
