/*
 * Immutable record for one PDF entry: identifiers, links, exam timing, instructions and status.
 */
package raldeza.asoft.com.raldeza.model

data class CurrentAffairPdfData(
    val ca_id: String,
    val ca_pdf: String,
    val created_at: String,
    val month_id: String,
    val pdf_url: String,
    val ca_exam_time : String,
    val ca_exam_time_ms: Int,

    val exam_instructions: String,
    val status: String,
    val year_id: String
)
