/*
 * Collects the buyer's name, phone and email for a seat booking received as JSON, shows the film,
 * session, cinema, price and chosen seats, and submits the booking before handing it on for
 * payment. onCreate picks a layout by the configured template, then, only when the intent carries
 * the booking, runs view setup, listener wiring and contact loading in that order. Contacts are
 * read on a background task into the shared contacts list, which then backs the phone field's
 * autocomplete adapter; while that adapter is null, each phone edit retries the load. The payment
 * tap validates the form, copies the inputs into the booking, and on success either returns it as
 * this activity's result or starts a bank payment screen whose result is forwarded back. Contact
 * permission and picking run through pickContact, onActivityResult and onRequestPermissionsResult.
 */
package com.brarador.vexemphim.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.activity.booking.ActivityLauncher;
import com.brarador.vexemphim.adapter.ContactAutoCompleteAdapter;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.common.AndroidUtils;
import com.brarador.vexemphim.common.StringUtils;
import com.brarador.vexemphim.common.UrlLinkMovementMethod;
import com.brarador.vexemphim.common.VXPConstants;
import com.brarador.vexemphim.config.VXPDefaultConfig;
import com.brarador.vexemphim.data.ActionRequestData;
import com.brarador.vexemphim.data.ContactItem;
import com.brarador.vexemphim.data.showtime.ExportBillResponse;
import com.brarador.vexemphim.data.showtime.SeatInfo;
import com.brarador.vexemphim.network.TicketActionRequest;

import java.util.ArrayList;

public class VXPBookSeatActivity extends BaseActivity {
    private TextView termText;
    private TextView paymentText;
    private EditText customerNameInput;
    private EditText emailInput;
    private AutoCompleteTextView phoneNumberInput;

    /**
     * Parsed from the intent in loadBookingFromIntent. initViews reads it for display, and the
     * payment handler writes the customer fields, bill code and order id onto it before
     * serializing it back to JSON.
     */
    private ActionRequestData booking;
    private TextView filmName;
    private TextView sessionTime;
    private TextView filmDuration;
    private TextView cinemaName;
    private TextView cinemaAddress;
    private TextView ticketPrice;
    /**
     * Tapping this row runs pickContact, which asks for contact permission first if needed.
     */
    private LinearLayout pickPhoneLayout;
    private TextView seatCount;
    private TextView seatList;
    /**
     * validateForm refuses submission until this box is checked.
     */
    private CheckBox termCheckBox;

    // Các cột đọc từ danh bạ điện thoại
    private static final String[] CONTACT_PROJECTION = new String[]{
            Application.skCExn(""),
            Application.skCExn(""),
            Application.skCExn("")
    };

    /**
     * Stays null until LoadContactsTask finishes. The phone field's text watcher uses that null to
     * decide whether to start another load.
     */
    private ContactAutoCompleteAdapter contactAdapter;
    /**
     * Filled on the background thread, then handed to the adapter on the UI thread in
     * onPostExecute. Each load appends to this list, and nothing here clears it.
     */
    private ArrayList<ContactItem> contacts = new ArrayList<ContactItem>();

    /**
     * compareTo returning 0 means the template string equals TEMPLATE05's value. Any other
     * template gets the default layout with a transparent bar colour. The layout is set even when
     * the booking extra is missing, but then no data is shown and no listeners are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (VXPDefaultConfig.getConfig().getTemplate().compareTo(VXPConstants.TEMPLATE.TEMPLATE05.getValue()) == 0) {
            setFullScreen(getResources().getColor(R.color.vxp_black_transparent_8));
            setContentView(R.layout.vxp_activity_book_seat_template05);

        } else {
            setFullScreen(Color.TRANSPARENT);
            setContentView(R.layout.vxp_activity_book_seat);
        }
        // The order matters: bindListeners attaches to views found in initViews, and the task
        // started by loadContacts later sets its adapter on phoneNumberInput.
        if (loadBookingFromIntent()) {
            initViews();
            bindListeners();
            loadContacts();
        }
    }

    /**
     * Does nothing without the permission, so the adapter stays null. The progress dialog opened
     * here is closed in LoadContactsTask.onPostExecute.
     */
    private void loadContacts() {
        if (AndroidUtils.hasPermission(this, Application.skCExn(""))) {
            startProgressDialog();
            LoadContactsTask loadContactsTask = new LoadContactsTask();
            loadContactsTask.execute();
        }
    }

