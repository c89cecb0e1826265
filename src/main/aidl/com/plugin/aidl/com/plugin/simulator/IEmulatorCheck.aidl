// Emulator check answered by EmulatorCheckService (com.plugin.simulator.jni).
package com.plugin.aidl.com.plugin.simulator;

interface IEmulatorCheck {
    boolean isEmulator();
    void kill();
}
