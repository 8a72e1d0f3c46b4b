package com.brarador.vexemphim.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.fragment.VXPCinemaFragment;
import com.brarador.vexemphim.fragment.VXPListFilmFragment;
import com.brarador.vexemphim.fragment.VXPMyTicketRootFragment;

/**
 * Màn hình chính của SDK: ba tab phim, rạp và vé của tôi
 */
public class VXPMainActivity extends BaseActivity {
    private static VXPMainActivity instance;

    private TextView[] tabs;
    private Fragment[] fragments;
    private int currentTab = -1;

    public static VXPMainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setFullScreen(Color.TRANSPARENT);
        setContentView(R.layout.vxp_activity_main);

        tabs = new TextView[]{(TextView) findViewById(R.id.tvTabFilm), (TextView) findViewById(R.id.tvTabCinema), (TextView) findViewById(R.id.tvTabMyTicket)};
        fragments = new Fragment[]{new VXPListFilmFragment(), new VXPCinemaFragment(), new VXPMyTicketRootFragment()};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTab(index);
                }
            });
        }
        showTab(0);
    }

    public void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.flContent, fragments[index]);
        }
        transaction.commitNow();
        currentTab = index;

        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(getColorByTheme(i == index ? R.attr.vxp_color_text_title_enable : R.attr.vxp_color_text_title_disenable));
        }
        if (fragments[index] instanceof VXPMyTicketRootFragment) {
            ((VXPMyTicketRootFragment) fragments[index]).loadTickets(true);
        }
    }

    @Override
    public void onBackPressed() {
        if (fragments[currentTab] instanceof VXPMyTicketRootFragment && ((VXPMyTicketRootFragment) fragments[currentTab]).hasBackStack()) {
            ((VXPMyTicketRootFragment) fragments[currentTab]).popOrGoBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        } else if (resultCode == RESULT_CANCELED && data != null && data.hasExtra(Application.skCExn("")) && data.getBooleanExtra(Application.skCExn(""), false)) {
            setResult(resultCode, data);
            finish();
        }
    }
}
