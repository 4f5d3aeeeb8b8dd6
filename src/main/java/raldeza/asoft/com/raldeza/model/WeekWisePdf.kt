/*
 * Record of one week's PDF: ids linking it to its week and exams, plus chapter, subject,
 * description, thumbnail and file strings.
 */
package raldeza.asoft.com.raldeza.model

data class WeekWisePdf(
    val created_at: String,
    val main_exam_id: String,
    val pdf_chapter: String,
    val pdf_description: String,
    val pdf_thumb: String,
    val pdf_file: String,
    val pdf_subject: String,
    val preliminary_id: String,
    val status: String,
    val week_id: String,
    val week_name_id: String,
    val week_pdf_id: String
)
