package com.brarador.vexemphim;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;

import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.common.VXPConstants;
import com.brarador.vexemphim.config.FontManager;
import com.brarador.vexemphim.config.VXPDefaultConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;

/** Job 1: the host configures the SDK. */
@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {

    @After
    public void tearDown() {
        FontManager.registerFont(VXPConstants.FONT_STYLE.BOLD, null);
    }

    @Test
    public void settersGiveTheSdkWhatTheHostSet() {
        Typeface bold = Typeface.create("serif", Typeface.BOLD);
        VXPDefaultConfig.VXPConfigBuilder builder = new VXPDefaultConfig.VXPConfigBuilder("secret", "TEST")
                .setToken(null)
                .setBankToken("bank-token")
                .setTheme(R.style.VXPAppTheme)
                .setTheme(0)
                .setTemplate(VXPConstants.TEMPLATE.TEMPLATE05)
                .setLanguage(VXPConstants.LANGUAGE.EN)
                .setReceiverBookDataBookingInActivityResult(true)
                .setActionKeyReceiverDataBooking("host.booking");
        builder.addFont(VXPConstants.FONT_STYLE.BOLD, bold);
        VXPDefaultConfig.setConfig(builder);

        VXPDefaultConfig.VXPConfigBuilder config = VXPDefaultConfig.getConfig();
        assertEquals("secret", config.getUserInfo().getSecretKey());
        assertEquals("", config.getUserInfo().getToken());       // null token becomes ""
        assertEquals("bank-token", config.getBankToken());
        assertEquals(R.style.VXPAppTheme, config.getTheme());    // theme 0 keeps the one set
        assertEquals(VXPConstants.TEMPLATE.TEMPLATE05.getValue(), config.getTemplate());
        assertEquals(VXPConstants.LANGUAGE.EN.getValue(), config.getLanguage());
        assertTrue(config.getPartnerConfig().isSdkMode());
        assertEquals("host.booking", config.getPartnerConfig().getBankDeeplink());
        assertSame(bold, FontManager.getFont(VXPConstants.FONT_STYLE.BOLD));
    }

    @Test
    public void buildRefusesAMissingOrUnreadableConfig() {
        VXPDefaultConfig.VXPConfigBuilder builder = new VXPDefaultConfig.VXPConfigBuilder("secret", "TEST");
        // neither encrypted config nor phone
        assertNotNull(builder.build());
        // phone but no encrypted config
        builder.getB().setPhone("0901234567");
        assertNotNull(builder.build());
        // encrypted config but no phone
        builder.getB().setPhone("");
        builder.getB().setEncryptedConfig(Base64.encodeToString(new byte[48], Base64.NO_WRAP));
        builder.getB().setDecryptKey("0123456789abcdef");
        assertNotNull(builder.build());
        // everything set, but it cannot be decrypted (the cipher names are hidden), or is shorter than its IV
        builder.getB().setPhone("0901234567");
        assertNotNull(builder.build());
        builder.getB().setEncryptedConfig(Base64.encodeToString(new byte[8], Base64.NO_WRAP));
        assertNotNull(builder.build());
        // nothing was taken from it
        assertNull(builder.getBankCode());
        assertNull(builder.getB().getMerchantCode());
    }

    @Test
    public void configSurvivesSaveAndRestore() {
        VXPDefaultConfig.VXPConfigBuilder saved = SdkTestSupport.configure();
        ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
        Bundle state = new Bundle();
        first.saveInstanceState(state);
        first.pause().stop().destroy();

        VXPDefaultConfig.setConfig(new VXPDefaultConfig.VXPConfigBuilder("other", "OTHER"));
        Robolectric.buildActivity(BaseActivity.class).setup(state);

        VXPDefaultConfig.VXPConfigBuilder restored = VXPDefaultConfig.getConfig();
        assertNotSame(saved, restored);
        assertEquals("test-secret", restored.getUserInfo().getSecretKey());
        assertEquals("user-token", restored.getOttToken());
        assertEquals("bank-token", restored.getBankToken());
        assertEquals("Nguyễn Văn An", restored.getCustomerName());
        assertEquals("0901234567", restored.getPhone());
    }
}
