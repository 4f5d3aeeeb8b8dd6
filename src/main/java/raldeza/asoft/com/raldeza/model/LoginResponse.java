/*
 * Gson fills this holder from a login reply: a status flag, a message and a list of users. No
 * field has a default, so each stays null when its key is missing, the list included.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("users")
    @Expose
    private List<PscUser> users;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<PscUser> getUsers() {
        return users;
    }
}
