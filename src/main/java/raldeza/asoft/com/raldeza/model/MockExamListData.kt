/*
 * Pairs the list of exam results with a separate question count.
 */
package raldeza.asoft.com.raldeza.model

data class MockExamListData(
        val exam_list: List<MockExamList>,
        val question_count: Int
)
