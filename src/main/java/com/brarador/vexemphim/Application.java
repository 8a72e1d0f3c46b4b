package com.brarador.vexemphim;

/**
 * Stand-in for the SDK's string decoder. The real values behind these calls are hidden
 * and are not recreated here: both methods hand back their argument unchanged.
 */
public class Application {
    public static String skCExn(String value) {
        return value;
    }

    public static String decodeString(String value) {
        return value;
    }
}
