/*
 * Holds one mock exam result record: ids, mark, time and status as strings, and the attended,
 * correct, wrong and skipped counts as integers.
 */
package raldeza.asoft.com.raldeza.model

data class MockExamList(
        val attend_count: Int,
        val correct_answer: Int,
        val created_at: String,
        val psc_mock_category_id: String,
        val psc_mock_test_series_id: String,
        val psc_mock_unique_id: String,
        val psc_mock_user_mark: String,
        val psc_mock_user_result_id: String,
        val psc_user_id: String,
        val psc_user_time: String,
        val skip_count: Int,
        val status: String,
        val wrong_answer: Int
)
