/*
 * One row of a user's mock test history, listed under UserExamReportsData: the test name, the
 * category name, the time taken and the mark. Each field stays null when its key is missing.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MockTestSeriesResult {

    @SerializedName("psc_mock_test_name")
    @Expose
    private String pscMockTestName;
    @SerializedName("psc_mock_category_name")
    @Expose
    private String pscMockCategoryName;
    @SerializedName("psc_user_time")
    @Expose
    private String pscUserTime;
    /**
     * The mark and the time both arrive as strings, so parse them before doing any arithmetic or
     * sorting.
     */
    @SerializedName("psc_mock_user_mark")
    @Expose
    private String pscMockUserMark;

    public String getPscMockTestName() {
        return pscMockTestName;
    }

    public String getPscMockCategoryName() {
        return pscMockCategoryName;
    }

    public String getPscUserTime() {
        return pscUserTime;
    }

    public String getPscMockUserMark() {
        return pscMockUserMark;
    }
}
