/*
 * Gated debug output: when showLog is true, each message goes to Android logcat and is forwarded
 * to the Unity side with level 0, 1 or 2 for log, debug and error.
 */
package com.unity3d.player.utils;

import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public class Logger {
    public static  boolean  showLog;
    public static void log(String value){
        if(!showLog)return;
        Log.i("log======:",value);
        UnityPlayerActivity.SendLog2Unity(0,value);
    }
    public static void debug(String value){
        if(!showLog)return;
        Log.d("debug======:",value);
        UnityPlayerActivity.SendLog2Unity(1,value);
    }
    public static void error(Exception e){
        if(!showLog)return;
        Log.e("error======:",e.toString());
        UnityPlayerActivity.SendLog2Unity(2,e.toString());
    }
}
