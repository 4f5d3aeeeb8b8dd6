/*
 * One preliminary exam entry with an id and a name, both strings that stay null when their key is
 * missing.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PreliminayList {
    @SerializedName("preliminary_id")
    @Expose
    var preliminaryId: String? = null

    @SerializedName("preliminary_name")
    @Expose
    var preliminaryName: String? = null
}
