package com.brarador.vexemphim;

import android.graphics.Typeface;

import com.brarador.vexemphim.common.MoneyFormatter;
import com.brarador.vexemphim.common.StringUtils;
import com.brarador.vexemphim.common.VXPConstants;
import com.brarador.vexemphim.config.FontManager;
import com.brarador.vexemphim.config.VXPDefaultConfig;
import com.brarador.vexemphim.custom.CustomTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** The rules the screens rest on: e-mail check, accent-free search, money format, fonts. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @After
    public void tearDown() {
        MoneyFormatter.setFormat(VXPConstants.TYPE_MONEY.FORMAT_1);
        FontManager.registerFont(VXPConstants.FONT_STYLE.NORMAL, null);
        FontManager.registerFont(VXPConstants.FONT_STYLE.ITALIC, null);
    }

    @Test
    public void emailCheck() {
        assertTrue(StringUtils.isValidEmail("an.nguyen@example.com.vn"));
        assertFalse(StringUtils.isValidEmail("an.nguyen@"));
        assertFalse(StringUtils.isValidEmail("an nguyen@example.com"));
        assertFalse(StringUtils.isValidEmail(""));
        assertFalse(StringUtils.isValidEmail(null));
    }

    @Test
    public void normalizeDropsVietnameseAccents() {
        assertEquals("Ho Chi Minh", StringUtils.normalize("Hồ Chí Minh"));
        assertEquals("Da Nang", StringUtils.normalize("Đà Nẵng"));
        assertEquals("rap phim", StringUtils.normalize("rạp phim"));
        assertNull(StringUtils.normalize(null));
    }

    @Test
    public void moneyFormatFollowsTheHostChoice() {
        new VXPDefaultConfig.VXPConfigBuilder("secret", "TEST").setTypeMoneyFormat(VXPConstants.TYPE_MONEY.FORMAT_2);
        assertEquals(VXPConstants.TYPE_MONEY.FORMAT_2.getFormat(), MoneyFormatter.format);
        // an amount the server left out is shown as missing, not a crash
        assertNull(MoneyFormatter.formatMoneyWithSuffix(null, false));
    }

    @Test
    public void fontManagerFallsBackToTheDefaultOfEachStyle() {
        Typeface hostFont = Typeface.create("serif", Typeface.ITALIC);
        FontManager.registerFont(VXPConstants.FONT_STYLE.ITALIC, hostFont);
        assertSame(hostFont, FontManager.getFont(VXPConstants.FONT_STYLE.ITALIC));
        assertEquals(Typeface.NORMAL, FontManager.getFont(VXPConstants.FONT_STYLE.NORMAL).getStyle());
        assertEquals(Typeface.BOLD, FontManager.getFont(VXPConstants.FONT_STYLE.BOLD).getStyle());
        assertEquals(Typeface.BOLD_ITALIC, FontManager.getFont(VXPConstants.FONT_STYLE.BOLD_ITALIC).getStyle());

        // the SDK's text views take the host's font
        Typeface normal = Typeface.create("monospace", Typeface.NORMAL);
        FontManager.registerFont(VXPConstants.FONT_STYLE.NORMAL, normal);
        assertSame(normal, new CustomTextView(RuntimeEnvironment.getApplication()).getTypeface());
    }
}
