/*
 * Wraps a single Solution object as a response's data payload.
 */
package raldeza.asoft.com.raldeza.model

data class WeekExamSolutionNewData(
    val solution: Solution
)
