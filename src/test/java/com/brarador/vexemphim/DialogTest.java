package com.brarador.vexemphim;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.brarador.vexemphim.activity.VXPMainActivity;
import com.brarador.vexemphim.adapter.ListDialogAdapter;
import com.brarador.vexemphim.config.ConfigHolder;
import com.brarador.vexemphim.custom.dialog.ConfirmDialog;
import com.brarador.vexemphim.custom.dialog.DialogUtils;
import com.brarador.vexemphim.custom.dialog.OptionDialog;
import com.brarador.vexemphim.data.ChannelItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.brarador.vexemphim.SdkTestSupport.text;
import static org.junit.Assert.*;

/** Job 14: the SDK's dialogs are offered to the host's handler first, else shown by the SDK. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    private final List<Object> calls = new ArrayList<>();
    private VXPMainActivity activity;
    private String title;
    private String loadError;

    @Before
    public void setUp() {
        SdkTestSupport.configure();
    }

    @After
    public void tearDown() {
        ConfigHolder.init(null, null);
    }

    /** Opens the SDK on its tickets tab: the tickets cannot load, and it says so with a one-button message. */
    private void open() {
        activity = SdkTestSupport.openMain();
        activity.findViewById(R.id.tvTabMyTicket).performClick();
        SdkTestSupport.settle();
        title = activity.getString(R.string.vxp_notifi);
        loadError = activity.getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu);
    }

    private View.OnClickListener record(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calls.add(name);
            }
        };
    }

    private void handler(final boolean handles) {
        ConfigHolder.init(RuntimeEnvironment.getApplication(), new ConfigHolder.PaymentHandler() {
            @Override
            public boolean startPaymentWithCallback(String title, String message, String yes, String no, ConfigHolder.ResultCallback callback) {
                calls.addAll(Arrays.asList(title, message, yes, no, callback));
                return handles;
            }

            @Override
            public boolean startPayment(String title, String message, String button, ConfigHolder.ConfirmCallback callback) {
                calls.addAll(Arrays.asList(title, message, button, callback));
                return handles;
            }
        });
    }

    private static void assertNoSdkDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof DialogUtils || dialog instanceof ConfirmDialog);
        }
    }

    @Test
    public void hostHandlerTakesTheDialogs() {
        handler(true);
        open();
        assertEquals(Arrays.asList(title, loadError, activity.getString(R.string.vxp_ok)), calls.subList(0, 3));
        assertNoSdkDialog();

        calls.clear();
        activity.showDialogNormal("Hết vé", record("closed"));
        ((ConfigHolder.ConfirmCallback) calls.remove(3)).onConfirm();
        assertEquals(Arrays.<Object>asList(title, "Hết vé", activity.getString(R.string.vxp_ok), "closed"), calls);

        calls.clear();
        ConfirmDialog.show(activity, "Hủy vé", "Hủy vé này?", "Có", "Không", record("yes"), record("no"));
        ConfigHolder.ResultCallback result = (ConfigHolder.ResultCallback) calls.remove(4);
        result.onSuccess();
        result.onError();
        assertEquals(Arrays.<Object>asList("Hủy vé", "Hủy vé này?", "Có", "Không", "yes", "no"), calls);
        assertNoSdkDialog();
    }

    @Test
    public void sdkShowsItsOwnDialogsWhenTheHostDeclinesOrHasNoHandler() {
        handler(false);
        open();
        assertEquals(4, calls.size());   // offered, declined
        calls.clear();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof DialogUtils);
        assertEquals(title, text(shown, R.id.tvDialogTitle));
        assertEquals(loadError, text(shown, R.id.tvDialogMessage));

        ConfigHolder.init(null, null);
        // a second message replaces the first; its button calls the screen back
        activity.showDialogNormal("Hết vé", "Đóng", record("closed"));
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(shown.isShowing());
        assertEquals("Đóng", text(second, R.id.btnDialogOk));
        second.findViewById(R.id.btnDialogOk).performClick();
        assertFalse(second.isShowing());

        ConfirmDialog.show(activity, "Hủy vé", "Hủy vé này?", "Có", "Không", record("yes"), record("no"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmDialog);
        assertEquals("Hủy vé", text(confirm, R.id.tvDialogTitle));
        assertEquals("Hủy vé này?", text(confirm, R.id.tvDialogMessage));
        assertEquals("Có", text(confirm, R.id.btnDialogOk));
        assertEquals("Không", text(confirm, R.id.btnDialogCancel));
        confirm.findViewById(R.id.btnDialogCancel).performClick();
        assertFalse(confirm.isShowing());
        activity.showDialogTwoButton("Tiếp tục?", "Có", "Không", record("yes"), record("no"))
                .findViewById(R.id.btnDialogOk).performClick();
        assertEquals(Arrays.<Object>asList("closed", "no", "yes"), calls);
    }

    @Test
    public void optionDialogReportsTheRowPicked() {
        open();
        OptionDialog picker = new OptionDialog(activity) {
            @Override
            public void onOptionSelected(String label, String content, int position, Object city) {
                dismiss();
                calls.addAll(Arrays.asList(label, position, city));
            }
        };
        ArrayList<ChannelItem> cities = new ArrayList<>();
        for (String name : new String[]{"Hà Nội", "Hồ Chí Minh", "Đà Nẵng"}) {
            cities.add(new ChannelItem(name, null, "city:" + name));
        }
        ListDialogAdapter adapter = new ListDialogAdapter(activity, cities);
        picker.setTitle(activity.getString(R.string.vxp_city));
        picker.setAdapter(adapter);
        picker.show();
        assertEquals(activity.getString(R.string.vxp_city), text(picker, R.id.tvDialogTitle));
        ListView list = (ListView) picker.findViewById(R.id.lvDialogOption);
        list.performItemClick(null, 2, 2);
        assertFalse(picker.isShowing());

        // typed without accents: the one row left is the one reported
        adapter.filter("chi minh");
        picker.show();
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(Arrays.<Object>asList("Đà Nẵng", 2, "city:Đà Nẵng", "Hồ Chí Minh", 1, "city:Hồ Chí Minh"), calls);
    }
}
