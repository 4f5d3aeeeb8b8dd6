/*
 * Holds a carousel's image URL and its cards, read by Gson from the image_url and cards keys.
 */
package raldeza.asoft.com.raldeza.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarouselData {
    @SerializedName("image_url")
    @Expose
    var imageUrl: String? = null

    @SerializedName("cards")
    @Expose
    var cards: List<CarouselCard>? = ArrayList()
}
