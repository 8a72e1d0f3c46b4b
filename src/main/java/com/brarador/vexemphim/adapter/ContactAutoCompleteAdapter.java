/*
 * Supplies phone-number suggestions for an autocomplete field. A custom Filter matches a typed key
 * of at least three characters against a copy of the contact list taken at construction.
 * publishResults then swaps the matches into the adapter's list, and getView renders them with the
 * key highlighted through HTML. The filter writes the matched key onto each contact so getView can
 * mark it later. A flag on the hosting activity can make a filtering pass return nothing, and that
 * pass turns the flag back on.
 */
package com.brarador.vexemphim.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.data.ContactItem;

import java.util.ArrayList;
import java.util.List;

public class ContactAutoCompleteAdapter extends ArrayAdapter<ContactItem> {

    /**
     * Same list object passed to the ArrayAdapter constructor; ArrayAdapter uses it as its backing
     * store, so clear() and add() in publishResults change what getView reads here.
     */
    private List<ContactItem> allContacts;
    /**
     * Full copy of the starting contacts; filtering scans this copy so matches are still found
     * after publishResults has cleared the shared list.
     */
    private ArrayList<ContactItem> originalContacts;
    private ArrayList<ContactItem> filteredContacts;
    private BaseActivity activity;

    public ContactAutoCompleteAdapter(BaseActivity activity, int viewResourceId, List<ContactItem> contacts) {
        super(activity, viewResourceId, contacts);
        allContacts = contacts;
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        originalContacts = (ArrayList<ContactItem>) ((ArrayList<ContactItem>) contacts).clone();
        filteredContacts = new ArrayList<ContactItem>();
        this.activity = activity;
    }

    public class ContactViewHolder {
        TextView nameView;
        TextView phoneView;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ContactViewHolder holder = null;
        if (view == null) {
            holder = new ContactViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.vxp_item_autocomplete_contact, null);
            holder.nameView = (TextView) view.findViewById(R.id.tvName);
            holder.phoneView = (TextView) view.findViewById(R.id.tvPhone);
            view.setTag(holder);
        } else {
            holder = (ContactViewHolder) view.getTag();
        }

        // Position indexes the shared backing list, which after a published filter holds only the
        // matched contacts.
        ContactItem contactItem = allContacts.get(position);

        if (contactItem != null) {
            // Each occurrence of the stored keyword in the name is wrapped between two decoded
            // strings and the result is parsed as HTML; for keyword "090" and name "090 Home",
            // only the leading "090" is wrapped.
            String name = contactItem.getName().replace(contactItem.getKeyword(),
                    Application.decodeString("") + contactItem.getKeyword() + Application.decodeString(""));
            holder.nameView.setText(Html.fromHtml(name));

            String phone = contactItem.getPhone().replace(contactItem.getKeyword(),
                    Application.decodeString("") + contactItem.getKeyword() + Application.decodeString(""));
            holder.phoneView.setText(Html.fromHtml(phone));
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread; both go
     * through the filteredContacts field.
     */
    private Filter filter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Picking a suggestion puts the contact's phone, not its name, into the text field.
            return toText(resultValue);
        }

        public String toText(Object resultValue) {
            ContactItem contact = (ContactItem) resultValue;
            return contact.getPhone();
        }

        @Override
        protected FilterResults performFiltering(CharSequence keyword) {

            // When the activity has cleared isShowPopupSuggestPhone, this request returns empty
            // results and sets the flag again, so the next request filters normally unless the
            // flag is cleared once more.
            if (activity.isShowPopupSuggestPhone) {

                if (keyword != null) {
                    String key = keyword.toString();
                    // A leading decoded prefix is replaced in the key before matching;
                    // String.replace acts on every occurrence, not just the leading one.
                    if (key.startsWith(Application.decodeString(""))) {
                        key = key.replace(Application.decodeString(""), Application.decodeString(""));
                    }
                    // Keys shorter than three characters give empty results, which publishResults
                    // ignores, so the previous suggestions stay in the list.
                    if (key.length() >= 3) {
                        filteredContacts = new ArrayList<ContactItem>();
                        for (ContactItem phoneItem : originalContacts) {
                            // A contact matches when its phone or its name starts with the key,
                            // ignoring case; for key "abc", a name "Abcd" matches but "xabc" does
                            // not.
                            if (phoneItem.getPhone().toLowerCase().startsWith(key.toLowerCase()) || phoneItem.getName().toLowerCase().startsWith(key.toLowerCase())) {
                                // Drops a contact whose phone and name both equal those of one
                                // already collected, so repeated entries appear once; the check is
                                // a linear scan per match.
                                boolean isNotContain = true;
                                for (int i = 0; i < filteredContacts.size(); i++) {
                                    if (phoneItem.getPhone().equals(filteredContacts.get(i).getPhone()) && phoneItem.getName().equals(filteredContacts.get(i).getName())) {
                                        isNotContain = false;
                                    }
                                }

                                if (isNotContain) {
                                    // The keyword is set on the shared ContactItem object itself,
                                    // which is where getView reads it for highlighting.
                                    phoneItem.setKeyword(key);
                                    filteredContacts.add(phoneItem);
                                }
                            }
                        }

                        FilterResults filterResults = new FilterResults();
                        filterResults.values = filteredContacts;
                        filterResults.count = filteredContacts.size();

                        return filterResults;
                    } else {
                        return new FilterResults();
                    }
                } else {
                    return new FilterResults();
                }
            } else {
                activity.isShowPopupSuggestPhone = true;
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // values is null for the empty FilterResults built above, but those have count 0 and
            // skip the block that reads it.
            ArrayList<ContactItem> filterList = (ArrayList<ContactItem>) results.values;
            List<ContactItem> contactList = new ArrayList();

            if (results.count > 0) {
                // clear() and add() act on the shared backing list, replacing the shown
                // suggestions with the matches.
                clear();
                for (ContactItem contact : filterList) {
                    contactList.add(contact);
                }
                for (ContactItem contact : contactList) {
                    add(contact);
                }
                notifyDataSetChanged();
            }
        }
    };
}
