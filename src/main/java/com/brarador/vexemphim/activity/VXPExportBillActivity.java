/*
 * Collects company details and a bill delivery channel for a payment, checks them, and passes them
 * as a JSON ExportBillRequest to VXPExportBillConfirmActivity, then relays that screen's outcome
 * back to its own caller. onCreate picks a layout from the configured template, then, only when a
 * config exists, runs loadContacts, readIntentExtras, initViews and bindListeners in that order.
 * The selected channel string is state shared by updateChannelVisibility, validateInput,
 * showChannelDialog and the send handler. Phone suggestions come from a background contact query,
 * and the contact picker's result is cleaned and written into the phone field.
 */
package com.brarador.vexemphim.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.activity.booking.ActivityLauncher;
import com.brarador.vexemphim.adapter.ContactAutoCompleteAdapter;
import com.brarador.vexemphim.adapter.ListDialogAdapter;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.common.AndroidUtils;
import com.brarador.vexemphim.common.StringUtils;
import com.brarador.vexemphim.common.VXPConstants;
import com.brarador.vexemphim.config.VXPDefaultConfig;
import com.brarador.vexemphim.custom.dialog.OptionDialog;
import com.brarador.vexemphim.data.ChannelItem;
import com.brarador.vexemphim.data.ContactItem;
import com.brarador.vexemphim.model.bill.ExportBillRequest;

import java.util.ArrayList;

/**
 * Screen that builds an ExportBillRequest from its input fields; finishing with RESULT_OK or
 * RESULT_CANCELED tells the caller whether a bill request went through.
 */
