/*
 * Runs the launch once and prints the outcome rather than asserting: the native calls as
 * ShadowZdcquc recorded them, then each shown dialog's message and whether it is still showing.
 */
package com.Nortador.zdcq.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.Nortador.zdcq.uc.zdcquc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README: mvn -q test -Dtest=Start): launches zdcquc and plays the engine's part,
 * calling initSDK() once it is up. It prints what reaches the SDK stand-in (its log), each native
 * call and each dialog that shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZdcquc.class)
public class Start {
    @Test
    public void start() {
        // Set before the launch so every log line, the SDK stub's included, is printed as it is
        // written.
        ShadowLog.stream = System.out;
        Robolectric.setupActivity(zdcquc.class);
        zdcquc.initSDK();
        // Runs the work that the launch and initSDK posted to the main thread; without it the
        // lists read below may lack those effects.
        shadowOf(Looper.getMainLooper()).idle();
        for (String call : ShadowZdcquc.calls) {
            System.out.println("native " + call);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("dialog " + shadowOf((AlertDialog) dialog).getMessage()
                    + (shadowOf(dialog).hasBeenDismissed() ? " (closed)" : " (showing)"));
        }
    }
}
