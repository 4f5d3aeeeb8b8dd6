/*
 * Wraps the single report object of a current-affair exam result, which Gson fills from the report
 * key and leaves null when that key is absent.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CurrentAffairExamData implements Serializable{

    @SerializedName("report")
    @Expose
    private CurrentAffairExamReport report;

    public CurrentAffairExamReport getReport() {
        return report;
    }

    public void setReport(CurrentAffairExamReport report) {
        this.report = report;
    }

}
