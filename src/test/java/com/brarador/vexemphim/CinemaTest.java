package com.brarador.vexemphim;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brarador.vexemphim.activity.VXPListFilmByCinemaActivity;
import com.brarador.vexemphim.activity.VXPMainActivity;
import com.brarador.vexemphim.common.GsonHelper;
import com.brarador.vexemphim.common.VXPConstants;
import com.brarador.vexemphim.custom.dialog.OptionDialog;
import com.brarador.vexemphim.data.showtime.CinemaListResponse;
import com.brarador.vexemphim.data.showtime.FilmListResponse;
import com.brarador.vexemphim.data.showtime.LocationResponse;
import com.brarador.vexemphim.fragment.VXPCinemaFragment;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;

import static com.brarador.vexemphim.SdkTestSupport.shownMessage;
import static com.brarador.vexemphim.SdkTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: cinemas by city, the city picker, a cinema's films (main screen, second tab). Location is refused.
 * Cities and cinemas come only from the server (requests fail): handed over as the success handlers do.
 * VXPListFilmByCinemaActivity can't read its film list: its two extras share the key "", so it says so.
 */
@RunWith(RobolectricTestRunner.class)
public class CinemaTest {

    private VXPMainActivity activity;
    private VXPCinemaFragment fragment;

    @Before
    public void setUp() {
        SdkTestSupport.configure();
        activity = SdkTestSupport.openMain();
        activity.findViewById(R.id.tvTabCinema).performClick();
        fragment = (VXPCinemaFragment) activity.getSupportFragmentManager().getFragments().get(1);
        // the user refuses the location permissions
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        SdkTestSupport.settle();
    }

    @Test
    public void defaultCityThenCityPickerChangesCity() throws Exception {
        assertEquals(VXPConstants.LOCATION.LOCATION_TPHCM.name, locationName());
        assertSame(VXPConstants.LOCATION.LOCATION_TPHCM, VXPCinemaFragment.getSelectedCity());
        assertEquals(activity.getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu), shownMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // the city list cannot be loaded
        fragment.getView().findViewById(R.id.llSelectCinemaLocation).performClick();
        SdkTestSupport.settle();
        assertEquals(activity.getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu), shownMessage());
        ShadowDialog.getLatestDialog().dismiss();

        SdkTestSupport.setField(VXPCinemaFragment.class, fragment, "cinemaCityData", new Gson().fromJson(
                "{\"data\":{\"location\":[{\"id\":\"1\",\"name\":\"Hồ Chí Minh\"},{\"id\":\"2\",\"name\":\"Hà Nội\"}]}}",
                LocationResponse.class));
        fragment.getView().findViewById(R.id.llSelectCinemaLocation).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof OptionDialog && picker.isShowing());
        assertEquals(activity.getString(R.string.vxp_city), text(picker, R.id.tvDialogTitle));
        ListView options = (ListView) picker.findViewById(R.id.lvDialogOption);
        View row = options.getAdapter().getView(1, null, options);
        assertEquals("Hà Nội", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        options.performItemClick(row, 1, 1);

        assertFalse(picker.isShowing());
        assertEquals("Hà Nội", locationName());
        assertEquals("2", VXPCinemaFragment.getSelectedCity().id);
        SdkTestSupport.settle();
        assertEquals(activity.getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu), shownMessage());
    }

    @Test
    public void cinemaGroupsOpenOneAtATimeAndCinemaAsksForItsFilms() throws Exception {
        ShadowDialog.getLatestDialog().dismiss();
        Method show = VXPCinemaFragment.class.getDeclaredMethod("showCinemas", CinemaListResponse.class);
        show.setAccessible(true);
        show.invoke(fragment, new Gson().fromJson("{\"data\":{\"locationId\":\"1\",\"cinema_group\":["
                + "{\"id\":\"1\",\"name\":\"CGV\",\"lstCinema\":[{\"id\":\"11\",\"name\":\"CGV Vincom\"},{\"id\":\"12\",\"name\":\"CGV Aeon\"}]},"
                + "{\"id\":\"2\",\"name\":\"Lotte\",\"lstCinema\":[{\"id\":\"21\",\"name\":\"Lotte Gò Vấp\"}]}]}}", CinemaListResponse.class));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) fragment.getView().findViewById(R.id.lvList);
        assertEquals(View.VISIBLE, list.getVisibility());

        group(list, 0).findViewById(R.id.llCinemaGroup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CGV", ((TextView) group(list, 0).findViewById(R.id.tvNameGroup)).getText().toString());
        assertEquals(View.VISIBLE, group(list, 0).findViewById(R.id.llContent).getVisibility());
        assertEquals("CGV Vincom|CGV Aeon|", cinemaNames(group(list, 0)));

        group(list, 1).findViewById(R.id.llCinemaGroup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, group(list, 0).findViewById(R.id.llContent).getVisibility());
        assertEquals(View.VISIBLE, group(list, 1).findViewById(R.id.llContent).getVisibility());

        // a cinema asks for its films; the request fails
        ((ViewGroup) group(list, 1).findViewById(R.id.llListCinema)).getChildAt(0).performClick();
        SdkTestSupport.settle();
        assertEquals(activity.getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu), shownMessage());
    }

    @Test
    public void cinemaFilmsScreenThatCannotReadItsExtrasSaysSo() {
        // the extras the cinemas tab puts when a cinema's films come back
        Intent intent = new Intent(activity, VXPListFilmByCinemaActivity.class);
        GsonHelper.putJsonExtra("", new ArrayList<FilmListResponse.Film>(), intent);
        GsonHelper.putJsonExtra("", new Gson().fromJson("{\"id\":\"11\",\"name\":\"CGV Vincom\"}",
                CinemaListResponse.CinemaGroup.Cinema.class), intent);
        VXPListFilmByCinemaActivity films = Robolectric.buildActivity(VXPListFilmByCinemaActivity.class, intent).setup().get();
        assertEquals(films.getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu), shownMessage());
    }

    /** A cinema group's row on screen (row 0 is the list's header). */
    private static View group(ListView list, int index) {
        return list.getChildAt(index + 1);
    }

    private static String cinemaNames(View group) {
        ViewGroup cinemas = (ViewGroup) group.findViewById(R.id.llListCinema);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cinemas.getChildCount(); i++) {
            sb.append(((TextView) cinemas.getChildAt(i).findViewById(R.id.tvNameCinema)).getText()).append('|');
        }
        return sb.toString();
    }

    private String locationName() {
        return ((TextView) fragment.getView().findViewById(R.id.tvLocationName)).getText().toString();
    }
}
