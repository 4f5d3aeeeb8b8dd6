/*
 * Inflates every layout file in the module's res/layout folder into a FrameLayout under a plain
 * Activity themed with AppTheme. Each failure is collected as "name: exception", so a single run
 * reports every layout that cannot inflate.
 */
package raldeza.asoft.com.raldeza

import android.app.Activity
import android.widget.FrameLayout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {
    /** Every layout the code inflates or sets inflates with the app's theme. */
    @Test fun everyLayoutInflates() {
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        activity.setTheme(R.style.AppTheme)
        // The path is relative to the working directory. If the folder isn't found, list() returns
        // null and the !! fails the test.
        val names = java.io.File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }
        // The size floor catches a read that found far fewer layouts than the app has.
        assertTrue(names.size > 90)
        val failed = names.mapNotNull { name ->
            try {
                val id = activity.resources.getIdentifier(name, "layout", activity.packageName)
                activity.layoutInflater.inflate(id, FrameLayout(activity), true)
                null
            } catch (e: Exception) {
                "$name: $e"
            }
        }
        assertTrue(failed.joinToString("\n"), failed.isEmpty())
    }
}
