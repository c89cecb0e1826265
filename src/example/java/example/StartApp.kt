package example

import com.welmefen.sdk.ImplSdk
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.system.exitProcess

/**
 * The start command (README: `mvn -B test-compile exec:exec`): starts the program under Robolectric,
 * which creates the Application named in the manifest and runs its start-up, then prints what it
 * started. Each step of the start is one block in [start].
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val application = RuntimeEnvironment.getApplication()
        println("==> Application started: ${application.javaClass.name}")

        val proxy = ImplSdk::class.java.getDeclaredField("mProxy").apply { isAccessible = true }.get(ImplSdk)
        println("==> ImplSdk loaded: ${ImplSdk.getImplSdkName().ifEmpty { "(no RunningImplName)" }} -> ${proxy?.javaClass?.name ?: "nothing"}")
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
