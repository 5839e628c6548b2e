/*
 * Gives every test the same start: the static call lists are emptied, the UCGameSDK singleton is
 * set back to answer pay as unpaid, and a new activity is built and resumed. The singleton's
 * session id is not reset, so tests read it afresh after each login. Tests assert on records kept
 * in order: ShadowZdcquc.calls for the engine, lines under the UCGameSDK log tag for the SDK, the
 * dialogs Robolectric saw shown, and MobclickAgent calls through the nested shadow. Most tests
 * start with init, and the login ones with init then login, so native call indexes count from
 * finishInit at 0.
 */
package com.Nortador.zdcq.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import cn.uc.gamesdk.UCGameSDK;

import com.Nortador.zdcq.uc.zdcquc;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Each job of zdcquc driven as the engine drives it: a static entry point on the launched
 * activity, then the main looper idled. The native side is seen through ShadowZdcquc, the SDK's
 * through what its stand-in logs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowZdcquc.class, ZdcqucTest.ShadowMobclickAgent.class})
public class ZdcqucTest {
    // Built anew for each test by launch and kept so a test can drive further lifecycle steps,
    // such as pause.
    private ActivityController<zdcquc> controller;
    private zdcquc activity;

    @Before
    public void launch() {
        // Both lists are static and outlive a test, so without clearing, calls from an earlier
        // test would shift the indexes checked here.
        ShadowZdcquc.calls.clear();
        ShadowMobclickAgent.calls.clear();
        UCGameSDK.defaultSDK().setPaid(false);
        // setup() takes the activity through create, start and resume, so onResume has already
        // reached MobclickAgent when a test begins.
        controller = Robolectric.buildActivity(zdcquc.class).setup();
        activity = controller.get();
    }

