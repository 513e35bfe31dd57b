// Stand-in for the cocos2d-x plug-in framework's IAPWrapper, part of the game that hosts this
// plug-in; no registry serves it. It holds only the members that IAPJidi uses.
package org.cocos2dx.plugin;

import android.util.Log;

public class IAPWrapper {

    public static final int PAYRESULT_SUCCESS = 0;
    public static final int PAYRESULT_FAIL = 1;
    public static final int PAYRESULT_CANCEL = 2;

    private static final String LOG_TAG = "IAPWrapper";

    /** Writes the result to the log, tag "IAPWrapper": that is where the game would read it. */
    public static void onPayResult(InterfaceIAP obj, int ret, String msg) {
        // Only logs, whereas the framework passes the result on to the game's native code.
        Log.i(LOG_TAG, obj.getClass().getName() + " result " + ret + ": " + msg);
    }
}
