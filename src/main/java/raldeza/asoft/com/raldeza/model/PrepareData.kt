/*
 * Groups a slider list and a category list with two URL strings read from one JSON object.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PrepareData : Serializable {
    /**
     * Both lists start empty rather than null, so a missing key still leaves lists that can be
     * iterated.
     */
    @SerializedName("slider")
    @Expose
    var slider: List<Slider> = ArrayList()

    @SerializedName("category")
    @Expose
    var category: List<Category> = ArrayList()

    @SerializedName("image_url")
    @Expose
    var imageUrl: String = ""

    @SerializedName("slider_url")
    @Expose
    var sliderUrl: String = ""
}
