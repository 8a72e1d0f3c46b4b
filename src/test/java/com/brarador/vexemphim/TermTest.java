package com.brarador.vexemphim;

import android.content.Intent;
import android.webkit.WebView;

import com.brarador.vexemphim.activity.VXPTermActivity;
import com.brarador.vexemphim.common.VXPConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10: the terms page shows the URL it is given (its one extra, under the hidden key "") in a WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class TermTest {

    private static final String URL = "https://example.com/dieu-khoan";

    @Before
    public void setUp() {
        SdkTestSupport.configure();
    }

    @Test
    public void loadsTheGivenUrlInEitherLayout() {
        assertEquals(URL, loadedUrl());
        SdkTestSupport.configure().setTemplate(VXPConstants.TEMPLATE.TEMPLATE05);
        assertEquals(URL, loadedUrl());
    }

    private String loadedUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VXPTermActivity.class).putExtra("", URL);
        VXPTermActivity activity = Robolectric.buildActivity(VXPTermActivity.class, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
