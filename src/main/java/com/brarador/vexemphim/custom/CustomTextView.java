package com.brarador.vexemphim.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brarador.vexemphim.common.VXPConstants;
import com.brarador.vexemphim.config.FontManager;

/**
 * TextView that draws with the SDK font (FontManager) of its text style.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
        applyFont();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    private void applyFont() {
        int style = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;
        VXPConstants.FONT_STYLE fontStyle;
        switch (style) {
            case Typeface.BOLD:
                fontStyle = VXPConstants.FONT_STYLE.BOLD;
                break;
            case Typeface.ITALIC:
                fontStyle = VXPConstants.FONT_STYLE.ITALIC;
                break;
            case Typeface.BOLD_ITALIC:
                fontStyle = VXPConstants.FONT_STYLE.BOLD_ITALIC;
                break;
            default:
                fontStyle = VXPConstants.FONT_STYLE.NORMAL;
        }
        setTypeface(FontManager.getFont(fontStyle));
    }
}
