/*
 * One champion entry: course id, image, name, status and creation time, all held as non-null
 * Strings.
 */
package raldeza.asoft.com.raldeza.model

data class Champion(
    val champion_course_id: String,
    val champion_image: String,
    val created_at: String,
    val name: String,
    val status: String
)
