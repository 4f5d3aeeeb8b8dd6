/*
 * Gson holder for the newer login reply. It carries a single PscUser under data, not a list as
 * LoginResponse does, and an Integer is_login value beside the Boolean status. All four fields
 * stay null when their keys are absent.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewLoginResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("is_login")
    @Expose
    private Integer isLogin;
    @SerializedName("data")
    @Expose
    private PscUser data;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Integer getIsLogin() {
        return isLogin;
    }

    public PscUser getData() {
        return data;
    }
}
