/*
 * Groups home page content: champion, exam, review and subject lists, each paired with image, url
 * or text strings.
 */
package raldeza.asoft.com.raldeza.model

/**
 * Only preliminary_exam is a MutableList, so holders can add or remove its entries in place.
 */
data class HomePageData(
    val champion: List<Champion>,
    val champion_image : String,
    val main_exam: List<MainExam>,
    val main_exam_url : String,
    val preliminary_exam: MutableList<PreliminaryExam>,
    val preliminary_url : String,
    val review: List<Review>,
    val subject: String,
    val subjects: List<Subject>,
    val user_image : String


)
