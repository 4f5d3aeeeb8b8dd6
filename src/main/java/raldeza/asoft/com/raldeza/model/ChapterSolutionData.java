package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChapterSolutionData {

    /**
     * Elements are parsed as ChapterExamSolution, so the response keys must match that class's
     * fields.
     */
    @SerializedName("solutions")
    @Expose
    private List<ChapterExamSolution> solutions = null;

    public List<ChapterExamSolution> getSolutions() {
        return solutions;
    }

    public void setSolutions(List<ChapterExamSolution> solutions) {
        this.solutions = solutions;
    }
}
