package testsupport

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** Shared by the tests: the stand-in server and waiting for work that ends on the main thread. */
object TestSupport {

    fun startServer() {
        StandInServer.start()
        StandInServer.clearCalls()
    }

    /**
     * Runs the main looper until [done] holds, so that callbacks posted from pool threads (network,
     * database) are delivered; fails after [timeoutMs].
     */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
