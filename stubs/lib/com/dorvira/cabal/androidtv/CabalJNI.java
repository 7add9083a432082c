// Stands in for the game engine's side of the JNI calls (native methods of the game's library).
// Each call is recorded in order and printed, so a run shows what the engine received.
package com.dorvira.cabal.androidtv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CabalJNI {
    private static final List<String> calls = new ArrayList<>();

    private static synchronized void record(String name, Object... args) {
        String call = name + Arrays.toString(args);
        calls.add(call);
        System.out.println("engine <- " + call);
    }

    /** Copy of the calls so far, each as name[arg, ...]. */
    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }

    public static void CallVoidFunc(String func) {
        record(func);
    }

    public static void CallVoidFuncS(String func, String s1) {
        record(func, s1);
    }

    public static void CallVoidFuncSS(String func, String s1, String s2) {
        record(func, s1, s2);
    }

    public static void CallVoidFuncSSS(String func, String s1, String s2, String s3) {
        record(func, s1, s2, s3);
    }

    public static void SetBlockMessage(String message, String title) {
        record("SetBlockMessage", message, title);
    }

    public static void SetCurrency(String currency) {
        record("SetCurrency", currency);
    }

    public static void SetItemCost(int index, String cost) {
        record("SetItemCost", index, cost);
    }

    public static void NotyCouponRequest(boolean success) {
        record("NotyCouponRequest", success);
    }
}
