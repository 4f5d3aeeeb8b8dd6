package raldeza.asoft.com.raldeza.model.eventbus

/**
 * Posted on EventBus to open the current-affairs exam of the chosen year, month and id.
 */
class EventCurrentAffair {
    var year: String = ""
    var month: String = ""
    var caid: String = ""
}
