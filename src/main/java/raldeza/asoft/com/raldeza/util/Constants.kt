package raldeza.asoft.com.raldeza.util

/**
 * Values shared between screens for the running session: exam settings, the learning item picked
 * and the video player's state.
 */
object Constants {
    /** Instructions of the exam about to start; empty means the daily exam's. */
    var instruction = ""
    val dailyinstruction = "Answer each question by choosing one of its four options. You can move between the questions and change an answer until you submit. The exam is submitted by itself when the time runs out."

    /** Kind of learning item opened: 1 exam, 2 pdf, 3 video, 4 quiz. */
    var LEARNING_TYPE = 0
    /** 0 learning tab, 1 doubts tab. */
    var CARD_SELECT = 0

    // Set by the exam status list: go back to question QUESTION_COUNT
    var CHECK_STATUS = false
    var QUESTION_COUNT = 0
    var isExamSubmit = false

    var blnDialog = false

    // Exam times in milliseconds
    var MOCK_TIME = 0
    var CA_TIME = 0
    var WEEKEXAM_TIME = 0
    var CHAMPEXAM_TIME = 0
    var CAPTER_TIME = 0

    var VIDEO_SPEED = 1.0f
    /** Index of the speed in [".5x", ".75x", "Normal", "1.5x", "1.75x", "2x"]; 2 is "Normal". */
    var speedPos = 2
    var VIDEO_POSITION = 0L
    var QUALITY_POSITION = 0
    var NOT_DOWNLOADED_VIDEO = false
    var VIDEO_PLAY_URL = ""
    var PREVIOUS_URL = ""
}
