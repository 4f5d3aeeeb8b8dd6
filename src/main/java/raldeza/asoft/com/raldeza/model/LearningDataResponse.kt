/*
 * Wraps a LearningData payload with a message and a boolean status.
 */
package raldeza.asoft.com.raldeza.model

data class LearningDataResponse(
    val `data`: LearningData,
    val message: String,
    val status: Boolean
)
