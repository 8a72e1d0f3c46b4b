package com.brarador.vexemphim.data;

import com.brarador.vexemphim.common.VXPConstants;

/**
 * A row of the option dialog: title, optional sub-text, its index in the list and a payload.
 */
public class ChannelItem {
    private String title;
    private String content;
    private Object object;
    private int index;

    public ChannelItem(String title, String content, Object object) {
        this.title = title;
        this.content = content;
        this.object = object;
    }

    // The dialog hands back the channel code, a String
    public ChannelItem(String title, String content, VXPConstants.CHANEL_EXPORT_BILL channel) {
        this(title, content, (Object) channel.getValue());
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Object getObject() {
        return object;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
