/*
 * Wraps a single ChampExamReport, which ChampExamResultResponse carries as its data.
 */
package raldeza.asoft.com.raldeza.model

import java.io.Serializable

data class ChampExamResultData(
    val report: ChampExamReport
) : Serializable
