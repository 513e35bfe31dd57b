// Stand-in for the operator's billing SDK, a billing service that no registry serves. It holds only
// the members that IAPJidi calls. It bills nothing: every billing answers unpaid.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class GameInterface {

    private static final String LOG_TAG = "GameInterface";

    /** The code that doBilling answers: 2, unpaid. Only test code changes it. */
    private static int billingResult = 2;

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object arg);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public static void initializeApp(Activity activity) {
        Log.i(LOG_TAG, "initializeApp " + activity.getClass().getName());
    }

    public static void doBilling(Context context, boolean useSms, boolean repeated, String billingIndex,
            String cpParam, IPayCallback callback) {
        Log.i(LOG_TAG, "doBilling " + billingIndex);
        // The answer comes back at once on the caller's thread, with no payment screen, unlike the
        // SDK.
        callback.onResult(billingResult, billingIndex, null);
    }

    public static boolean isMusicEnabled() {
        // Always true here, whatever the player has chosen, unlike the SDK, which reports its
        // music setting.
        return true;
    }

    /** Asks the player to confirm leaving the game, and tells the callback the answer. */
    public static void exit(Context context, final GameExitCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirmExit();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelExit();
                    }
                })
                .show();
    }

    public static void viewMoreGames(Context context) {
        Log.i(LOG_TAG, "viewMoreGames");
    }
}
