/*
 * Holds only the weekly exam's score report; unlike the mock result, it has no solution.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeekWiseExamResultData {

    @SerializedName("report")
    @Expose
    private WeekWiseExamReport report;

    public WeekWiseExamReport getReport() {
        return report;
    }
}
