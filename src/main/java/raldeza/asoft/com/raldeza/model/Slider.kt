package raldeza.asoft.com.raldeza.model

import java.io.Serializable

/**
 * One slide of the prepare screen's slider. No field of it is read yet.
 */
class Slider : Serializable
