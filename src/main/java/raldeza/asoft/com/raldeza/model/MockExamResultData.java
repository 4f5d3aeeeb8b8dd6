/*
 * Pairs the mock-test score report with its solution, as the data part of MockExamResultResponse.
 * Either stays null when its key is missing from the reply.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MockExamResultData {

    @SerializedName("report")
    @Expose
    private MockExamReport report;
    @SerializedName("solution")
    @Expose
    private MockSolution solution;

    public MockExamReport getReport() {
        return report;
    }

    public MockSolution getSolution() {
        return solution;
    }
}
