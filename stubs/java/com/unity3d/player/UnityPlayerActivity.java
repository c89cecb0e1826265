// Stand-in for the Unity engine's player activity (com.unity3d.player.UnityPlayerActivity), which no
// registry serves: only SendLog2Unity, which the Unity Logger calls. The engine would hand the line
// to the game's scripts; here it goes to logcat under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayerActivity extends Activity {

    /** level: 0 log, 1 debug, 2 error. */
    public static void SendLog2Unity(int level, String message) {
        int priority = level == 2 ? Log.ERROR : level == 1 ? Log.DEBUG : Log.INFO;
        Log.println(priority, "Unity", message);
    }
}
