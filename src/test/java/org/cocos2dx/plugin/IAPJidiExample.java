/*
 * Drives IAPJidi by hand under Robolectric, so a person can watch its log and printed output
 * rather than have anything asserted. Pay codes and the hint text come from system properties,
 * with "1" and "Hello" when they are not set. Each call that posts work to the main thread is
 * followed by idle(), so that work runs before the next step.
 */
package org.cocos2dx.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Loads the plug-in as the game's framework does and calls each of its jobs. Not part of the test
 * run; start it with: mvn -q test -Dtest=IAPJidiExample -DpayCodes=1,8,abc -Dhint=Hello
 */
@RunWith(RobolectricTestRunner.class)
public class IAPJidiExample {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IAPJidi plugin = new IAPJidi(activity);
        plugin.setDebugMode(true);
        plugin.configDeveloperInfo(new Hashtable<String, String>());
        idle();
        // The -1 limit keeps empty entries, so "1,,8" also pays with an empty code; with no
        // property set, only "1" is paid.
        for (String payCode : System.getProperty("payCodes", "1").split(",", -1)) {
            Hashtable<String, String> cpInfo = new Hashtable<>();
            cpInfo.put("payCode", payCode);
            plugin.payForProduct(cpInfo);
            idle();
        }
        plugin.showHint(System.getProperty("hint", "Hello"));
        idle();
        // Reads the toast only after the idle() above, because showHint's toast appears only once
        // the main looper has run.
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("musicEnable: " + plugin.musicEnable());
        plugin.moreGame();
        idle();
        System.out.println("exitGame: " + plugin.exitGame());
        idle();
    }
}
