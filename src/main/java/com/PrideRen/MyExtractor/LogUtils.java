/*
 * Both log overloads have empty bodies, so every call ignores its argument.
 */
package com.PrideRen.MyExtractor;

public class LogUtils {

    public static void log(String content) {
    }

    public static void log(int depth) {
    }
}
