/*
 * Wraps a list of WeekExamQuestion values; data class equality compares the two lists element by
 * element.
 */
package raldeza.asoft.com.raldeza.model

data class Solution(val questions: List<WeekExamQuestion>)