public class VXPExportBillActivity extends BaseActivity {
    private TextView sendInfoView;
    private LinearLayout billReceiverLayout;
    private LinearLayout expressChannelLayout;
    private LinearLayout emailChannelLayout;
    private EditText companyNameInput;
    private EditText taxCodeInput;
    private EditText companyAddressInput;
    private EditText billReceiverInput;
    private EditText receiverNameInput;
    private EditText receiverAddressInput;
    private AutoCompleteTextView phoneInput;
    private EditText emailInput;
    private LinearLayout pickPhoneLayout;
    private OptionDialog channelDialog;
    /**
     * Stays null until initViews sets it to the EMAIL value; validateInput,
     * updateChannelVisibility and the channel dialog call compareTo on it, so they must only run
     * after initViews.
     */
    private String selectedChannel = null;
    /**
     * Read from the launching Intent; when it is still empty after readIntentExtras, onCreate
     * shows an error dialog that cancels the screen.
     */
    public String paymentCode = "";
    /**
     * Falls back to a fixed value from Application.skCExn when the extra is absent or reading it
     * throws, so it is never left at the empty default after readIntentExtras.
     */
    public String serviceCode = "";
    /**
     * Projection for the LoadContactsTask query; doInBackground looks up its display name and
     * number columns by name, so those names must be among these entries.
     */
    private static final String[] contactProjection = new String[]{
            Application.skCExn(""),
            Application.skCExn(""),
            Application.skCExn("")
    };
    private ContactAutoCompleteAdapter contactAdapter;
    /**
     * Filled on the background thread of LoadContactsTask and only handed to the adapter in
     * onPostExecute, after the loop has finished.
     */
    private ArrayList<ContactItem> arrContact = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout choice: a null config or an unmatched template uses the default layout,
        // TEMPLATE05 gets a translucent black colour for setFullScreen, and the other matches get
        // a transparent one; compareTo(...) == 0 means the strings are equal.
        if (VXPDefaultConfig.getConfig() == null) {
            setFullScreen(Color.TRANSPARENT);
            setContentView(R.layout.vxp_activity_export_bill);
        } else if (VXPDefaultConfig.getConfig().getTemplate()
                .compareTo(VXPConstants.TEMPLATE.TEMPLATE05.getValue()) == 0) {
            setFullScreen(getResources().getColor(R.color.vxp_black_transparent_8));
            setContentView(R.layout.vxp_activity_export_bill_template05);
        } else if (VXPDefaultConfig.getConfig().getTemplate()
                .compareTo(VXPConstants.TEMPLATE.TEMPLATE06.getValue()) == 0) {
            setFullScreen(Color.TRANSPARENT);
            setContentView(R.layout.vxp_activity_export_bill_template06);
        } else if (VXPDefaultConfig.getConfig().getTemplate()
                .compareTo(VXPConstants.TEMPLATE.TEMPLATE02.getValue()) == 0) {
            setFullScreen(Color.TRANSPARENT);
            setContentView(R.layout.vxp_activity_export_bill_template02);
        } else {
            setFullScreen(Color.TRANSPARENT);
            setContentView(R.layout.vxp_activity_export_bill);
        }
        // With no config only the error dialog is set up; the early return skips view lookup and
        // listeners, so every view field stays null and nothing else may touch them. Closing the
        // dialog cancels with an extra so the caller can tell why.
        if (VXPDefaultConfig.getConfig() == null) {
            // khong co cau hinh
            showDialogNormal(getString(R.string.vxp_thong_tin_dau_vao_khong_hop_le),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra(Application.skCExn(""),
                                    Application.skCExn(""));
                            setResult(RESULT_CANCELED, resultIntent);
                            finish();
                        }
                    });
            return;
        }
        // loadContacts starts an AsyncTask whose onPostExecute uses phoneInput; that callback runs
        // on the main thread after onCreate returns, by which point initViews has assigned the
        // field.
        loadContacts();
        readIntentExtras();
        initViews();
        bindListeners();
        // The screen is fully built even when the payment code is missing; the dialog then
        // finishes it with RESULT_CANCELED instead of letting the user submit.
        if (StringUtils.isEmpty(this.paymentCode)) {
            // thong tin dau vao khong dung
            showDialogNormal(getString(R.string.vxp_thong_tin_dau_vao_khong_hop_le),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent resultIntent = new Intent();
                            String resultString = "";
                            // The result string gets its marker only when paymentCode is empty, so
                            // the extra is an empty string otherwise.
                            if (StringUtils.isEmpty(paymentCode)) {
                                resultString += Application.skCExn("");
                            }
                            resultIntent.putExtra(Application.skCExn(""),
                                    resultString);
                            setResult(RESULT_CANCELED, resultIntent);
                            finish();
                        }
                    });
        }
    }

    /**
     * Suggestions load only when the permission already holds; without it no progress dialog is
     * shown, and the phone field just accepts typing. The progress dialog started here is closed
     * in onPostExecute.
     */
    private void loadContacts() {
        if (AndroidUtils.hasPermission(this, Application.skCExn(""))) {
            startProgressDialog();
            new LoadContactsTask().execute();
        }
    }

    private void readIntentExtras() {
        // If reading the payment code extra throws, paymentCode keeps its empty default and a
        // dialog offers to cancel the screen with an error extra.
        if (getIntent().hasExtra(Application.skCExn(""))) {
            try {
                this.paymentCode = getIntent()
                        .getStringExtra(Application.skCExn(""));
            } catch (Exception e) {
                showDialogNormal(getString(R.string.vxp_thong_tin_dau_vao_khong_hop_le),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra(Application.skCExn(""),
                                        Application.skCExn(""));
                                setResult(RESULT_CANCELED, resultIntent);
                                finish();
                            }
                        });
            }
        }
        // Both a missing extra and a failed read give the same fallback value for serviceCode.
        if (getIntent().hasExtra(Application.skCExn(""))) {
            try {
                this.serviceCode = getIntent().getStringExtra(
                        Application.skCExn(""));
            } catch (Exception e) {
                this.serviceCode = Application.skCExn("");
            }
        } else {
            this.serviceCode = Application.skCExn("");
        }
    }

    private void initViews() {
        initTitleBar();
        // On Lollipop and later the placeholder view is given a height equal to the status bar
        // height, so the layout below it starts under the status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // status bar placeholder takes the status bar height
            View statusBarPlaceHolder = findViewById(R.id.llStatusBar);
            LinearLayout.LayoutParams lpHeader =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            AndroidUtils.getStatusBarHeight(this));
            statusBarPlaceHolder.setLayoutParams(lpHeader);
        }
        billReceiverLayout = (LinearLayout) findViewById(R.id.llBillReceiverChanel);
        ((View) billReceiverLayout.getParent()).setVisibility(View.GONE);
        expressChannelLayout = (LinearLayout) findViewById(R.id.llExpressChanel);
        emailChannelLayout = (LinearLayout) findViewById(R.id.llEmailChanel);
        companyNameInput = (EditText) findViewById(R.id.etCompanyName);
        taxCodeInput = (EditText) findViewById(R.id.etTaxCode);
        companyAddressInput = (EditText) findViewById(R.id.etCompanyAddress);
        billReceiverInput = (EditText) findViewById(R.id.etBillReceiverChanel);
        receiverNameInput = (EditText) findViewById(R.id.etPeopleReceiverName);
        receiverAddressInput = (EditText) findViewById(R.id.etAddressReciverBill);
        phoneInput = (AutoCompleteTextView) findViewById(R.id.etPhoneNumber);
        emailInput = (EditText) findViewById(R.id.etEmail);
        sendInfoView = (TextView) findViewById(R.id.tvSendInfo);
        pickPhoneLayout = (LinearLayout) findViewById(R.id.llPickPhoneNumber);
        // The allowed characters are four concatenated parts, applied to emailInput through
        // AndroidUtils.addInputFilter.
        String emailChars = Application.skCExn("") +
                Application.skCExn("") +
                Application.skCExn("") +
                Application.skCExn("");
        AndroidUtils.addInputFilter(emailInput, emailChars, true);

        // This express label is temporary: selectedChannel is set to EMAIL next, and
        // updateChannelVisibility at the end of this method overwrites the text with the email
        // label.
        billReceiverInput.setText(getString(R.string.vxp_chuyen_phat_nhanh));
        selectedChannel = VXPConstants.CHANEL_EXPORT_BILL.EMAIL.getValue();

        // Prefills the phone field from the config's phone, replacing one substring with another
        // first when it occurs.
        if (!StringUtils.isEmpty(VXPDefaultConfig.getConfig().getPhone())) {
            String phone = VXPDefaultConfig.getConfig().getPhone();
            if (phone.contains(Application.skCExn(""))) {
                phone = phone.replace(Application.skCExn(""),
                        Application.skCExn(""));
            }
            phoneInput.setText(phone);
        }
        updateChannelVisibility(this.selectedChannel);
    }

    private void bindListeners() {
        pickPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickContact();
            }
        });
        sendInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is built or sent unless every check in validateInput passes; each
                // failure has already shown its own dialog.
                if (validateInput()) {
                    ExportBillRequest exportBillRequest = new ExportBillRequest();
                    exportBillRequest.chanelExportBill =
                            VXPExportBillActivity.this.selectedChannel;
                    // phone comes from the config, while billPhone below is whatever the phone
                    // field holds; chanelExportBill and billMethod both carry the selected
                    // channel.
                    exportBillRequest.phone = VXPDefaultConfig.getConfig().getPhone();
                    exportBillRequest.paymentCode = paymentCode;

                    exportBillRequest.compName = companyNameInput.getText().toString();
                    exportBillRequest.compTaxCode = taxCodeInput.getText().toString();
                    exportBillRequest.compAddress = companyAddressInput.getText().toString();

                    exportBillRequest.billMethod = selectedChannel;
                    exportBillRequest.billAddress = receiverAddressInput.getText().toString();
                    exportBillRequest.billPhone = phoneInput.getText().toString();
                    exportBillRequest.billReceiver = receiverNameInput.getText().toString();
                    exportBillRequest.billEmail = emailInput.getText().toString();
                    exportBillRequest.serviceCode = serviceCode;

                    Intent confirmExportBillIntent = new Intent(VXPExportBillActivity.this,
                            VXPExportBillConfirmActivity.class);
                    // The request travels as a JSON string through the inherited gson; the confirm
                    // screen's result is handled under REQUEST_CODE_EXPORT_BILL_CONFIRM in
                    // onActivityResult.
                    confirmExportBillIntent.putExtra(Application.skCExn(""),
                            gson.toJson(exportBillRequest));
                    VXPExportBillActivity.this.startActivityForResult(confirmExportBillIntent, ActivityLauncher.REQUEST_CODE_EXPORT_BILL_CONFIRM);
                }
            }
        });
    }

    /**
     * Three paths: with the permission, the contact picker opens; without it, when no rationale is
     * due and the stored flag reads true (true when unset), a dialog offers to open another
     * screen; otherwise the permission is requested. A denial stores false for that flag, so later
     * taps go straight to requestPermissions.
     */
    private void pickContact() {
        if (!AndroidUtils.hasPermission(this, Application.skCExn(""))) {
            if (!shouldShowRequestPermissionRationale(Application.skCExn("")) &&
                    dataSharedPreferences.getBooleanOrTrue(Application.skCExn(""))) {
                showDialogTwoButton(
                        getString(R.string.vxp_ban_can_cap_quen_doc_danh_ba_cho_chuc_nang_nay),
                        getString(R.string.vxp_ok),
                        getString(R.string.vxp_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The OK button starts an activity whose Intent action and data
                                // URI come from Application.skCExn, with this app's package name
                                // inside the URI; the cancel listener does nothing.
                                Intent intent = new Intent();
                                intent.setAction(Application.skCExn(""));
                                Uri uri = Uri.fromParts(Application.skCExn(""),
                                        getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
            } else {
                requestPermissions(new String[]{Application.skCExn("")}, ActivityLauncher.REQUEST_CODE_CONTACTS_PERMISSION);
            }
        } else {
            // Any exception from starting the picker is ignored, so the tap then has no visible
            // effect.
            try {
                Intent contactPickerIntent = new Intent(Application.skCExn(""),
                        Uri.parse(Application.skCExn("")));
                startActivityForResult(contactPickerIntent, ActivityLauncher.REQUEST_CODE_PICK_CONTACT);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns false at the first empty or malformed field, after showing a dialog for it.
     * TEMPLATE02 checks tax code before company name, the other templates the reverse, so with
     * both empty TEMPLATE02 reports the tax code and the others the company name.
     */
    private boolean validateInput() {
        if (VXPDefaultConfig.getConfig().getTemplate()
                .compareTo(VXPConstants.TEMPLATE.TEMPLATE02.getValue()) == 0) {
            if (StringUtils.isEmpty(taxCodeInput.getText().toString().trim())) {
                showDialogNormal(getString(R.string.vxp_quy_khach_vui_long_nhap_ma_so_thue));
                return false;
            }
            if (StringUtils.isEmpty(companyNameInput.getText().toString().trim())) {
                showDialogNormal(getString(R.string.vxp_quy_khach_vui_long_nhap_ten_cong_ty));
                return false;
            }
            if (StringUtils.isEmpty(companyAddressInput.getText().toString().trim())) {
                showDialogNormal(getString(R.string.vxp_quy_khach_vui_long_nhap_dia_chi_cong_ty));
                return false;
            }
        } else {
            if (StringUtils.isEmpty(companyNameInput.getText().toString().trim())) {
                showDialogNormal(getString(R.string.vxp_quy_khach_vui_long_nhap_ten_cong_ty));
                return false;
            }
            if (StringUtils.isEmpty(taxCodeInput.getText().toString().trim())) {
                showDialogNormal(getString(R.string.vxp_quy_khach_vui_long_nhap_ma_so_thue));
                return false;
            }
            if (StringUtils.isEmpty(companyAddressInput.getText().toString().trim())) {
                showDialogNormal(getString(R.string.vxp_quy_khach_vui_long_nhap_dia_chi_cong_ty));
                return false;
            }
        }
        // EXPRESS needs receiver name, address and phone; EMAIL needs only the email; a channel
        // matching neither passes with just the company fields.
        if (selectedChannel.compareTo(VXPConstants.CHANEL_EXPORT_BILL.EXPRESS.getValue()) == 0) {
            if (StringUtils.isEmpty(receiverNameInput.getText().toString().trim())) {
                showDialogNormal(getString(R.string.vxp_quy_khach_vui_long_nhap_ho_ten_nguoi_nhan));
                return false;
            }
            if (StringUtils.isEmpty(receiverAddressInput.getText().toString().trim())) {
                showDialogNormal(getString(R.string.vxp_quy_khach_vui_long_nhap_dia_chi_nhan_hoa_don));
                return false;
            }
            if (StringUtils.isEmpty(phoneInput.getText().toString().trim())) {
                showDialogNormal(getString(R.string.vxp_quy_khach_vui_long_nhap_so_dien_thoai));
                return false;
            }

            // The phone must start with a fixed prefix and be 10 or 11 characters long; the
            // untrimmed text is measured, so a 10-digit number with a trailing space has length 11
            // and passes, while 12 characters fail.
            if (!phoneInput.getText().toString().startsWith(Application.skCExn("")) ||
                    (phoneInput.getText().toString().length() != 10 &&
                    phoneInput.getText().toString().length() != 11)) {
                showDialogNormal(getString(R.string.vxp_so_dien_thoai_khong_hop_le));
                return false;
            }
        } else if (selectedChannel.compareTo(VXPConstants.CHANEL_EXPORT_BILL.EMAIL.getValue())
                == 0) {
            if (StringUtils.isEmpty(emailInput.getText().toString().trim())) {
                showDialogNormal(getString(R.string.vxp_quy_khach_vui_long_nhap_email_nhan_hoa_don));
                return false;
            }
            // The pattern comes from Application.skCExn, and String.matches requires the whole
            // email text to match it.
            String emailMatcherRegex = Application.skCExn("");
            if (!emailInput.getText().toString().isEmpty()
                    && !emailInput.getText().toString().matches(emailMatcherRegex)) {
                showDialogNormal(getString(R.string.vxp_email_khong_dung_dinh_dang));
                return false;
            }
        }
        return true;
    }

    /**
     * Any previous dialog is dismissed before a new one is built, so at most one channel dialog is
     * tracked in channelDialog.
     */
    private void showChannelDialog() {
        if (channelDialog != null) {
            channelDialog.dismiss();
        }
        channelDialog = new OptionDialog(BaseActivity.getCurrentScreen()) {
            @Override
            public void onItemSelected(String key, String value, int position,
                           Object object) {
                this.dismiss();
                // Fields are cleared based on the channel held before the change: with EXPRESS the
                // email field is cleared, with EMAIL the receiver name, address and phone are
                // cleared. The cleared fields are then shown or hidden by updateChannelVisibility.
                if (selectedChannel.compareTo(VXPConstants.CHANEL_EXPORT_BILL.EXPRESS.getValue())
                        == 0) {
                    emailInput.setText("");
                } else if (selectedChannel.compareTo(VXPConstants.CHANEL_EXPORT_BILL.EMAIL
                        .getValue()) == 0) {
                    receiverNameInput.setText("");
                    receiverAddressInput.setText("");
                    phoneInput.setText("");
                }
                // The selected item's object is cast to String and must equal one of the channel
                // values for updateChannelVisibility to change anything.
                selectedChannel = (String) object;
                updateChannelVisibility(VXPExportBillActivity.this.selectedChannel);
            }
        };
        ArrayList<ChannelItem> channels = new ArrayList<>();
        channels.add(new ChannelItem(getString(R.string.vxp_chuyen_phat_nhanh), null,
                VXPConstants.CHANEL_EXPORT_BILL.EXPRESS));
        channels.add(new ChannelItem(getString(R.string.vxp_email), null,
                VXPConstants.CHANEL_EXPORT_BILL.EMAIL));
        channelDialog.setDialogTitle(getString(R.string.vxp_kenh_nhan_hoa_don));
        ListDialogAdapter adapter = new ListDialogAdapter(this, channels);
        channelDialog.setListAdapter(adapter);
        channelDialog.show();
    }

    /**
     * The parameter shadows the field; a value matching neither channel leaves visibility and the
     * receiver label unchanged.
     */
    public void updateChannelVisibility(final String selectedChannel) {
        if (selectedChannel.compareTo(VXPConstants.CHANEL_EXPORT_BILL.EXPRESS.getValue()) == 0) {
            expressChannelLayout.setVisibility(View.VISIBLE);
            emailChannelLayout.setVisibility(View.GONE);
            billReceiverInput.setText(getString(R.string.vxp_chuyen_phat_nhanh));
        } else if (selectedChannel.compareTo(VXPConstants.CHANEL_EXPORT_BILL.EMAIL.getValue())
                == 0) {
            expressChannelLayout.setVisibility(View.GONE);
            emailChannelLayout.setVisibility(View.VISIBLE);
            billReceiverInput.setText(getString(R.string.vxp_email));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ActivityLauncher.REQUEST_CODE_PICK_CONTACT:
                try {
                    if (resultCode == RESULT_OK) {
                        // Any exception in this path, such as null data, is swallowed and the
                        // phone field keeps its text; a result other than RESULT_OK does nothing.
                        Uri result = data.getData();
                        // The cursor comes from managedQuery, so the activity manages it; only the
                        // phones cursor below is closed here.
                        Cursor cursor = managedQuery(result, null, null, null, null);
                        ContentResolver cr = getContentResolver();
                        if (cursor.moveToFirst()) {
                            String contactId = cursor
                                    .getString(cursor.getColumnIndexOrThrow(Application.skCExn("")));
                            // contactNumber stays empty when the contact has no phone row, so the
                            // phone field is then cleared.
                            String hasNumber = "", contactNumber = "";
                            Cursor phones = cr
                                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                            Application.skCExn("")
                                            , new String[]{contactId}, null);
                            if (phones.moveToFirst()) {
                                hasNumber = phones.getString(
                                        phones.getColumnIndex(Application.skCExn("")));
                                contactNumber = phones.getString(
                                        phones.getColumnIndex(Application.skCExn("")));
                            }
                            phones.close();
                            // Four substring replacements run in order, each seeing the previous
                            // result: three remove a substring, the third one swaps it for another
                            // value.
                            if (contactNumber.contains(Application.skCExn(""))) {
                                contactNumber = contactNumber
                                        .replace(Application.skCExn(""),
                                                "");
                            }
                            if (contactNumber.contains(Application.skCExn(""))) {
                                contactNumber = contactNumber
                                        .replace(Application.skCExn(""),
                                                "");
                            }
                            if (contactNumber.contains(Application.skCExn(""))) {
                                contactNumber = contactNumber
                                        .replace(Application.skCExn(""),
                                                Application.skCExn(""));
                            }
                            if (contactNumber.contains(Application.skCExn(""))) {
                                contactNumber = contactNumber
                                        .replace(Application.skCExn(""),
                                                "");
                            }
                            phoneInput.setText(contactNumber);
                        }
                    }
                } catch (Exception ex) {
                    // Do nothing here
                }
                break;
            // RESULT_OK from the confirm screen is passed on and this screen closes; a cancel
            // carrying the expected extra is forwarded with its data; any other cancel keeps this
            // screen open for editing.
            case ActivityLauncher.REQUEST_CODE_EXPORT_BILL_CONFIRM:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                } else if (resultCode == RESULT_CANCELED && data != null && data
                        .hasExtra(Application.skCExn(
                                ""))) {
                    setResult(resultCode, data);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                             @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Counts result entries that equal the permission string and were granted; exactly one
        // such entry reopens pickContact, which then takes the picker path.
        int permitted = 0;
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i]
                    .compareTo(Application.skCExn("")) == 0 &&
                    grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                permitted++;
            }
        }

        if (permitted == 1) {
            //permission granted
            pickContact();
        } else {
            // Only a denial for REQUEST_CODE_CONTACTS_PERMISSION stores false, which makes later
            // pickContact calls request the permission directly.
            if (requestCode == ActivityLauncher.REQUEST_CODE_CONTACTS_PERMISSION) {
                dataSharedPreferences.putBoolean(Application.skCExn(""), false);
            }
        }
    }

    /**
     * Non-static inner class, so it reaches the activity's content resolver, arrContact,
     * phoneInput and progress dialog directly.
     */
    private class LoadContactsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A null cursor skips the loop; onPostExecute still attaches an adapter over the empty
            // list and closes the progress dialog.
            Cursor cursor = getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contactProjection,
                            null, null, null);
            if (cursor != null) {
                try {
                    int displayNameIndex = cursor.getColumnIndex(
                            Application.skCExn(""));
                    int phoneNumberIndex = cursor
                            .getColumnIndex(Application.skCExn(""));
                    while (cursor.moveToNext()) {
                        String phoneNumber = cursor.getString(phoneNumberIndex);
                        // String.replace swaps every occurrence, not just the leading one, once
                        // the number starts with the prefix; the replaceAll after the two rewrites
                        // deletes whatever matches its regex.
                        if (phoneNumber.startsWith(Application.skCExn(""))) {
                            phoneNumber = phoneNumber
                                    .replace(Application.skCExn(""),
                                            Application.skCExn(""));
                        }
                        if (phoneNumber.startsWith(Application.skCExn(""))) {
                            phoneNumber = phoneNumber
                                    .replace(Application.skCExn(""),
                                            Application.skCExn(""));
                        }
                        phoneNumber = phoneNumber
                                .replaceAll(
                                        Application.skCExn(
                                                ""),
                                        "");
                        ContactItem contact = new ContactItem(cursor.getString(displayNameIndex),
                                phoneNumber, false);
                        arrContact.add(contact);
                    }
                } finally {
                    // The finally block closes the cursor even if reading a row throws.
                    cursor.close();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread, so the adapter over the filled list can be attached to the
            // phone field and the progress dialog from loadContacts closed.
            contactAdapter = new ContactAutoCompleteAdapter(VXPExportBillActivity.this,
                    R.layout.vxp_item_autocomplete_contact, arrContact);
            phoneInput.setAdapter(contactAdapter);
            finishProgressDialog();
        }
    }
}
