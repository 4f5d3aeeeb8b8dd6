/*
 * Bundles a list of WeekWiseExam entries with Int counts of exams, PDFs and videos.
 */
package raldeza.asoft.com.raldeza.adapter

data class WeekWiseExamData(
    val exam: List<WeekWiseExam>,
    val exam_count: Int,
    val pdf_count: Int,
    val video_count: Int
)
