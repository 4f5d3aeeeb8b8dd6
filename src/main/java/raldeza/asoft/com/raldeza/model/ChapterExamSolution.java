/*
 * Describes one element of the solutions array that ChapterSolutionData parses: the question id
 * and text, the selected answer, the exam answer, an integer status and hints.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChapterExamSolution {

    @SerializedName("chapter_question_id")
    @Expose
    private String chapterQuestionId;
    @SerializedName("chapter_exam_question")
    @Expose
    private String chapterExamQuestion;
    @SerializedName("chapter_select_answer")
    @Expose
    private String chapterSelectAnswer;
    @SerializedName("chapter_exam_answer")
    @Expose
    private String chapterExamAnswer;
    /**
     * This is the only non-string field, so Gson expects a JSON number here. A missing key leaves
     * it null, and unboxing it then needs a null check.
     */
    @SerializedName("chapter_answer_status")
    @Expose
    private Integer chapterAnswerStatus;
    @SerializedName("chapter_exam_hints")
    @Expose
    private String chapterExamHints;

    public String getChapterQuestionId() {
        return chapterQuestionId;
    }

    public void setChapterQuestionId(String chapterQuestionId) {
        this.chapterQuestionId = chapterQuestionId;
    }

    public String getChapterExamQuestion() {
        return chapterExamQuestion;
    }

    public void setChapterExamQuestion(String chapterExamQuestion) {
        this.chapterExamQuestion = chapterExamQuestion;
    }

    public String getChapterSelectAnswer() {
        return chapterSelectAnswer;
    }

    public void setChapterSelectAnswer(String chapterSelectAnswer) {
        this.chapterSelectAnswer = chapterSelectAnswer;
    }

    public String getChapterExamAnswer() {
        return chapterExamAnswer;
    }

    public void setChapterExamAnswer(String chapterExamAnswer) {
        this.chapterExamAnswer = chapterExamAnswer;
    }

    public Integer getChapterAnswerStatus() {
        return chapterAnswerStatus;
    }

    public void setChapterAnswerStatus(Integer chapterAnswerStatus) {
        this.chapterAnswerStatus = chapterAnswerStatus;
    }

    /**
     * Callers read the hints through this getter, whose name follows the JSON key rather than the
     * field. Its setter is setChapterExamHints, so a rename must update both names separately.
     */
    public String getChapter_exam_hints() {
        return chapterExamHints;
    }

    public void setChapterExamHints(String chapterExamHints) {
        this.chapterExamHints = chapterExamHints;
    }

}
