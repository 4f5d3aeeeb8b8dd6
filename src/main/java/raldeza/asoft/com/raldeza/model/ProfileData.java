/*
 * Profile reply data: the user's daily exam result, the user record and the daily exam rank. The
 * class is Serializable, so it can travel whole in a Bundle or Intent, but that works only if
 * DailyExamResult and PscUser are Serializable as well whenever they are non-null.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileData implements Serializable {
    @SerializedName("daily_exam")
    @Expose
    private DailyExamResult dailyExam = null;

    @SerializedName("user_res")
    @Expose
    private PscUser user = null;

    /**
     * The rank arrives as a string. An absent key leaves it empty, not zero.
     */
    @SerializedName("daily_exam_rank")
    @Expose
    private String dailyExamRank = "";

    public DailyExamResult getDailyExam() {
        return dailyExam;
    }

    public PscUser getUser() {
        return user;
    }

    public String getDailyExamRank() {
        return dailyExamRank;
    }
}
