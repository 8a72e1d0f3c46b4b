/*
 * Turns a money string into display form: it splits the string into a whole part and a fractional
 * part, rewrites the separators according to the format chosen through setFormat, and can append a
 * suffix. The format field is static and shared by every caller, so a call to setFormat changes
 * the result of every later call, whichever caller makes it.
 */
package com.brarador.vexemphim.common;

import com.brarador.vexemphim.Application;

public class MoneyFormatter {

    private static String suffix = Application.decodeString("");
    /**
     * Starts as FORMAT_1. formatAmount compares it by string content, so a value that matches
     * neither FORMAT_1 nor FORMAT_2 keeps the initial replacement strings.
     */
    public static String format = VXPConstants.TYPE_MONEY.FORMAT_1.getFormat();

    public static void setFormat(VXPConstants.TYPE_MONEY format) {
        MoneyFormatter.format = format.getFormat();
    }

    public static String formatMoney(String moneyStr) {
        return formatAmount(moneyStr) + Application.decodeString("") + suffix;
    }

    /**
     * Gives the same result as formatMoney when addSuffix is true, and only the formatted amount
     * otherwise.
     */
    public static String formatMoneyWithSuffix(String moneyStr, boolean addSuffix) {
        if (addSuffix) {
            return formatAmount(moneyStr) + Application.decodeString("") + suffix;
        }
        return formatAmount(moneyStr);
    }

    private static String formatAmount(String moneyStr) {
        try {
            String replacegroupingSeparator = "";
            String replaceDecimalSeparator = Application.decodeString("");
            // strings[0] is treated as the whole part and strings[1], when present, as the
            // fractional part. String.split drops trailing empty strings, so an input ending in
            // the separator yields a single element.
            String[] strings = moneyStr.split(Application.decodeString(""));
            if (format.compareTo(VXPConstants.TYPE_MONEY.FORMAT_1.getFormat()) == 0) {
                replacegroupingSeparator = Application.decodeString("");
                replaceDecimalSeparator = Application.decodeString("");
            } else if (format.compareTo(VXPConstants.TYPE_MONEY.FORMAT_2.getFormat()) == 0) {
                replacegroupingSeparator = Application.decodeString("");
                replaceDecimalSeparator = Application.decodeString("");
            }
            // With no fractional part, the whole input goes through two replaceAll passes. The
            // first removes one pattern and the second puts the chosen grouping separator in place
            // of another.
            if (strings.length < 2) {
                return moneyStr.replaceAll(Application.decodeString(""), "").replaceAll(Application.decodeString(""), replacegroupingSeparator);
            } else if (strings[1].length() > 0) {
                return strings[0].replaceAll(Application.decodeString(""), "").replaceAll(Application.decodeString(""), replacegroupingSeparator) +
                        replaceDecimalSeparator +
                        strings[1];
            }
            return strings[0].replaceAll(Application.decodeString(""), "").replaceAll(Application.decodeString(""), replacegroupingSeparator);
        } catch (Exception e) {
            return moneyStr;
        }

    }
}
