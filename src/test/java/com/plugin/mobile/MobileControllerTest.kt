/*
 * Tests the device data MobileController reads from the running Application: Android id, OAID,
 * IMEI, network type, ROM, emulator check and user agent, plus the ids UdIdUtils derives from
 * them. Values are staged through Robolectric shadows, system properties and a registered
 * ContentProvider before the controller reads them. After each test the OAID cached in
 * MobileController is cleared by reflection so the next test reads it again.
 */
package com.plugin.mobile

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.Settings
import com.plugin.mobile.controllers.MobileController
import com.plugin.mobile.utils.UdIdUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemProperties

/** Device data that goes into every request, read by MobileController from the running Application. */
@RunWith(RobolectricTestRunner::class)
class MobileControllerTest {

    private val application: Application = RuntimeEnvironment.getApplication()

    @After
    fun forgetCachedOaId() {
        // mOaId is a private field on the MobileController object; setting it to null makes the
        // next loadOaId read the OAID anew.
        MobileController::class.java.getDeclaredField("mOaId").apply { isAccessible = true }.set(MobileController, null)
    }

    @Test
    fun deviceDataForRequests() {
        // Sets ANDROID_ID and marks the active network as Wi-Fi through the shadows before init
        // reads them.
        Settings.Secure.putString(application.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        val manager = application.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, wifi)

        MobileController.init()

        assertEquals("a1b2c3d4", MobileController.loadAndroidId())
        // No MSA implementation and not a vendor with its own id service: the OAID is unknown.
        assertEquals("unKnown", MobileController.loadOaId())
        // The IMEI is unKnown here as well.
        assertEquals("unKnown", MobileController.loadImei())
        assertEquals("WIFI", MobileController.loadDeviceNetworkType())
        assertTrue(MobileController.isWifiConnected())
        // With the default manufacturer the ROM name is the generic Android.
        assertEquals("Android", MobileController.loadDeviceRom())
        assertFalse(MobileController.isSimulator())
        // Without an OAID the udid is a generated one, kept for the next call.
        assertTrue(UdIdUtils.createUdId().startsWith("diy"))
        // Repeated calls give the same udid, while event track ids below differ on every call.
        assertEquals(UdIdUtils.createUdId(), UdIdUtils.createUdId())
        assertNotEquals(UdIdUtils.createEventTrackId(), UdIdUtils.createEventTrackId())
    }

    @Test
    fun vivoOaIdComesFromTheVendorIdProvider() {
        // The manufacturer, the support property set to 1 and a provider under the vendor
        // authority together make loadOaId query that provider.
        ShadowBuild.setManufacturer("vivo")
        ShadowSystemProperties.override("persist.sys.identifierid.supported", "1")
        Robolectric.setupContentProvider(VivoIdProvider::class.java, "com.vivo.vms.IdProvider")

        assertEquals("vivo-oaid-42", MobileController.loadOaId())
        // The same manufacturer also changes the reported ROM name.
        assertEquals("OriginOS", MobileController.loadDeviceRom())
        // With an OAID known, the udid becomes its MD5 hash rather than the generated diy value.
        assertEquals(com.plugin.base.utils.Md5Utils.md5("vivo-oaid-42"), UdIdUtils.createUdId())
    }

    @Test
    fun userAgentKeepsOnlyHeaderSafeCharacters() {
        val saved = System.getProperty("http.agent")
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; 测试机 Build/AP3A)")
        try {
            // Characters that cannot go into a header are dropped: the non-ASCII device name
            // disappears and both spaces around it stay.
            assertEquals("Dalvik/2.1.0 (Linux; U; Android 15;  Build/AP3A)", MobileController.loadDeviceUserAgent())
        } finally {
            // Puts the JVM property back as it was, clearing it if it had no value.
            if (saved == null) System.clearProperty("http.agent") else System.setProperty("http.agent", saved)
        }
    }

    /** The vivo system's id provider: one "value" column. */
    class VivoIdProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Only the OAID path returns a row; any other query gets an empty cursor with the value
         * column.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf("value")).apply { if (uri.path == "/IdentifierId/OAID") addRow(arrayOf("vivo-oaid-42")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }
}
