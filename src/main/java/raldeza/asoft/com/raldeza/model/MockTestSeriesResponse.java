/*
 * Gson holder for the mock test series reply: a status flag, a message and the series data. Each
 * field stays null when the reply leaves its key out, so check for null before unboxing the
 * Boolean status.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MockTestSeriesResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private MockTestSeriesData data;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public MockTestSeriesData getData() {
        return data;
    }
}