    // Runs the tasks queued on the main looper that are due; tests call it after each entry point
    // so anything that entry point posted has run before they check.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Collects, in order, the message of every line logged under UCGameSDK; the SDK stub writes
    // one per call as the name plus its arguments in brackets, e.g. "login [<sid>]".
    private static List<String> sdkCalls() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UCGameSDK")) {
            calls.add(item.msg);
        }
        return calls;
    }

    // Casts to AlertDialog, so it only works for dialogs of that type.
    private static CharSequence message(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getMessage();
    }

    private static void init() {
        zdcquc.initSDK();
        idle();
    }

    // Login always follows init here, so finishInit is native call 0 and the first Login is call
    // 1.
    private static void initAndLogin() {
        init();
        zdcquc.login();
        idle();
    }

    @Test
    public void launchReadsTheManifestVersionAndShowsTheGlView() {
        // Expects localVersion to be 1 right after launch, before any entry point runs, and the
        // content view to be the GL view that onCreateView returned.
        assertEquals(1, zdcquc.localVersion);
        assertTrue(shadowOf(activity).getContentView() instanceof Cocos2dxGLSurfaceView);
    }

    @Test
    public void initSdkInitialisesWithTheConfigThenTellsTheEngine() {
        init();
        // Two dialogs are expected: the first, already dismissed once init finished, and the
        // latest, still showing afterwards.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertEquals("正在初始化", message(dialogs.get(0)));
        assertTrue(shadowOf(dialogs.get(0)).hasBeenDismissed());
        assertEquals("正在加载...", message(ShadowDialog.getLatestDialog()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // containsAll ignores order and other lines, so only presence is checked;
        // "featureSwitch=true,false" is FeatureSwitch.toString for first true and second false.
        assertTrue(sdkCalls().containsAll(Arrays.asList("setOrientation [LANDSCAPE]", "setLoginUISwitch [USE_WIDGET]",
                "initSDK [DEBUG, false, cpId=30017 gameId=538871 serverId=2970 featureSwitch=true,false]")));
        // The engine is told once that init finished, with version code 1.
        assertEquals(Collections.singletonList("finishInit 1"), ShadowZdcquc.calls);
    }

    @Test
    public void initSdkWithoutNetworkAsksForSettingsThenRetries() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the test can restore the network before the retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the app is expected to prompt and stop before any SDK or native
        // call.
        shadowOf(cm).setActiveNetworkInfo(null);
        init();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("网络未连接,请设置网络", message(dialog));
        // The first dialog shown must already be closed when the network prompt appears.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertFalse(sdkCalls().toString().contains("initSDK"));
        assertTrue(ShadowZdcquc.calls.isEmpty());
        // The positive button is expected to open the system settings screen for a result, with
        // request code 0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_SETTINGS, started.intent.getAction());
        assertEquals(0, started.requestCode);
        // The network comes back before the result arrives, and the result code is CANCELED, so
        // the retry is expected whatever settings returned.
        shadowOf(cm).setActiveNetworkInfo(network);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle();
        // Still a single finishInit: the first attempt reached neither the SDK nor the engine.
        assertEquals(Collections.singletonList("finishInit 1"), ShadowZdcquc.calls);
    }

    @Test
    public void newerVersionOffersTheDownload() {
        init();
        // A remote version one above the local one counts as newer.
        zdcquc.cheackVersion("http://localhost/zdcq.apk", zdcquc.localVersion + 1);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("版本更新", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button is expected to open the download URL in a VIEW intent; the native
        // list stays at finishInit alone, so no login starts.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("http://localhost/zdcq.apk"), started.getData());
        assertEquals(Collections.singletonList("finishInit 1"), ShadowZdcquc.calls);
    }

    @Test
    public void sameVersionGoesToLogin() {
        init();
        // An equal version is not newer, so the flow goes on to login and the engine gets the
        // session id in all three Login arguments.
        zdcquc.cheackVersion("http://localhost/zdcq.apk", zdcquc.localVersion);
        idle();
        // Read after the flow because the SDK stub makes a new UUID on every login.
        String sid = UCGameSDK.defaultSDK().getSid();
        assertEquals(Arrays.asList("finishInit 1", "Login " + sid + " " + sid + " " + sid), ShadowZdcquc.calls);
    }

    @Test
    public void loginShowsTheFloatButtonAndHandsTheSessionToTheEngine() {
        initAndLogin();
        // The loading dialog from init is expected to be closed once login succeeds.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String sid = UCGameSDK.defaultSDK().getSid();
        List<String> calls = sdkCalls();
        // Only the last three SDK lines are compared, since the earlier ones come from init; the
        // float button is expected at x 100, y 50, visible.
        assertEquals(Arrays.asList("login [" + sid + "]", "createFloatButton []", "showFloatButton [100.0, 50.0, true]"),
                calls.subList(calls.size() - 3, calls.size()));
        assertEquals("Login " + sid + " " + sid + " " + sid, ShadowZdcquc.calls.get(1));
    }

    @Test
    public void logoutDropsTheFloatButtonAndLogsInAgain() {
        initAndLogin();
        // The stub sets the id to null on logout and makes a new one on the next login, so
        // differing ids show that login ran again.
        String first = UCGameSDK.defaultSDK().getSid();
        zdcquc.logout();
        idle();
        String second = UCGameSDK.defaultSDK().getSid();
        assertFalse(first.equals(second));
        List<String> calls = sdkCalls();
        // With n lines logged, subList(n - 5, n - 2) takes the three lines before the last two,
        // which are left unchecked.
        assertEquals(Arrays.asList("logout [" + first + "]", "destoryFloatButton []", "login [" + second + "]"),
                calls.subList(calls.size() - 5, calls.size() - 2));
        // Index 2: finishInit, the first Login, then this one.
        assertEquals("Login " + second + " " + second + " " + second, ShadowZdcquc.calls.get(2));
    }

    // Captures what zdcquc prints to System.out during the purchase, putting the real stream back
    // even if the call throws; the amount 600 reaches PaymentInfo as the float 600.0.
    private String buy() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            zdcquc.buy("r7", "hero", "12", "3", "s3", "http://localhost/notify", 600);
            idle();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void buyReportsTheRoleThenPaysUnpaid() {
        String printed = buy();
        List<String> calls = sdkCalls();
        // Index 1 is skipped, so one SDK line between notifyZone and submitExtendData is not
        // checked; by the expected text, "3" becomes both zoneId and the pay customInfo, and "s3"
        // the zone name.
        assertEquals(Arrays.asList("notifyZone [s3, r7, hero]",
                "submitExtendData [loginGameRole, {\"roleId\":\"r7\",\"roleName\":\"hero\",\"roleLevel\":\"12\",\"zoneId\":\"3\",\"zoneName\":\"s3\"}]",
                "pay [serverId=2970 roleId=r7 roleName=hero grade=12 notifyUrl=http://localhost/notify customInfo=3 amount=600.0, false]"),
                Arrays.asList(calls.get(0), calls.get(2), calls.get(3)));
        // The unpaid answer (code -1 from the stub) must print nothing.
        assertEquals("", printed);
    }

    @Test
    public void paidBuyPrintsTheOrder() {
        UCGameSDK.defaultSDK().setPaid(true);
        // matches() covers the whole output, so exactly one line is allowed, with no line break: a
        // 36-character UUID order id, the amount, the stub's pay way 0 and its empty pay way name,
        // each followed by a comma.
        assertTrue(buy().matches("[0-9a-f-]{36},600.0,0,"));
    }

    /** Keeps the JVM alive: System.exit ends in a SecurityException that names the status. */
    private static class NoExit extends SecurityManager {
        /**
         * Allows every other check, so installing this manager changes nothing but exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // Thrown inside System.exit, so the JVM keeps running and the status reaches the test
            // in the message.
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void backMenuExitsThroughTheSdk() {
        initAndLogin();
        // Installed only around the call and removed in finally, so a failure cannot leave exit
        // blocked for later tests.
        System.setSecurityManager(new NoExit());
        try {
            zdcquc.backMenu();
            // backMenu itself must not throw; the exit, with status 0, comes out of the work
            // idle() runs.
            assertEquals("exit 0", assertThrows(SecurityException.class, ZdcqucTest::idle).getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        List<String> calls = sdkCalls();
        // These must be the last two SDK lines, with the float button dropped after exitSDK.
        assertEquals(Arrays.asList("exitSDK []", "destoryFloatButton []"), calls.subList(calls.size() - 2, calls.size()));
    }

    @Test
    public void resumeAndPauseReachUmeng() {
        // Only pause is driven here; the onResume entry came from setup in launch.
        controller.pause();
        assertEquals(Arrays.asList("onResume", "onPause"), ShadowMobclickAgent.calls);
    }

    @Test
    public void foregroundFollowsTheProcessImportance() {
        // With Robolectric's default process list the app is expected to count as in the
        // foreground.
        assertTrue(activity.isAppOnForeground());
        RunningAppProcessInfo process = new RunningAppProcessInfo(activity.getPackageName(), 1, null);
        // Replacing the list with one process of this package at IMPORTANCE_CACHED must flip the
        // answer to false.
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        assertFalse(activity.isAppOnForeground());
    }

    /** Records each call from the activity, then runs the real MobclickAgent. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Static, so launch clears it along with ShadowZdcquc.calls.
         */
        static final List<String> calls = new ArrayList<String>();

        @Implementation
        protected static void onResume(Context context) {
            calls.add("onResume");
            // The reflector with @Direct calls the real MobclickAgent method past this shadow;
            // calling MobclickAgent.onResume here would land back in the shadow and recurse.
            reflector(Agent.class).onResume(context);
        }

        @Implementation
        protected static void onPause(Context context) {
            calls.add("onPause");
            reflector(Agent.class).onPause(context);
        }

        @ForType(MobclickAgent.class)
        interface Agent {
            @Static
            @Direct
            void onResume(Context context);

            @Static
            @Direct
            void onPause(Context context);
        }
    }
}
