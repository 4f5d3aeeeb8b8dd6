/*
 * Feeds the autoimageslider SliderViewAdapter. getCount sizes the slider from the list, each page
 * inflates carousel_layout, and binding hands Cons.loadImage the joined URL together with that
 * page's ImageView.
 */
package raldeza.asoft.com.raldeza.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.smarteist.autoimageslider.SliderViewAdapter
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.Slider
import raldeza.asoft.com.raldeza.util.Cons

/**
 * The prepare screen's image slider: one slide per Slider, its image name appended to sliderUrl.
 */
class PrepareSlider(private val sliders: List<Slider>, private val sliderUrl: String) : SliderViewAdapter<PrepareSlider.ViewHolder>() {

    override fun getCount(): Int {
        return sliders.size
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.carousel_layout, parent, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // This is plain concatenation with no separator added: a base of "img/" and an image of
        // "a.jpg" give "img/a.jpg". The base must therefore end with its own separator.
        Cons.loadImage(sliderUrl + sliders[position].pscSliderImage, viewHolder.sliderImage)
    }

    class ViewHolder(view: View) : SliderViewAdapter.ViewHolder(view) {
        /**
         * Looked up once per holder, so binding does not search the view tree again.
         */
        val sliderImage: ImageView = view.findViewById(R.id.carousel_img)
    }
}
