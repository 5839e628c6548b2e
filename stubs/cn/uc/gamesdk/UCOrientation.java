// Stand-in for UC's game SDK (sign-in and billing, not served): only what zdcquc calls.
package cn.uc.gamesdk;

public enum UCOrientation {
    LANDSCAPE
}
