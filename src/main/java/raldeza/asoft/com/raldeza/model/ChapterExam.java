/*
 * Gson model of one chapter-exam question: an id, the question text and four option strings, each
 * exposed only through a getter. No field holds the correct answer; ChapterExamSolution maps
 * chapter_exam_answer. A missing key leaves its field null.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChapterExam {

    /**
     * ChapterExamSolution maps the same key, so questions and solutions can be matched on it.
     */
    @SerializedName("chapter_question_id")
    @Expose
    private String chapterQuestionId;
    @SerializedName("chapter_exam_question")
    @Expose
    private String chapterExamQuestion;
    @SerializedName("chapter_exam_option1")
    @Expose
    private String chapterExamOption1;
    @SerializedName("chapter_exam_option2")
    @Expose
    private String chapterExamOption2;
    @SerializedName("chapter_exam_option3")
    @Expose
    private String chapterExamOption3;
    @SerializedName("chapter_exam_option4")
    @Expose
    private String chapterExamOption4;

    public String getChapterQuestionId() {
        return chapterQuestionId;
    }

    public String getChapterExamQuestion() {
        return chapterExamQuestion;
    }

    public String getChapterExamOption1() {
        return chapterExamOption1;
    }

    public String getChapterExamOption2() {
        return chapterExamOption2;
    }

    public String getChapterExamOption3() {
        return chapterExamOption3;
    }

    public String getChapterExamOption4() {
        return chapterExamOption4;
    }
}
