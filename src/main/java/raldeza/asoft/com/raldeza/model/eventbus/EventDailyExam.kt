package raldeza.asoft.com.raldeza.model.eventbus

/**
 * Posted on EventBus to open the daily exam; date stays empty for today's exam.
 */
class EventDailyExam {
    var date: String = ""
}
