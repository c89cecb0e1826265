/*
 * Exercises BaseApiController through Api against StandInServer. It covers path requests relative
 * to a base URL set by initPathRequest, JSON and form posts to full URLs, and a typed GET. Each
 * test registers a route, sends through Api, waits on the callback with TestSupport.waitUntil and
 * then checks both the callback values and the request the server recorded through lastCall. setUp
 * starts the server and inits Api with the application before every test.
 */
package com.plugin.request

import android.os.Looper
import com.plugin.request.controllers.BaseApiController
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.interfaces.IRequestGetCallback
import com.plugin.request.models.RequestCode
import com.plugin.request.utils.JsonUtil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer
import testsupport.TestSupport

/** The request layer as the SDKs' ApiControllers use it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RequestTest {

    /**
     * Api has no members of its own, so every call runs BaseApiController's code.
     */
    private object Api : BaseApiController()

    /**
     * Both callbacks store into the same fields, so a test can only tell them apart by code; await
     * waits until code is non-null.
     */
    private class Result : IRequestCallback {
        var code: RequestCode? = null
        var msg = ""
        var data = ""
        var onMainThread = false

        override fun onSuccess(code: RequestCode, msg: String, data: String) = record(code, msg, data)

        override fun onFailed(code: RequestCode, msg: String, data: String) = record(code, msg, data)

        private fun record(code: RequestCode, msg: String, data: String) {
            this.code = code
            this.msg = msg
            this.data = data
            // Checked by the first test, which expects callbacks delivered on the main thread.
            onMainThread = Looper.myLooper() == Looper.getMainLooper()
        }
    }

    /**
     * Polls until a callback has set code, using waitUntil's default timeout, and returns the same
     * Result so assertions can be chained.
     */
    private fun Result.await(): Result = apply { TestSupport.waitUntil { code != null } }

    @Before
    fun setUp() {
        TestSupport.startServer()
        Api.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun jsonPathPostSendsSortedBodyAndSignedHeader() {
        // The route is registered for Sdk/RequestTest/login, and the call below to
        // Sdk/RequestTest/login/7 is expected to be served by it; lastCall is looked up with the
        // full path.
        StandInServer.route("sdk-api", "Sdk/RequestTest/login") { call ->
            StandInServer.ok(JSONObject().put("username", call.json().getString("username")))
        }
        // The base URL joins the sdk-api host to the server's port, and postPathRequest paths are
        // sent relative to it.
        Api.initPathRequest(RuntimeEnvironment.getApplication(), "https://sdk-api.localhost:${StandInServer.PORT}")
        // sortJSONObject puts the keys in order, so the body reaches the server as channel before
        // username, as the assertion on call.body checks.
        val body = JsonUtil.sortJSONObject(JSONObject().put("username", "alice").put("channel", "10000"))

        val result = Result()
        // The map is sent as request headers, so the server records auth as sign-7.
        Api.postPathRequest("Sdk/RequestTest/login/7", body.toString(), mapOf("auth" to "sign-7"), result)

        result.await()
        assertEquals(RequestCode.Success, result.code)
        assertEquals("success", result.msg)
        // data is expected to hold just the object the route put in ok, and msg to be success.
        assertEquals("{\"username\":\"alice\"}", result.data)
        assertTrue(result.onMainThread)
        val call = StandInServer.lastCall("sdk-api", "Sdk/RequestTest/login/7")
        assertEquals("{\"channel\":\"10000\",\"username\":\"alice\"}", call.body)
        assertEquals("sign-7", call.headers["auth"])
        assertTrue(call.headers["content-type"]!!.startsWith("application/json"))
    }

    @Test
    fun jsonPostToFullUrlCarriesDefaultHeaders() {
        StandInServer.route("usinit", "RequestTest/init") { call ->
            StandInServer.ok(JSONObject().put("gameId", call.json().getString("gameId")))
        }
        // The test expects the default headers netbuildversion 2.2.1 and accept-language zh-CN on
        // top of the sign header given here.
        Api.initUrlRequest(RuntimeEnvironment.getApplication())

        val result = Result()
        Api.postUrlRequest(
            "https://usinit.localhost:${StandInServer.PORT}/RequestTest/init",
            "{\"gameId\":\"g1\"}", mapOf("sign" to "s1"), result
        )

        result.await()
        assertEquals(RequestCode.Success, result.code)
        assertEquals("{\"gameId\":\"g1\"}", result.data)
        val call = StandInServer.lastCall("usinit", "RequestTest/init")
        assertEquals("s1", call.headers["sign"])
        assertEquals("2.2.1", call.headers["netbuildversion"])
        assertEquals("zh-CN", call.headers["accept-language"])
    }

    @Test
    fun plainGetParsesTheBodyToTheAskedType() {
        // raw answers a bare JSON object echoing the HTTP method, and getUrlRequest is expected to
        // parse that body into a JSONObject.
        StandInServer.route("reqtest", "ip") { call -> StandInServer.raw(JSONObject().put("ipStr", call.method)) }
        Api.initUrlRequest(RuntimeEnvironment.getApplication())

        var ip: JSONObject? = null
        var failure: String? = null
        Api.getUrlRequest("https://reqtest.localhost:${StandInServer.PORT}/ip", JSONObject::class.java,
            object : IRequestGetCallback<JSONObject> {
                override fun onSuccess(code: RequestCode, msg: String?, data: JSONObject) {
                    ip = data
                }

                override fun onFailed(code: RequestCode, msg: String?, data: String?) {
                    failure = msg
                }
            })

        TestSupport.waitUntil { ip != null || failure != null }
        // If onFailed ran, its message is compared with GET instead, so a broken request shows its
        // reason in the assertion output.
        assertEquals("GET", ip?.getString("ipStr") ?: failure)
    }

    @Test
    fun formPostToFullUrlWorksWithoutInitFormRequest() {
        StandInServer.route("track", "RequestTest/event") { call ->
            StandInServer.form(1, "ok", JSONObject().put("sucIds", JSONArray().put(call.form()["db_id"])))
        }

        val result = Result()
        // Neither initFormRequest nor initUrlRequest runs in this test; only setUp's init precedes
        // the form post.
        Api.postFormRequest(
            "https://track.localhost:${StandInServer.PORT}/RequestTest/event",
            mapOf("appid" to "a1", "db_id" to "5"), emptyMap(), result
        )

        result.await()
        assertEquals(RequestCode.Success, result.code)
        assertEquals("ok", result.msg)
        // form(1, ...) is expected to map to Success with msg ok; the failure test below uses
        // state 0.
        assertEquals("{\"sucIds\":[\"5\"]}", result.data)
        val call = StandInServer.lastCall("track", "RequestTest/event")
        assertEquals("a1", call.form()["appid"])
        assertTrue(call.headers["content-type"]!!.startsWith("application/x-www-form-urlencoded"))
    }

    @Test
    fun failuresReachOnFailedWithTheServerMessage() {
        val base = "https://sdk-api.localhost:${StandInServer.PORT}"
        StandInServer.route("sdk-api", "Sdk/RequestTest/fail") { StandInServer.fail("密码错误") }
        StandInServer.route("track", "RequestTest/fail") { StandInServer.form(0, "签名错误", null) }
        Api.initPathRequest(RuntimeEnvironment.getApplication(), base)
        Api.initUrlRequest(RuntimeEnvironment.getApplication())

        // An envelope that reports failure
        val envelope = Result()
        // fail gives an envelope that reports failure, and its message is expected in msg.
        Api.postPathRequest("Sdk/RequestTest/fail", "{}", emptyMap(), envelope)
        assertEquals(RequestCode.Failed, envelope.await().code)
        assertEquals("密码错误", envelope.msg)

        // A form envelope whose state reports failure
        val form = Result()
        Api.postFormRequest("https://track.localhost:${StandInServer.PORT}/RequestTest/fail", emptyMap(), emptyMap(), form)
        assertEquals(RequestCode.Failed, form.await().code)
        assertEquals("签名错误", form.msg)

        // An HTTP error: the server's error body becomes the message
        val http = Result()
        // No route exists for RequestTest/none on the sdk-api host, so the server answers with an
        // error body starting no route for POST, and the test expects that text in msg.
        Api.postUrlRequest("$base/RequestTest/none", "{}", emptyMap(), http)
        assertEquals(RequestCode.Failed, http.await().code)
        assertTrue(http.msg, http.msg.startsWith("no route for POST sdk-api /RequestTest/none"))
    }
}
