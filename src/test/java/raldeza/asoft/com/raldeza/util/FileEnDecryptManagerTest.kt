/*
 * Runs under Robolectric to check that FileEnDecryptManager scrambles a file in place and that
 * doDecrypt restores its exact bytes.
 */
package raldeza.asoft.com.raldeza.util

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileEnDecryptManagerTest {
    @Test fun scrambledVideoReadsBackAfterDecrypt() {
        val context = RuntimeEnvironment.getApplication()
        // Bytes 0, 7, 14 and so on give a known, varied pattern to compare after the round trip.
        val original = ByteArray(100) { (it * 7).toByte() }
        val file = File(context.filesDir, "video.mp4").apply { writeBytes(original) }
        val manager = FileEnDecryptManager.getInstance()
        assertTrue(manager.doEncrypt(file.path, context))
        assertFalse(original.contentEquals(file.readBytes()))
        // A second encrypt of an already scrambled file must report false.
        assertFalse(manager.doEncrypt(file.path, context))
        assertTrue(manager.doDecrypt(file.path, context))
        assertArrayEquals(original, file.readBytes())
    }
}
