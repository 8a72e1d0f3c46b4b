package com.brarador.vexemphim;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.brarador.vexemphim.activity.ScreenCloseReceiver;
import com.brarador.vexemphim.activity.VXPMainActivity;
import com.brarador.vexemphim.activity.VXPSearchFilmsActivity;
import com.brarador.vexemphim.fragment.VXPCinemaFragment;
import com.brarador.vexemphim.fragment.VXPListFilmFragment;
import com.brarador.vexemphim.fragment.VXPMyTicketRootFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the host opens the SDK, gets its result back and can close it. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    private static final int[] TABS = {R.id.tvTabFilm, R.id.tvTabCinema, R.id.tvTabMyTicket};

    private VXPMainActivity activity;

    @Before
    public void setUp() {
        SdkTestSupport.configure();
        activity = SdkTestSupport.openMain();
    }

    @Test
    public void eachTabShowsItsOwnScreen() {
        assertShown(VXPListFilmFragment.class, R.id.tvTabFilm);
        activity.findViewById(R.id.tvTabCinema).performClick();
        assertShown(VXPCinemaFragment.class, R.id.tvTabCinema);
        activity.findViewById(R.id.tvTabMyTicket).performClick();
        assertShown(VXPMyTicketRootFragment.class, R.id.tvTabMyTicket);
        activity.findViewById(R.id.tvTabFilm).performClick();
        assertShown(VXPListFilmFragment.class, R.id.tvTabFilm);
    }

    private void assertShown(Class<?> screen, int tab) {
        SdkTestSupport.settle();
        int visible = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                visible++;
                assertEquals(screen, fragment.getClass());
            }
        }
        assertEquals(1, visible);
        for (int id : TABS) {
            assertEquals(id == tab, activity.findViewById(id).isSelected());
        }
    }

    @Test
    public void resultOfAStartedScreenGoesBackToTheHost() {
        activity.findViewById(R.id.ivSearch).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(VXPSearchFilmsActivity.class.getName(), started.getComponent().getClassName());

        // cancelled without the close flag: the SDK stays open
        shadow.receiveResult(started, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());

        Intent data = new Intent().putExtra("", "{\"booking\":1}");
        shadow.receiveResult(started, Activity.RESULT_OK, data);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertSame(data, shadow.getResultIntent());
    }

    @Test
    public void cancelWithTheCloseFlagClosesTheSdk() {
        activity.findViewById(R.id.ivSearch).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        Intent data = new Intent().putExtra("", true);
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, data);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertSame(data, shadowOf(activity).getResultIntent());
    }

    @Test
    public void closeBroadcastFinishesTheSdk() {
        activity.sendBroadcast(new Intent(activity, ScreenCloseReceiver.class));
        SdkTestSupport.settle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
