/*
 * Runs as a bound service that gives clients a binder with two calls. One call reports the
 * emulator check, and the other stops the service and ends its process. Destroying the service
 * also kills the process.
 */
package com.plugin.simulator.jni

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Process

import com.plugin.aidl.com.plugin.simulator.IEmulatorCheck

import kotlin.system.exitProcess

class EmulatorCheckService: Service() {

    private val mHandler = Handler()

    override fun onBind(intent: Intent?): IBinder {
        return object : IEmulatorCheck.Stub() {

            override fun isEmulator() : Boolean {
                // Any exception thrown by the check is reported as false instead of reaching the
                // client.
                return runCatching {
                    EmulatorDetectUtil.isSimulator(this@EmulatorCheckService)
                }.getOrDefault(false)
            }

            override fun kill() {
                stopSelf()
                // exitProcess runs 500 ms later on the handler's looper, after kill() has returned
                // to the caller.
                mHandler.postDelayed({ exitProcess(0) }, 500)
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Process.killProcess(Process.myPid())
    }

}
