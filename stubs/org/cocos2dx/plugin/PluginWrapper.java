// Stand-in for the cocos2d-x plug-in framework's PluginWrapper, part of the game that hosts this
// plug-in; no registry serves it. It holds only the member that IAPJidi calls.
package org.cocos2dx.plugin;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {

    /** Posts the runnable to the main Looper, where the game's UI thread runs it. */
    public static void runOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