    /**
     * Returns true only when the extra is present, after parsing its JSON into ActionRequestData
     * with the shared gson instance.
     */
    private boolean loadBookingFromIntent() {
        if (getIntent() != null && getIntent().hasExtra(Application.skCExn(""))) {
            String bookingDataString = getIntent().getStringExtra(Application.skCExn(""));
            booking = gson.fromJson(bookingDataString, ActionRequestData.class);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Finds the views, fills them from booking, builds the HTML for the seat list and the terms
     * line, installs the name input filter and prefills fields from config.
     */
    private void initViews() {
        initTitleBar();
        // Below Lollipop, the llStatusBar view keeps the size set in its layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View view = findViewById(R.id.llStatusBar);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtils.getStatusBarHeight(this)));
        }
        customerNameInput = findViewById(R.id.etCustomerName);
        phoneNumberInput = findViewById(R.id.etPhoneNumber);
        emailInput = findViewById(R.id.etEmail);
        pickPhoneLayout = findViewById(R.id.llPickPhoneNumber);
        paymentText = findViewById(R.id.tvPayment);
        filmName = findViewById(R.id.tvFilmName);
        sessionTime = findViewById(R.id.tvSessionTime);
        filmDuration = findViewById(R.id.tvFilmDuration);
        cinemaName = findViewById(R.id.tvCinemaName);
        cinemaAddress = findViewById(R.id.tvCinemaAddress);
        ticketPrice = findViewById(R.id.tvTicketPrice);
        seatCount = findViewById(R.id.tvCountSeat);
        seatList = findViewById(R.id.tvListSeat);
        termText = findViewById(R.id.tvTerm);

        filmName.setText(booking.filmName);
        sessionTime.setText(booking.sessionTime);
        filmDuration.setText(booking.filmDuration);
        cinemaName.setText(booking.cinemaName);
        cinemaAddress.setText(booking.cinemaAddress);
        ticketPrice.setText(booking.ticketPrice);
        termCheckBox = findViewById(R.id.cbTerm);

        // The count is the size of booking.seats, so an empty list shows 0.
        seatCount.setText(String.valueOf(booking.seats.size()));
        StringBuffer seatListSP = new StringBuffer();
        // Masking with 0xffffff drops the alpha byte of the theme colour and keeps the 24 RGB
        // bits. For example, 0xFF336699 becomes 0x336699 before it is formatted into the markup.
        seatListSP.append(Application.skCExn("")
                + String.format(Application.skCExn(""), getColorByTheme(R.attr.vxp_color_text_list_seat) & 0xffffff) + Application.skCExn(""));
        for (SeatInfo seatInfo : booking.seats) {
            seatListSP.append(Application.skCExn("") + seatInfo.seatName + Application.skCExn(""));
            // indexOf gives the position of the first equal element. A separator goes after every
            // seat except the last, so three seats get two separators.
            if (booking.seats.indexOf(seatInfo) < booking.seats.size() - 1) {
                seatListSP.append(Application.skCExn(""));
            }

        }
        seatListSP.append(Application.skCExn(""));
        // Html.fromHtml turns the assembled markup into styled text for the TextView.
        seatList.setText(Html.fromHtml(seatListSP.toString()));

        // The terms line has three coloured parts: the lead-in text in the level-1 colour, the
        // terms link in the focus colour, and the regulations text in the level-1 colour again.
        // The pieces appended on their own between them join the parts.
        StringBuffer termSp = new StringBuffer(Application.skCExn("")
                + String.format(Application.skCExn(""), getColorByTheme(R.attr.vxp_color_text_content_level_1) & 0xffffff)
                + Application.skCExn("")
                + getString(R.string.vxp_toi_dong_y_voi_cac)
                + Application.skCExn("")
                );
        termSp.append(Application.skCExn(""));
        termSp.append(Application.skCExn("")
                + String.format(Application.skCExn(""), getColorByTheme(R.attr.vxp_color_text_content_focus) & 0xffffff)
                + Application.skCExn("")
                + getString(R.string.vxp_dieu_khoan_dieu_le)
                + Application.skCExn(""));
        termSp.append(Application.skCExn(""));
        termSp.append(Application.skCExn("")
                + String.format(Application.skCExn(""), getColorByTheme(R.attr.vxp_color_text_content_level_1) & 0xffffff)
                + Application.skCExn("")
                + getString(R.string.vxp_quy_dinh)
                + Application.skCExn(""));
        termText.setText(Html.fromHtml(termSp.toString()));
        // Clicks on links in the terms text reach onUrlClicked through UrlLinkMovementMethod.
        termText.setMovementMethod(new UrlLinkMovementMethod() {
            @Override
            public void onUrlClicked(String url) {
                Intent termIntent = new Intent(VXPBookSeatActivity.this, VXPTermActivity.class);
                // An English language setting picks the English terms link; any other value picks
                // the Vietnamese one. The bank name and the default app colour, masked to RGB, are
                // appended in both cases.
                if (VXPDefaultConfig.getConfig().getLanguage().compareTo(VXPConstants.LANGUAGE.EN.getValue()) == 0) {
                    termIntent.putExtra(Application.skCExn(""), getString(R.string.vxp_link_dieu_khoan_dieu_le_en) + Application.skCExn("") + VXPDefaultConfig.getConfig().getBankName() + Application.skCExn("") + String.format(Application.skCExn(""), getColorByTheme(R.attr.vxp_color_default_app) & 0xffffff));
                } else {
                    termIntent.putExtra(Application.skCExn(""), getString(R.string.vxp_link_dieu_khoan_dieu_le_vi) + Application.skCExn("") + VXPDefaultConfig.getConfig().getBankName() + Application.skCExn("") + String.format(Application.skCExn(""), getColorByTheme(R.attr.vxp_color_default_app) & 0xffffff));
                }
                startActivity(termIntent);
            }
        });

        // Bộ lọc ký tự cho ô nhập tên
        StringBuilder filter = new StringBuilder(Application.skCExn(""));
        filter.append(Application.skCExn(""));
        filter.append(Application.skCExn(""));
        // The string built from the three pieces above is passed with true to
        // AndroidUtils.addInputFilter for the name field.
        AndroidUtils.addInputFilter(customerNameInput, filter.toString(), true);

        // Each field is prefilled only when the config value is non-empty, so empty config values
        // leave the fields as the layout defines them.
        if (!StringUtils.isEmpty(VXPDefaultConfig.getConfig().getCustomerName())) {
            customerNameInput.setText(VXPDefaultConfig.getConfig().getCustomerName());
        }
        if (!StringUtils.isEmpty(VXPDefaultConfig.getConfig().getPhone())) {
            String phone = VXPDefaultConfig.getConfig().getPhone();
            // String.replace swaps every occurrence of the first piece for the second before the
            // phone is shown.
            if (phone.contains(Application.skCExn("")))
                phone = phone.replace(Application.skCExn(""), Application.skCExn(""));
            phoneNumberInput.setText(phone);
        }

        if (!StringUtils.isEmpty(VXPDefaultConfig.getConfig().getCustomerEmail())) {
            emailInput.setText(VXPDefaultConfig.getConfig().getCustomerEmail());
        }
    }

    /**
     * Must run after initViews, because every view used here is assigned there.
     */
    private void bindListeners() {
        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Retries the contact load while no adapter exists. Without permission,
                // loadContacts only checks and returns, so the retry is cheap on each keystroke.
                if (contactAdapter == null) {
                    loadContacts();
                }
            }
        });
        pickPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickContact();
            }
        });
        paymentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateForm already shows a dialog for the first failing check, so nothing more
                // is done here on false.
                if (validateForm()) {
                    booking.customerName = customerNameInput.getText().toString();
                    booking.customerEmail = emailInput.getText().toString();
                    booking.customerPhone = phoneNumberInput.getText().toString();
                    // The request is built with this activity, the booking that now carries the
                    // customer fields, and true. The callbacks below handle its outcomes.
                    new TicketActionRequest(VXPBookSeatActivity.this, booking, true) {
                        @Override
                        public void onSuccess(String body) {
                            // The bill code and order id from the response are copied onto booking
                            // before it is serialized in either branch.
                            try {
                                ExportBillResponse.ExportBillBody exportBillBody = gson.fromJson(body, ExportBillResponse.ExportBillBody.class);
                                booking.billCode = exportBillBody.billCode;
                                booking.orderId = exportBillBody.orderId;
                                // In SDK mode, the updated booking goes back to the caller as JSON
                                // with RESULT_OK, and this screen closes.
                                if (VXPDefaultConfig.getConfig().getPartnerConfig().isSdkMode()) {
                                    Intent intent = new Intent();
                                    intent.putExtra(Application.skCExn(""), gson.toJson(booking));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    // The intent action is built from the configured bank code
                                    // between two fixed pieces. A non-empty partner deeplink
                                    // replaces that action entirely.
                                    String bankUri = Application.skCExn("") + VXPDefaultConfig.getConfig().getBankCode() + Application.skCExn("");
                                    if (!StringUtils.isEmpty(VXPDefaultConfig.getConfig().getPartnerConfig().getBankDeeplink())) {
                                        bankUri = VXPDefaultConfig.getConfig().getPartnerConfig().getBankDeeplink();
                                    }
                                    Intent intent = new Intent(bankUri);
                                    intent.putExtra(Application.skCExn(""), gson.toJson(booking));
                                    // If starting the activity throws, for example when no
                                    // activity handles the action, the same intent is limited to
                                    // this app's package and sent as a broadcast instead.
                                    try {
                                        startActivityForResult(intent, ActivityLauncher.REQUEST_CODE_BANK_PAYMENT);
                                    } catch (Exception e) {
                                        intent.setPackage(getPackageName());
                                        sendBroadcast(intent);
                                    }
                                }

                            } catch (Exception e) {
                                // A failure in parsing the body or building the intent lands here
                                // and shows the generic processing-error dialog.
                                showDialogNormal(getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu));
                            }
                        }

                        @Override
                        public boolean onErrorMessage(String message) {
                            return false;
                        }

                        @Override
                        public boolean onError(int mid, String message) {
                            return false;
                        }

                        @Override
                        public boolean onNoNetwork() {
                            return false;
                        }
                    };
                }
            }
        });
    }

    /**
     * The checks run in order, and the first failure shows its own message and returns false. A
     * form passes only with a name, a valid phone, a non-empty valid email and the terms box
     * checked.
     */
    private boolean validateForm() {
        if (StringUtils.isEmpty(customerNameInput.getText().toString())) {
            showDialogNormal(getString(R.string.vxp_vui_long_nhap_ho_ten_nguoi_nhan));
            return false;
        } else if (StringUtils.isEmpty(phoneNumberInput.getText().toString())) {
            showDialogNormal(getString(R.string.vxp_vui_long_nhap_so_dien_thoai));
            return false;
        } else if (!phoneNumberInput.getText().toString().startsWith(Application.skCExn("")) || (phoneNumberInput.getText().toString().length() != 10 && phoneNumberInput.getText().toString().length() != 11)) {
            showDialogNormal(getString(R.string.vxp_so_dien_thoai_khong_hop_le));
            return false;
        } else if (StringUtils.isEmpty(emailInput.getText().toString())) {
            showDialogNormal(getString(R.string.vxp_vui_long_nhap_email));
            return false;
        } else if (!StringUtils.isValidEmail(emailInput.getText().toString()) && !StringUtils.isValidEmail(emailInput.getText().toString())) {
            showDialogNormal(getString(R.string.vxp_email_khong_dung_dinh_dang));
            return false;
        } else if (!termCheckBox.isChecked()) {
            showDialogNormal(getString(R.string.vxp_chua_dong_y_dieu_khoan_dieu_le));
            return false;
        }

        return true;
    }

    /**
     * With permission granted, the system contact picker opens. Without it, the settings dialog is
     * offered only when the system says no rationale should be shown and the stored flag reads
     * true; otherwise the permission is requested.
     */
    private void pickContact() {
        if (!AndroidUtils.hasPermission(this, Application.skCExn(""))) {
            if (!shouldShowRequestPermissionRationale(Application.skCExn("")) && dataSharedPreferences.getBoolean(Application.skCExn(""))) {
                showDialogTwoButton(getString(R.string.vxp_ban_can_cap_quen_doc_danh_ba_cho_chuc_nang_nay), getString(R.string.vxp_ok), getString(R.string.vxp_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The OK button starts an intent whose data is a URI built from a
                                // scheme and this package name, with no fragment. Cancel only
                                // closes the dialog.
                                Intent intent = new Intent();
                                intent.setAction(Application.skCExn(""));
                                Uri uri = Uri.fromParts(Application.skCExn(""), getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
            } else {
                // The answer arrives in onRequestPermissionsResult with
                // REQUEST_CODE_CONTACTS_PERMISSION.
                requestPermissions(new String[]{Application.skCExn("")}, ActivityLauncher.REQUEST_CODE_CONTACTS_PERMISSION);
            }
        } else {
            try {
                // The picked contact returns in onActivityResult under REQUEST_CODE_PICK_CONTACT.
                Intent pickPhoneIntent = new Intent(Application.skCExn(""), ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(pickPhoneIntent, ActivityLauncher.REQUEST_CODE_PICK_CONTACT);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two request codes are handled: the bank payment result and the contact pick. Other codes
        // fall through the switch untouched.
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        switch (requestCode) {
            case ActivityLauncher.REQUEST_CODE_BANK_PAYMENT:
                // A successful payment forwards the result code and data to this activity's caller
                // and closes. A cancel closes only when the data carries a boolean extra set to
                // true; otherwise the user stays on this screen.
                if (resultCode == Activity.RESULT_OK) {
                    setResult(resultCode, data);
                    finish();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null && data.hasExtra(Application.skCExn("")) && data.getBooleanExtra(Application.skCExn(""), false)) {
                        setResult(resultCode, data);
                        finish();
                    }

                }
                break;
            case ActivityLauncher.REQUEST_CODE_PICK_CONTACT:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        uri = data.getData();
                        // The ID column of the picked contact's first row then selects that
                        // contact's phone rows from the phone data table.
                        Cursor cursor = managedQuery(uri, null, null, null, null);
                        ContentResolver cr = getContentResolver();
                        if (cursor.moveToFirst()) {
                            String contactId = cursor.getString(cursor.getColumnIndexOrThrow(Application.skCExn("")));
                            String phoneNo = "";
                            String name = "";
                            final Cursor phones = cr.query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    Application.skCExn(""), new String[]{contactId}, null);
                            // Only the first phone row is read. A contact with no phone rows
                            // leaves phoneNo empty, so the field is set to an empty string.
                            if (phones.moveToFirst()) {
                                name = phones.getString(phones
                                        .getColumnIndex(Application.skCExn("")));
                                phoneNo = phones.getString(phones
                                        .getColumnIndex(Application.skCExn("")));
                            }
                            phones.close();
                            // This cleanup matches the one in LoadContactsTask, so picked and
                            // autocompleted numbers take the same form. replace removes literal
                            // text, while replaceAll treats its first argument as a regular
                            // expression.
                            if (phoneNo.contains(Application.skCExn(""))) {
                                phoneNo = phoneNo.replace(Application.skCExn(""), "");
                            }
                            if (phoneNo.contains(Application.skCExn(""))) {
                                phoneNo = phoneNo.replace(Application.skCExn(""), "");
                            }
                            if (phoneNo.contains(Application.skCExn(""))) {
                                phoneNo = phoneNo.replace(Application.skCExn(""), Application.skCExn(""));
                            }
                            if (phoneNo.contains(Application.skCExn(""))) {
                                phoneNo = phoneNo.replaceAll(Application.skCExn(""), "");
                            }
                            phoneNo = phoneNo.replaceAll(Application.skCExn(""), "");
                            phoneNumberInput.setText(phoneNo);
                        }
                    }
                } catch (Exception e) {
                    // Any exception in this branch, including a null data or cursor, shows the
                    // generic processing-error dialog instead of filling the field.
                    showDialogNormal(getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu));
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Counts entries that name the contacts permission and were granted. For a one-permission
        // request that was granted, the count is 1, and pickContact runs again; this time it finds
        // the permission and opens the picker. A denial writes false to the stored flag only for
        // REQUEST_CODE_CONTACTS_PERMISSION.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int countGrantedReadContactPer = 0;
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].compareTo(Application.skCExn("")) == 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                countGrantedReadContactPer++;
            }
        }
        if (countGrantedReadContactPer == 1) {
            pickContact();
        } else {
            if (requestCode == ActivityLauncher.REQUEST_CODE_CONTACTS_PERMISSION) {
                dataSharedPreferences.putBoolean(Application.skCExn(""), false);
            }
        }
    }

    /**
     * Reads every phone row off the UI thread into contacts, then builds the autocomplete adapter
     * on the UI thread.
     */
    private class LoadContactsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // No selection or sort order is given, so all phone rows come back in the provider's
            // order. A null cursor adds nothing, but onPostExecute still builds the adapter.
            Cursor cursor = VXPBookSeatActivity.this.getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACT_PROJECTION, null, null, null);
            if (cursor != null) {
                try {
                    // getColumnIndex returns -1 when a column is absent from the result.
                    final int displayNameIndex = cursor.getColumnIndex(Application.skCExn(""));
                    final int phoneIndex = cursor.getColumnIndex(Application.skCExn(""));
                    // Each phone row becomes one ContactItem with its flag set to false. A contact
                    // with several numbers yields several items.
                    while (cursor.moveToNext()) {
                        String phoneNumber = cursor.getString(phoneIndex);
                        if (phoneNumber.contains(Application.skCExn(""))) {
                            phoneNumber = phoneNumber.replace(Application.skCExn(""), "");
                        }
                        if (phoneNumber.contains(Application.skCExn(""))) {
                            phoneNumber = phoneNumber.replace(Application.skCExn(""), "");
                        }
                        if (phoneNumber.contains(Application.skCExn(""))) {
                            phoneNumber = phoneNumber.replace(Application.skCExn(""), Application.skCExn(""));
                        }
                        if (phoneNumber.contains(Application.skCExn(""))) {
                            phoneNumber = phoneNumber.replaceAll(Application.skCExn(""), "");
                        }
                        phoneNumber = phoneNumber.replaceAll(Application.skCExn(""), "");
                        ContactItem contactItem = new ContactItem(cursor.getString(displayNameIndex), phoneNumber, false);
                        contacts.add(contactItem);
                    }
                } finally {
                    // finally closes the cursor even if reading a row throws.
                    cursor.close();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after doInBackground. It sets the adapter on the phone field,
            // which also stops further reloads from the text watcher, and closes the dialog opened
            // in loadContacts.
            contactAdapter = new ContactAutoCompleteAdapter(VXPBookSeatActivity.this, R.layout.vxp_item_autocomplete_contact, contacts);
            phoneNumberInput.setAdapter(contactAdapter);
            finishProgressDialog();
        }
    }
}
