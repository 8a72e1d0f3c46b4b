/*
 * Backs a searchable dialog list of ChannelItem entries. The full list lives in items and the
 * subset on screen lives in filteredItems. filter rebuilds filteredItems from items by matching
 * normalized text against each item's title and content, and the adapter methods read only
 * filteredItems. Each item is stamped with its index in the full list when loaded, so a filtered
 * row still carries its position in items.
 */
package com.brarador.vexemphim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.common.StringUtils;
import com.brarador.vexemphim.custom.CustomTextView;
import com.brarador.vexemphim.data.ChannelItem;

import java.util.ArrayList;

public class ListDialogAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<ChannelItem> items;
    private ArrayList<ChannelItem> filteredItems;

    public ArrayList<ChannelItem> getFilteredItems() {
        return filteredItems;
    }

    public ListDialogAdapter(Context context, ArrayList<ChannelItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;

        // indexOf returns the first equal element, so items that compare equal all receive the
        // earlier one's index.
        for (ChannelItem c : this.items) {
            c.setIndex(this.items.indexOf(c));
        }

        // A separate copy, so filter can clear filteredItems without emptying items.
        filteredItems = new ArrayList<>(this.items);
    }

    public void filter(String text) {
        text = StringUtils.normalize(text);
        // A null result from normalize leaves the current filter in place, but the list is still
        // redrawn.
        if (text != null) {
            if (text.isEmpty()) {
                // Empty text restores the whole list as a fresh copy.
                filteredItems = new ArrayList<>(items);
            } else {
                filteredItems.clear();
                for (ChannelItem item : items) {
                    // Both sides are lowercased, so matching ignores case; for example a search
                    // for "abc" keeps an item titled "ABCD".
                    String rawText = StringUtils.normalize((item.getTitle() + Application.decodeString("") + item.getContent()).toLowerCase());
                    if (rawText.contains(text.toLowerCase())) {
                        filteredItems.add(item);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike filter, this does not call notifyDataSetChanged; the list shows the new items only
     * after the caller does.
     */
    public void setItems(ArrayList<ChannelItem> items) {
        this.items = items;

        for (ChannelItem c : this.items) {
            c.setIndex(this.items.indexOf(c));
        }

        filteredItems = new ArrayList<>(this.items);
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so they change whenever the filter does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListDialogViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vxp_item_list_dialog, null);
            holder = new ListDialogViewHolder();
            holder.titleText = (CustomTextView) convertView.findViewById(R.id.tvTitle);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.ivSelect);
            holder.contentText = (CustomTextView) convertView.findViewById(R.id.tvContent);
            convertView.setTag(holder);
        }
        ChannelItem channelItem = filteredItems.get(position);
        if (channelItem != null) {
            holder = (ListDialogViewHolder) convertView.getTag();
            // The content line is hidden when empty, so a recycled row does not keep the previous
            // item's content.
            if (!StringUtils.isEmpty(channelItem.getContent())) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(channelItem.getContent());
            } else {
                holder.contentText.setVisibility(View.GONE);
            }
            holder.titleText.setText(channelItem.getTitle());
        }
        return convertView;
    }

    private static class ListDialogViewHolder {
        CustomTextView titleText;
        CustomTextView contentText;
        ImageView selectIcon;
    }
}
