/*
 * Connects the cocos2d-x IAP plugin interface to the GameInterface billing SDK. The game passes a
 * Hashtable whose "payCode" entry is a decimal number. payForProduct posts it to the main thread,
 * where addPayment maps that number to a billing index string and calls doBilling with
 * mPayCallBack. The callback turns the SDK result code into success, fail or cancel and reports it
 * through payResult to IAPWrapper, using the static mJiDi set by the constructor.
 * configDeveloperInfo initializes the SDK and expects the Context to be an Activity; the remaining
 * methods wrap SDK helpers for hints, music, exit and more games.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import java.util.Hashtable;

public class IAPJidi implements InterfaceIAP{

    // 鉴权支付
    public static final int PAY_INDEX_DIAMOND1 = 1;
    public static final int PAY_INDEX_DIAMOND2 = 2;
    public static final int PAY_INDEX_DIAMOND3 = 3;
    public static final int PAY_INDEX_DIAMOND4 = 4;
    public static final int PAY_INDEX_DIAMOND5 = 5;
    /** 83 礼包 */
    public static final int PAY_INDEX_FISH_LIBAO = 6;
    /** 新退出礼包 */
    public static final int PAY_INDEX_EXIT_LIBAO = 7;
    /** 83钞票 */
    public static final int PAY_INDEX_FISH_LIBAO2 = 8;
    /** 83钻石 */
    public static final int PAY_INDEX_FISH_LIBAO3 = 9;
    /** 登录礼包 */
    public static final int PAY_INDEX_DENGLU_LIBAO = 10;
    /** 首冲礼包 */
    public static final int PAY_INDEX_FIRST_LIBAO = 11;
    /** 主菜单礼包 */
    public static final int PAY_INDEX_MAINMENU_LIBAO = 12;
    /** Midway礼包 */
    public static final int PAY_INDEX_MIDWAY_LIBAO = 13;
    //支付下标
    public static final String PAY_TYPE_DIAMOND1 = "004";
    /**
     * These are the billing index strings passed to doBilling, and several products share one:
     * indexes 6, 8 and 9 all bill "005", while 7 and 10 through 13 all bill "007".
     */
    public static final String PAY_TYPE_DIAMOND2 = "001";
    public static final String PAY_TYPE_DIAMOND3 = "002";
    public static final String PAY_TYPE_DIAMOND4 = "003";
    public static final String PAY_TYPE_DIAMOND5 = "006";
    public static final String PAY_TYPE_FISH_LIBAO ="005";
    public static final String PAY_TYPE_EXIT_LIBAO ="007";
    public static final String PAY_TYPE_FISH_LIBAO2 = "005";
    public static final String PAY_TYPE_FISH_LIBAO3 = "005";
    public static final String PAY_TYPE_DENGLU_LIBAO = "007";
    public static final String PAY_TYPE_FIRST_LIBAO = "007";
    public static final String PAY_TYPE_MAINMENU_LIBAO = "007";
    public static final String PAY_TYPE_MIDWAY_LIBAO = "007";
    private static final String LOG_TAG = "IAPJidi";
    /**
     * Each constructor call sets this field. The static payResult reports every result against the
     * most recently constructed instance.
     */
    private static IAPJidi mJiDi = null;
    /**
     * Static, so setDebugMode on any instance switches logging for all of them. It is false by
     * default, so LogD and LogE print nothing until debug mode is enabled.
     */
    private static boolean mbDebug = false;
    /**
     * Static and shared by all instances; payForProduct writes it and addPayment writes it again.
     */
    private static Hashtable<String, String> curProductInfo = null;
    private Context mContext = null;
    GameInterface.IPayCallback mPayCallBack = new GameInterface.IPayCallback() {

        @Override
        public void onResult(int resultCode, String billingIndex, Object arg2) {
            LogD("IAPJidionResult  resultCode = " + resultCode + " billingIndex = " + billingIndex);
            // Result code 1 maps to success and 2 to failure; 3 and every other code count as
            // cancel.
            switch (resultCode) {
                case 1:
                    payResult(IAPWrapper.PAYRESULT_SUCCESS, "billingIndex = " + billingIndex);
                    break;

                case 2:
                    payResult(IAPWrapper.PAYRESULT_FAIL, "billingIndex = " + billingIndex + " Failed");
                    break;
                default:
                    // resultCode为3或者其它code时，表示取消按钮操作
                    payResult(IAPWrapper.PAYRESULT_CANCEL, "billingIndex = " + billingIndex + " Cancel");
                    break;
            }
        }
    };
    /**
     * Written by the exit callbacks and read back by exitGame.
     */
    boolean exitGame = false;

    IAPJidi(Context context) {
        mContext = context;
        mJiDi = this;
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        // cpInfo must be non-null, because toString is called on it before anything is posted.
        LogD("IAPJiDi configDeveloperInfo " + cpInfo.toString());
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cast requires the constructor's Context to be an Activity. Any exception
                    // here, including a failed cast, is only logged, so the caller never sees an
                    // initialization failure.
                    GameInterface.initializeApp((Activity) mContext);

                } catch (Exception e) {
                    LogE("Developer info is wrong!e = " + e.getLocalizedMessage());
                }
            }
        });
    }

    @Override
    public void payForProduct(Hashtable<String, String> cpInfo) {
        curProductInfo = cpInfo;
        // The work is posted to the main thread, so payForProduct returns before billing starts,
        // and the outcome arrives later through payResult.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                addPayment(curProductInfo);
            }
        });
    }

    protected void addPayment(Hashtable<String, String> cpInfo) {
        try {
            LogD("IAPJiDi addPayment " + cpInfo.toString());
            curProductInfo = cpInfo;
            String id = curProductInfo.get("payCode");
            // A missing or empty payCode reports failure at once, without calling the SDK.
            if ((id == null) || (id.length() == 0)) {
                payResult(IAPWrapper.PAYRESULT_FAIL, "product id error");
            } else {
                // A non-numeric payCode throws NumberFormatException. The catch below handles it
                // and reports a failure with the message "Pay failed".
                int paycode = Integer.parseInt(id);
                String billingIndex;
                // For example, payCode "8" matches PAY_INDEX_FISH_LIBAO2 and bills "005". Any
                // unlisted number, such as "99", falls to the default and bills PAY_TYPE_DIAMOND1,
                // which is "004".
                switch (paycode) {
                    case PAY_INDEX_DIAMOND1:
                        billingIndex = PAY_TYPE_DIAMOND1;
                        break;
                    case PAY_INDEX_DIAMOND2:
                        billingIndex = PAY_TYPE_DIAMOND2;
                        break;
                    case PAY_INDEX_DIAMOND3:
                        billingIndex = PAY_TYPE_DIAMOND3;
                        break;
                    case PAY_INDEX_DIAMOND4:
                        billingIndex = PAY_TYPE_DIAMOND4;
                        break;
                    case PAY_INDEX_DIAMOND5:
                        billingIndex = PAY_TYPE_DIAMOND5;
                        break;
                    case PAY_INDEX_FISH_LIBAO:
                        billingIndex = PAY_TYPE_FISH_LIBAO;
                        break;
                    case PAY_INDEX_EXIT_LIBAO:
                        billingIndex = PAY_TYPE_EXIT_LIBAO;
                        break;
                    case PAY_INDEX_FISH_LIBAO2:
                        billingIndex = PAY_TYPE_FISH_LIBAO2;
                        break;
                    case PAY_INDEX_FISH_LIBAO3:
                        billingIndex = PAY_TYPE_FISH_LIBAO3;
                        break;
                    case PAY_INDEX_DENGLU_LIBAO:
                        billingIndex = PAY_TYPE_DENGLU_LIBAO;
                        break;
                    case PAY_INDEX_FIRST_LIBAO:
                        billingIndex = PAY_TYPE_FIRST_LIBAO;
                        break;
                    case PAY_INDEX_MAINMENU_LIBAO:
                        billingIndex = PAY_TYPE_MAINMENU_LIBAO;
                        break;
                    case PAY_INDEX_MIDWAY_LIBAO:
                        billingIndex = PAY_TYPE_MIDWAY_LIBAO;
                        break;
                    default:
                        billingIndex = PAY_TYPE_DIAMOND1;
                }
                // Nothing is returned here; the SDK reports the outcome through mPayCallBack.
                GameInterface.doBilling(mContext, true, true, billingIndex, null, mPayCallBack);
            }
        } catch (Exception e) {
            LogE("Error during payment e" + e.getLocalizedMessage());
            payResult(IAPWrapper.PAYRESULT_FAIL, "Pay failed");
        }

    }

    private static void payResult(int ret, String msg) {
        // IAPWrapper is notified first and the log line follows. mJiDi is null if no instance was
        // ever constructed.
        IAPWrapper.onPayResult(mJiDi, ret, msg);
        LogD("IAPJiDi payResult : " + ret + " msg : " + msg);
    }

    @Override
    public void setDebugMode(boolean debug) {
        mbDebug = debug;		
    }

    @Override
    public String getSDKVersion() {
        // Both version methods return fixed strings and do not query the SDK.
        return "v20017";
    }

    @Override
    public String getPluginVersion() {
        return "0.1";
    }

    /**
     * Static so that the static payResult and the callback can log. It prints only while mbDebug
     * is true.
     */
    protected static void LogD(String msg) {
        if (mbDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

    protected void LogE(String msg) {
        if (mbDebug) {
            Log.e(LOG_TAG, msg);
        }
    }


    /**
     * 提示信息
     */
    public void showHint(final String hint) {
        LogD("showHint invoked! event : " );
        try {
            // The Toast is shown on the main thread, so it is posted. This try covers only the
            // posting; an exception inside run happens later, outside it.
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, hint, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            LogE("Exception in initializeAppUsGameNameSpCp e = " + e.getLocalizedMessage());

        }

    }

    /**
     * 判断是否有背景音乐
     * 
     * @return true有背景音; false 无背景音
     */
    public boolean musicEnable() {
        // Passes the SDK's music setting straight through.
        return GameInterface.isMusicEnabled();
    }

    /**
     * 退出游戏
     */
    public boolean exitGame() {
        // Reset before each exit prompt, so an earlier confirm or cancel does not carry over into
        // this call.
        exitGame = false;
        GameInterface.exit(mContext, new GameInterface.GameExitCallback() {

            @Override
            public void onConfirmExit() {
                exitGame = true;
                // Ends the process with status 0 once the player confirms.
                System.exit(0);
            }

            @Override
            public void onCancelExit() {
                exitGame = false;
            }
        });
        // Returns whatever the flag holds when GameInterface.exit returns. If confirm has already
        // run, System.exit has ended the process before this line.
        return exitGame;
    }

    /**
     * 更多游戏
     */
    public void moreGame() {
        LogD("moreGame");
        // Opens the SDK's more-games view using the stored Context.
        GameInterface.viewMoreGames(mContext);
    }
}
