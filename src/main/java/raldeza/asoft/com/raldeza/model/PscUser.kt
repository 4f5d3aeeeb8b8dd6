/*
 * Models a user account read from psc_-prefixed JSON keys, carrying identity, contact, membership,
 * login and status values as strings, plus a display name derived on each read.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PscUser : Serializable {
    @SerializedName("psc_user_id")
    @Expose
    var pscUserId: String = ""
    @SerializedName("psc_first_name")
    @Expose
    var pscFirstName: String = ""
    @SerializedName("psc_last_name")
    @Expose
    var pscLastName: String = ""
    @SerializedName("psc_email")
    @Expose
    var pscEmail: String = ""
    @SerializedName("psc_phone")
    @Expose
    var pscPhone: String = ""
    @SerializedName("psc_password")
    @Expose
    var pscPassword: String = ""
    @SerializedName("psc_premium_member")
    @Expose
    var pscPremiumMember: String = ""
    /**
     * Nullable although it defaults to an empty string, so readers must handle both null and
     * empty.
     */
    @SerializedName("avatar")
    @Expose
    var avatar: String? = ""
    @SerializedName("last_login")
    @Expose
    var lastLogin: String = ""
    @SerializedName("created_at")
    @Expose
    var createdAt: String = ""
    @SerializedName("status")
    @Expose
    var status: String = ""
    @SerializedName("pincode")
    @Expose
    var pincode: String? = null

    /**
     * Joins the two names with one space on every read, e.g. first "A" and last "B" give "A B"; an
     * empty last name leaves a trailing space.
     */
    val fullName: String
        get() = "$pscFirstName $pscLastName"
}
