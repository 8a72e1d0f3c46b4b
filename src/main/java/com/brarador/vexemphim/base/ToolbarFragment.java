/*
 * Base fragment that gives subclasses a shared Gson instance and two toolbar helpers that work on
 * rootView: setupBackButton wires the ivBack view to goBack, and setTitle writes into tvTitle.
 * Both helpers do nothing until a subclass has assigned rootView, and any lookup or cast failure
 * inside them is swallowed. goBack and getContext find the host through
 * BaseActivity.getCurrentScreen, not through the fragment's own attachment.
 */
package com.brarador.vexemphim.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brarador.vexemphim.R;

public class ToolbarFragment extends Fragment {

    public Gson gson;
    public View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so gson is still null in constructors and field initializers of
        // subclasses.
        gson = new Gson();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setupBackButton() {
        try {
            if (rootView != null) {
                // If the layout has no ivBack view, findViewById returns null and the
                // NullPointerException is caught below, leaving the button unwired.
                rootView.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    public void setTitle(String title) {
        try {
            if (rootView != null) {
                ((TextView) rootView.findViewById(R.id.tvTitle)).setText(title);
            }
        } catch (Exception e) {
        }
    }

    public void goBack() {
        ((Activity)getContext()).onBackPressed();
    }

    /**
     * Overrides Fragment.getContext, so every caller of getContext on this fragment, goBack
     * included, gets the screen recorded by BaseActivity.
     */
    public Context getContext() {
        return BaseActivity.getCurrentScreen();
    }
}
