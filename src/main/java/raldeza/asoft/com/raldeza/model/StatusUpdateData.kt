/*
 * Latest app version, which may be null, and a mandatory flag held as a string that defaults to
 * empty.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StatusUpdateData {
    @SerializedName("app_version")
    @Expose
    var appVersion: String? = null

    @SerializedName("is_mandatory")
    @Expose
    var is_mandatory: String = ""
}
