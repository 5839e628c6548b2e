/*
 * Replaces zdcquc's static native methods under Robolectric: each one appends its name and
 * arguments, space-separated, to one static list in call order, which tests compare as text, e.g.
 * "finishInit 1".
 */
package com.Nortador.zdcq.test;

import com.Nortador.zdcq.uc.zdcquc;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the native engine's side (libcocos2dcpp is not built here): records each native call.
 */
@Implements(zdcquc.class)
public class ShadowZdcquc extends ShadowActivity {
    /**
     * Shared by every test in the JVM; ZdcqucTest clears it before each test, Start never does.
     */
    public static final List<String> calls = new ArrayList<String>();

    @Implementation
    protected static void finishInit(int versionCode) {
        calls.add("finishInit " + versionCode);
    }

    @Implementation
    protected static void Login(String string, String string2, String string3) {
        calls.add("Login " + string + " " + string2 + " " + string3);
    }

    @Implementation
    protected static void endGame() {
        calls.add("endGame");
    }

    @Implementation
    protected static void callLogin() {
        calls.add("callLogin");
    }
}
