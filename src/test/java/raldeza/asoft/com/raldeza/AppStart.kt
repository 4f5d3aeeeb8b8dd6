package raldeza.asoft.com.raldeza

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's start, with Robolectric as its host (README: Start the app). It launches the app as a
 * new user does, prints each screen that opens, and stops where the app waits for the user; then
 * the user leaves and starts it again.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test fun start() {
        val host = AppHost(print = true)
        println("-- first start, backend at ${AppHost.server.url()}")
        host.launch()
        println("-- the user goes back, and starts the app again")
        host.current.onBackPressed()
        host.run()
        host.launch()
    }
}
