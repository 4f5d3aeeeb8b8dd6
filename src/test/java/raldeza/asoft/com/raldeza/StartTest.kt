package raldeza.asoft.com.raldeza

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test fun aNewUserIsLedFromTheSplashToTheIntro() {
        val host = AppHost()
        val screen = host.launch()
        assertEquals(WelcomeActivity::class.java, screen.javaClass)
        assertTrue(host.screen(), host.screen().contains(screen.getString(R.string.slide_1_title)))
    }
}
