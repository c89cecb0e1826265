package example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.welmefen.sdk.ImplSdk
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import testsupport.TestSupport
import kotlin.system.exitProcess

/**
 * The start command (README: `mvn -B test-compile exec:exec`): starts the program under Robolectric,
 * which creates the Application named in the manifest and runs its start-up, then prints what it
 * started. Each step of the start is one block in [start].
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
class StartApp {

    @Test
    fun start() {
        val application = RuntimeEnvironment.getApplication()
        println("==> Application started: ${application.javaClass.name}")

        val proxy = ImplSdk::class.java.getDeclaredField("mProxy").apply { isAccessible = true }.get(ImplSdk)
        println("==> ImplSdk loaded: ${ImplSdk.getImplSdkName().ifEmpty { "(no RunningImplName)" }} -> ${proxy?.javaClass?.name ?: "nothing"}")

        // The game: the stand-in servers, then the example's game activity, which inits the merge
        // SDK and, on init, opens the login (its callbacks print as they arrive). The window and
        // each dialog shown are saved as PNGs until the login screen shows.
        StandInServer.start()
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        val saved = mutableSetOf<Any>()
        TestSupport.waitUntil(timeoutMs = 30_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            ShadowDialog.getShownDialogs().filter { it.isShowing && saved.add(it) }.forEach {
                snapshot(it.window!!.decorView, "dialog-${saved.size}-${it.javaClass.simpleName}")
            }
            saved.any { it.javaClass.simpleName.endsWith("LoginDialog") }
        }
        snapshot(game.window.decorView, "window")

        // The game's tracked event reaches the stand-in tracking server at the SDK's first upload
        // after it is stored: at init, or a minute later.
        TestSupport.waitUntil(timeoutMs = 90_000) { StandInServer.lastCall("tracking", "sdk/event") != null }
        println("==> tracking upload: ${StandInServer.lastCall("tracking", "sdk/event").form()["data"]}")
    }

    private fun snapshot(view: View, name: String) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start/$name.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("==> saved ${file.path}")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
