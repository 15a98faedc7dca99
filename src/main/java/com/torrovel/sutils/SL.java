/*
 * Logging front end; the one-argument methods forward to the tagged overloads with `L_TAG`.
 */
package com.torrovel.sutils;

/**
 * Logs工具类
 */
public class SL {
    public static final String L_TAG = "this";

    public static final void v(String _string) {
        v(L_TAG, _string);
    }

    public static final void e(String _string) {
        e(L_TAG, _string);
    }

    public static final void d(String _string) {
        d(L_TAG, _string);
    }

    public static final void i(String _string) {
        i(L_TAG, _string);
    }

    /**
     * The tagged overloads have empty bodies, so no call in this class writes anything.
     */
    public static final void d(String _tag, String _string) {
    }

    public static final void e(String _tag, String _string) {
    }

    public static final void i(String _tag, String _string) {
    }

    public static final void v(String _tag, String _string) {
    }
}
