/*
 * Tests IAPJidi under Robolectric against the stub billing SDK and the stub framework, and reads
 * results back from the log. The IAPWrapper stub logs each pay result, and the GameInterface stub
 * logs each SDK call. Work the plug-in posts to the main thread runs only when idle() drains the
 * main looper, so tests idle before they check. The billing answer is a static field in the SDK
 * stub: setBillingResult writes it by reflection, and answerUnpaid puts it back after every test.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import cn.cmgame.billing.api.GameInterface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IAPJidiTest {

    private IAPJidi plugin;

    @Before
    public void createPlugin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new IAPJidi(activity);
        plugin.setDebugMode(false);
    }

    /**
     * The field is static, so without this reset a test that set another answer would carry it
     * into later tests.
     */
    @After
    public void answerUnpaid() throws Exception {
        setBillingResult(2);
    }

    /** The billing SDK stand-in answers unpaid; only this test code sets another answer. */
    private static void setBillingResult(int code) throws Exception {
        // The field is private with no setter, so reflection is the only way to change what
        // doBilling answers.
        Field field = GameInterface.class.getDeclaredField("billingResult");
        field.setAccessible(true);
        field.setInt(null, code);
    }

    /**
     * Runs every task queued on the main looper; until then, anything passed to runOnMainThread
     * stays queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Rebuilds the line the IAPWrapper stub logs, e.g. result(1, "product id error") gives
     * "org.cocos2dx.plugin.IAPJidi result 1: product id error".
     */
    private static String result(int code, String msg) {
        return IAPJidi.class.getName() + " result " + code + ": " + msg;
    }

    private String pay(String payCode) {
        Hashtable<String, String> cpInfo = new Hashtable<>();
        // A null code leaves the key out entirely, which tests a missing key apart from an empty
        // one.
        if (payCode != null) {
            cpInfo.put("payCode", payCode);
        }
        plugin.payForProduct(cpInfo);
        idle();
        List<String> results = logs("IAPWrapper");
        // Returns the latest result line, and throws if the payment reported none.
        return results.get(results.size() - 1);
    }

    @Test
    public void configDeveloperInfoInitialisesTheSdkOnTheMainThread() {
        plugin.configDeveloperInfo(new Hashtable<String, String>());
        // Nothing is logged before idling, which shows that initialisation is posted rather than
        // called directly.
        assertTrue(logs("GameInterface").isEmpty());
        idle();
        assertEquals(1, logs("GameInterface").size());
        assertTrue(logs("GameInterface").get(0).startsWith("initializeApp"));
    }

    @Test
    public void configDeveloperInfoWithoutActivityOrCpInfo() {
        // With an Application instead of an Activity, the SDK is never initialised and no pay
        // result is reported.
        IAPJidi offActivity = new IAPJidi(RuntimeEnvironment.getApplication());
        offActivity.setDebugMode(true);
        offActivity.configDeveloperInfo(new Hashtable<String, String>());
        idle();
        assertTrue(logs("GameInterface").isEmpty());
        assertTrue(logs("IAPWrapper").isEmpty());
        assertTrue(logs("IAPJidi").get(1).startsWith("Developer info is wrong!"));

        try {
            plugin.configDeveloperInfo(null);
            fail("a null cpInfo must throw");
        } catch (NullPointerException expected) {
            // The exception comes before anything is posted, so the main looper is still idle.
            assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        }
    }

    @Test
    public void payCodesBillTheirCodes() {
        // Each row pairs a pay code with the billing index it bills; several codes share an index.
        // Under the default unpaid answer, each one reports "billingIndex = … Failed", e.g. code
        // "1" gives index 004.
        String[][] table = {
            {"1", "004"}, {"2", "001"}, {"3", "002"}, {"4", "003"}, {"5", "006"},
            {"6", "005"}, {"7", "007"}, {"8", "005"}, {"9", "005"}, {"10", "007"},
            {"11", "007"}, {"12", "007"}, {"13", "007"}, {"14", "004"},
        };
        for (String[] row : table) {
            assertEquals("payCode " + row[0],
                    result(IAPWrapper.PAYRESULT_FAIL, "billingIndex = " + row[1] + " Failed"), pay(row[0]));
        }
    }

    @Test
    public void sdkAnswersAreReportedAsSuccessFailOrCancel() throws Exception {
        // SDK answers 1, 2 and 3 become SUCCESS, FAIL and CANCEL, with no suffix, " Failed" or "
        // Cancel"; pay code "2" bills index 001.
        setBillingResult(1);
        assertEquals(result(IAPWrapper.PAYRESULT_SUCCESS, "billingIndex = 001"), pay("2"));
        setBillingResult(2);
        assertEquals(result(IAPWrapper.PAYRESULT_FAIL, "billingIndex = 001 Failed"), pay("2"));
        setBillingResult(3);
        assertEquals(result(IAPWrapper.PAYRESULT_CANCEL, "billingIndex = 001 Cancel"), pay("2"));
    }

    @Test
    public void badPayCodesFailWithoutBilling() {
        assertEquals(result(IAPWrapper.PAYRESULT_FAIL, "product id error"), pay(null));
        assertEquals(result(IAPWrapper.PAYRESULT_FAIL, "product id error"), pay(""));
        assertEquals(result(IAPWrapper.PAYRESULT_FAIL, "Pay failed"), pay("abc"));
        // The SDK stub logs every doBilling call, so an empty log proves that none of these codes
        // reached billing.
        assertTrue(logs("GameInterface").isEmpty());
    }

    @Test
    public void debugModeTurnsThePluginLogOnAndOff() {
        assertEquals("v20017", plugin.getSDKVersion());
        assertEquals("0.1", plugin.getPluginVersion());
        pay("abc");
        // With debug mode off, nothing is logged under the plug-in's own tag.
        assertTrue(logs("IAPJidi").isEmpty());
        plugin.setDebugMode(true);
        pay("abc");
        List<String> lines = logs("IAPJidi");
        assertTrue(lines.get(1).startsWith("Error during payment"));
        assertEquals("IAPJiDi payResult : " + IAPWrapper.PAYRESULT_FAIL + " msg : Pay failed", lines.get(2));
    }

    @Test
    public void showHintToastsTheTextFromTheMainThread() {
        plugin.showHint("Hello");
        // The toast is posted, so none exists until the looper runs.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void musicEnableAnswersWhatTheSdkSays() {
        // The SDK stub always answers true, so this checks only that the answer is passed through.
        assertEquals(GameInterface.isMusicEnabled(), plugin.musicEnable());
    }

    @Test
    public void exitGameShowsTheExitDialogAndCancelKeepsTheGame() {
        // exitGame returns false at once while the dialog is still open; the player's answer comes
        // later through the callback.
        assertFalse(plugin.exitGame());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Cancel leaves the plug-in's exitGame field false.
        assertFalse(plugin.exitGame);
    }

    @Test
    public void moreGameOpensTheSdkView() {
        plugin.moreGame();
        // No idle() is needed here, so viewMoreGames is called directly, not posted.
        assertEquals("viewMoreGames", logs("GameInterface").get(0));
    }
}
