/*
 * Six non-null String fields sharing created_at, status, text and video_link with Syllabu, but
 * with two different id fields in place of its two.
 */
package raldeza.asoft.com.raldeza.model

data class Syllabus(val created_at: String,
                    val pre_demo_id: String,
                    val preliminary_id: String,
                    val status: String,
                    val text: String,
                    val video_link: String)
