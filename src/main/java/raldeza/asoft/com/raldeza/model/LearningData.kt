/*
 * Wraps one non-null list of LearningDataList entries, exposed under the property name list.
 */
package raldeza.asoft.com.raldeza.model

data class LearningData(
    val list: List<LearningDataList>
)
