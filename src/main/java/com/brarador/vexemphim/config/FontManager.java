/*
 * Resolves a font style to a registered typeface, or else to the matching system default. The map
 * is static, so fonts registered through VXPConfigBuilder.addFont apply to every later lookup in
 * the process.
 */
package com.brarador.vexemphim.config;

import android.graphics.Typeface;

import com.brarador.vexemphim.common.VXPConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds custom typefaces per font style, falling back to the system defaults.
 */
public class FontManager {
    /**
     * Keyed by each style's getValue(). A later registration for the same style replaces the
     * earlier one, and getFont treats a registered null as no entry.
     */
    private static Map<Integer, Typeface> typefaces = new HashMap<>();

    public static void registerFont(VXPConstants.FONT_STYLE font_style, Typeface typeface) {
        typefaces.put(font_style.getValue(), typeface);
    }

    public static Typeface getFont(VXPConstants.FONT_STYLE font_style) {
        Typeface typeface = typefaces.get(font_style.getValue());
        if (typeface == null) {
            switch (font_style) {
                case NORMAL:
                    return Typeface.defaultFromStyle(Typeface.NORMAL);
                case BOLD:
                    return Typeface.defaultFromStyle(Typeface.BOLD);
                case ITALIC:
                    return Typeface.defaultFromStyle(Typeface.ITALIC);
                case BOLD_ITALIC:
                    return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
        } else {
            return typeface;
        }
        // Reached only for a style that matches none of the four cases handled above.
        return Typeface.defaultFromStyle(Typeface.NORMAL);
    }

}
