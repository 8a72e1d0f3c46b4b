/*
 * Lists the purchased tickets under a plain text header, inside VXPMyTicketRootFragment. setupList
 * takes its first data from the root's cached response, or uses an empty list when that response
 * is missing. showTickets swaps in a new adapter once the root's request returns. Tapping a row
 * serializes that ticket to JSON and asks the root to push a TicketDetailFragment onto its child
 * back stack.
 */
package com.brarador.vexemphim.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.activity.VXPMainActivity;
import com.brarador.vexemphim.adapter.MyTicketAdapter;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.base.ToolbarFragment;
import com.brarador.vexemphim.custom.CustomTextView;
import com.brarador.vexemphim.data.showtime.MyFilmResponse;

import java.util.ArrayList;

/**
 * Fragment hiển thị danh sách vé đã mua, đặt trong VXPMyTicketRootFragment
 */
public class TicketListFragment extends ToolbarFragment {
    private ListView listView;

    /**
     * Replaced by showTickets; the click handler reads this field at click time, so it always uses
     * the latest adapter.
     */
    private MyTicketAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vxp_fragment_my_ticket, container, false);

        // setupList must run first because it assigns listView, which setupItemClick uses.
        setupList();
        setupItemClick();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the list title when returning here from the detail screen.
        if (VXPMyTicketRootFragment.getInstance() != null)
            VXPMyTicketRootFragment.getInstance().setTitle(getString(R.string.vxp_ve_cua_toi));
    }

    private void setupList() {
        listView = rootView.findViewById(R.id.lvList);

        CustomTextView tv = new CustomTextView(VXPMainActivity.getInstance());
        tv.setText(R.string.vxp_lich_su_giao_dich);
        tv.setTextColor(BaseActivity.getCurrentScreen().getColorByTheme(R.attr.vxp_color_text_content_level_3));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension's pixel value is used as it is.
        tv.setTextSize(0, getResources().getDimension(R.dimen.vxp_font_normal));
        tv.setBackgroundResource(R.color.vxp_color_background_app);
        tv.setPadding((int)getResources().getDimension(R.dimen._13sdp), (int)getResources().getDimension(R.dimen._20sdp), (int)getResources().getDimension(R.dimen._13sdp), (int)getResources().getDimension(R.dimen._5sdp));

        // The header takes list position 0 and shifts every ticket down by one, which the click
        // handler reverses.
        listView.addHeaderView(tv);
        // Checks each level of the root's cached response before using its ticket list.
        if (VXPMyTicketRootFragment.getInstance().getTicketResponse() != null && VXPMyTicketRootFragment.getInstance().getTicketResponse().data != null && VXPMyTicketRootFragment.getInstance().getTicketResponse().data.tickets != null)
            adapter = new MyTicketAdapter(VXPMainActivity.getInstance(), VXPMyTicketRootFragment.getInstance().getTicketResponse().data.tickets);
        else
            adapter = new MyTicketAdapter(VXPMainActivity.getInstance(), new ArrayList<>());
        listView.setAdapter(adapter);
    }

    /**
     * update danh sách vé
     * @param response dữ liệu vé mới
     */
    public void showTickets(MyFilmResponse response) {
        // Needs listView, so it requires onCreateView to have run, and it requires response.data
        // to be non-null.
        adapter = new MyTicketAdapter(VXPMainActivity.getInstance(), response.data.tickets);
        listView.setAdapter(adapter);
    }

    /**
     * xử lý khi click vào item đã mua
     */
    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    TicketDetailFragment ticketDetailFragment = new TicketDetailFragment();
                    Bundle b = new Bundle();
                    // position − 1 undoes the header offset; for example, tapping the first ticket
                    // gives position 1 and so getTicket(0). A tap on the header gives index −1.
                    b.putString(Application.decodeString(""), gson.toJson(adapter.getTicket(position - 1)));
                    ticketDetailFragment.setArguments(b);
                    // The root replaces this list with the detail view and adds the change to its
                    // child back stack.
                    VXPMyTicketRootFragment.getInstance().showChildFragment(ticketDetailFragment);
                } catch (Exception e) {
                    // Any exception from building or showing the detail view shows a generic
                    // processing-error dialog.
                    VXPMainActivity.getInstance().showDialogNormal(getString(R.string.vxp_error_CoLoiTrongQuaTrinhXuLyDuLieu));
                }
            }
        });
    }
}
