// Stand-in for UC's game SDK (sign-in and billing, not served): only what zdcquc calls.
// Each call logs its arguments under the tag "UCGameSDK" and answers at once, so that the game
// runs: init 0, login 0 with a new session id, logout 0 to the logout listener, exit -702 (the
// player confirmed exit). Pay answers unpaid unless a test's own call to setPaid(true) says paid.
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;

/**
 * One shared instance keeps the session id, the paid flag and the logout listener between calls.
 * Logout throws unless a logout listener was set first, and it clears the session id, so getSid
 * gives null until the next login. The second login ignores its hook and only logs its title, and
 * the float-button calls only log.
 */
public class UCGameSDK {
    /** Pay's code when nothing was paid. */
    private static final int PAY_UNPAID = -1;
    private static final UCGameSDK SDK = new UCGameSDK();

    private String sid;
    private boolean paid;
    private UCCallbackListener<String> logoutListener;

    public static UCGameSDK defaultSDK() {
        return SDK;
    }

    private static void log(String call, Object... args) {
        Log.i("UCGameSDK", call + " " + Arrays.toString(args));
    }

    private static void check(UCCallbackListener<?> listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
    }

    /** For tests only: whether pay answers paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        log("setLogoutNotifyListener");
        logoutListener = listener;
    }

    public void setOrientation(UCOrientation orientation) {
        log("setOrientation", orientation);
    }

    public void setLoginUISwitch(UCLoginFaceType type) {
        log("setLoginUISwitch", type);
    }

    public void initSDK(Context ctx, UCLogLevel level, boolean debugMode, GameParamInfo info,
            UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        log("initSDK", level, debugMode, info);
        listener.callback(0, "init");
    }

    public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        sid = UUID.randomUUID().toString();
        log("login", sid);
        listener.callback(0, sid);
    }

    public void login(Activity activity, UCCallbackListener<String> listener, IGameUserLogin hook, String title)
            throws UCCallbackListenerNullException {
        log("login", title);
        login(activity, listener);
    }

    public String getSid() {
        return sid;
    }

    public void logout() throws UCCallbackListenerNullException {
        check(logoutListener);
        log("logout", sid);
        sid = null;
        logoutListener.callback(0, "logout");
    }

    public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
        log("exitSDK");
        listener.callback(-702, "exit");
    }

    public void notifyZone(String serverName, String roleId, String roleName) {
        log("notifyZone", serverName, roleId, roleName);
    }

    public void submitExtendData(String type, JSONObject data) {
        log("submitExtendData", type, data);
    }

    public void pay(Context ctx, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        check(listener);
        log("pay", info, paid);
        if (paid) {
            listener.callback(0, new OrderInfo(UUID.randomUUID().toString(), info.getAmount()));
        } else {
            listener.callback(PAY_UNPAID, null);
        }
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        check(listener);
        log("createFloatButton");
    }

    public void showFloatButton(Activity activity, double x, double y, boolean visible)
            throws UCCallbackListenerNullException {
        log("showFloatButton", x, y, visible);
    }

    public void destoryFloatButton(Activity activity) {
        log("destoryFloatButton");
    }
}
