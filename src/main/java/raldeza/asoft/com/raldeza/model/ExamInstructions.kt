/*
 * Holds an exam's id, instructions text and status, each an empty string by default and mapped to
 * JSON keys through Gson annotations.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ExamInstructions : Serializable {
@SerializedName("id")
@Expose
var id: String = ""

@SerializedName("instructions")
@Expose
var instructions: String = ""

@SerializedName("status")
@Expose
var status: String = ""
}
