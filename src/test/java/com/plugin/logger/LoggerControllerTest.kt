/*
 * Tests LoggerController against the application's meta-data. With the startup settings, lines
 * show in logcat from the app's start. With debug off and encryption on, lines go to a .log file
 * that does not contain their plain text and nothing reaches logcat. restore runs init again after
 * each test.
 */
package com.plugin.logger

import android.app.Application
import com.plugin.logger.controllers.LoggerController
import com.plugin.base.setMetaData
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File

/** The logger is set up by the Application before its first line, and writes where the meta-data says. */
@RunWith(RobolectricTestRunner::class)
class LoggerControllerTest {

    /**
     * Robolectric's Application, whose onCreate has already run before the tests.
     */
    private val application: Application = RuntimeEnvironment.getApplication()

    @After
    fun restore() {
        LoggerController.init(application)
    }

    @Test
    fun startupLinesReachLogcatAsTheManifestSays() {
        // These startup lines were logged while the app started, before the test body ran.
        assertTrue(LoggerController.isShowLogger)
        // The first lines of the start (ImplSdk loading its implementation) are already in logcat.
        val lines = ShadowLog.getLogsForTag("Impl-Base").map { it.msg }
        assertTrue(lines.toString(), lines.any { it.contains("onApplicationCreate , Path : com.welmefen.byteDance.proxy.ByteDanceImpl") })
    }

    @Test
    fun withLoggerDebugOffLinesGoEncryptedToTheLogFile() {
        setMetaData("LoggerDebug", false)
        setMetaData("LoggerEncrypt", true)
        // init must come after the meta-data change so the new flags take effect.
        LoggerController.init(application)
        CoreLogger("FileTest").info("secret line")

        // Log files sit in the external logs directory, or in filesDir when there is none.
        val dir = application.getExternalFilesDir("logs") ?: application.filesDir
        val deadline = System.currentTimeMillis() + 5_000
        var text = ""
        // The file is written after the call returns, so the test re-reads every .log file each 20
        // ms for up to 5 seconds until the tag appears.
        while (System.currentTimeMillis() < deadline && !text.contains("/FileTest")) {
            Thread.sleep(20)
            text = dir.listFiles().orEmpty().filter { it.name.endsWith(".log") }.joinToString("") { File(it.path).readText() }
        }
        assertTrue(text, text.contains("I/FileTest"))
        // The marker shows the entry is stored encrypted; the plain message must be absent and
        // logcat must have nothing under the tag.
        assertTrue(text, text.contains("enc:rsa:v1{"))
        assertTrue(!text.contains("secret line"))
        assertTrue(ShadowLog.getLogsForTag("FileTest").isEmpty())
    }
}
