/*
 * Builds EmulatorCheckService with Robolectric, binds it and asks isEmulator through
 * IEmulatorCheck.Stub.asInterface, first with no property set and then with ro.kernel.qemu
 * overridden to 1.
 */
package com.plugin.simulator

import android.content.Intent
import com.plugin.aidl.com.plugin.simulator.IEmulatorCheck
import com.plugin.simulator.jni.EmulatorCheckService
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemProperties

/** The emulator check, asked over the AIDL binder of EmulatorCheckService. */
@RunWith(RobolectricTestRunner::class)
class EmulatorCheckServiceTest {

    private fun askService(): Boolean {
        // Each call creates a fresh service, so the second answer can reflect the property set
        // between the two calls.
        val binder = Robolectric.buildService(EmulatorCheckService::class.java).create().get().onBind(Intent())
        return IEmulatorCheck.Stub.asInterface(binder).isEmulator
    }

    @Test
    fun serviceAnswersFromTheQemuPropertyReadByTheNativeLibrary() {
        assertFalse(askService())
        // Read through libproperty (PropertiesGet.nativeGet) from the host's system properties.
        ShadowSystemProperties.override("ro.kernel.qemu", "1")
        assertTrue(askService())
    }
}
