package com.brarador.vexemphim.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarador.vexemphim.R;
import com.brarador.vexemphim.adapter.ListDialogAdapter;
import com.brarador.vexemphim.data.ChannelItem;

/**
 * Titled list picker over a ListDialogAdapter. Callers override either
 * onItemSelected or onOptionSelected (the first forwards to the second).
 */
public class OptionDialog extends Dialog {

    private TextView titleView;
    private ListView optionList;
    private ListDialogAdapter listAdapter;

    public OptionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vxp_dialog_option);
        titleView = (TextView) findViewById(R.id.tvDialogTitle);
        optionList = (ListView) findViewById(R.id.lvDialogOption);
        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChannelItem item = (ChannelItem) listAdapter.getItem(position);
                onItemSelected(item.getTitle(), item.getContent(), item.getIndex(), item.getObject());
            }
        });
    }

    public void onItemSelected(String title, String content, int position, Object object) {
        onOptionSelected(title, content, position, object);
    }

    public void onOptionSelected(String title, String content, int position, Object object) {
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setDialogTitle(String title) {
        setTitle(title);
    }

    public void setAdapter(ListDialogAdapter adapter) {
        listAdapter = adapter;
        optionList.setAdapter(adapter);
    }

    public void setListAdapter(ListDialogAdapter adapter) {
        setAdapter(adapter);
    }
}
