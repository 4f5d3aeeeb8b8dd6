/*
 * Holds a list of WeekWisePdf entries with a URL string and exam, PDF and video counts.
 */
package raldeza.asoft.com.raldeza.model

data class WeekWisePdfListingData(
    val exam_count: Int,
    val pdf: List<WeekWisePdf>,
    val pdf_count: Int,
    val pdf_url: String,
    val video_count: Int
)
