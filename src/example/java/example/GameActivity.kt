package example

import android.content.Intent
import android.os.Bundle
import com.evtelin.sdk.TrackingSdk
import com.unity3d.player.UnityPlayerActivity
import com.zennerel.sdk.MergeSdk
import com.zennerel.sdk.interfaces.outside.IMergeListener
import com.zennerel.sdk.models.outside.MergeUserResult
import java.util.UUID

/**
 * The host's part of a game: it sets the merge listener, initialises the SDK with the game's app id
 * and key, and opens the login once init is done; it also starts the tracking SDK and tracks one
 * event. Activity and permission results are handed on to the merge SDK. The Application and the
 * SDK's settings are the manifest's. Each callback is printed as it arrives.
 */
class GameActivity : UnityPlayerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MergeSdk.setSdkListener(object : IMergeListener {
            override fun onInit() {
                println("==> onInit")
                TrackingSdk.getInstance().init(this@GameActivity, APP_ID, APP_KEY, UUID.randomUUID().toString())
                TrackingSdk.getInstance().trackEvent("game_start")
                MergeSdk.showLogin()
            }

            override fun onLoginResult(result: MergeUserResult) = println("==> onLoginResult: $result")

            override fun onLogout() = println("==> onLogout")

            override fun onPayResult(orderId: String) = println("==> onPayResult: $orderId")

            override fun onSubmitRoleInfoResult(message: String) = println("==> onSubmitRoleInfoResult: $message")

            override fun onExitResult() = println("==> onExitResult")

            override fun onResult(code: Int, message: String) = println("==> onResult: $code $message")
        })
        MergeSdk.initSdk(this, APP_ID, APP_KEY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MergeSdk.onMergeActivityResult(this, requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MergeSdk.onMergeRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    companion object {
        /** The game's id and key on the merge platform (the config asset's GAME_APP_ID). */
        const val APP_ID = "10001"
        const val APP_KEY = "key-10001"
    }
}
