package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One slide of the prepare screen's slider: its image name, shown under PrepareData.sliderUrl.
 */
class Slider : Serializable {
    @SerializedName("psc_slider_image")
    @Expose
    var pscSliderImage: String = ""
}
