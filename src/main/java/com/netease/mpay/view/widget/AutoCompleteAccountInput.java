/*
 * Turns the account field into a drop-down of full mail addresses: a custom filter builds them
 * from the text typed before and after "@", the adapter shows them, and choosing one tells the
 * SelectListener. This works only when the field found in the box is an AutoCompleteTextView; any
 * other field stays a plain account field with the next-step action.
 */
package com.netease.mpay.view.widget;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

/**
 * An account field that suggests the mail domains after "@"; picking one moves on.
 */
public class AutoCompleteAccountInput extends AccountInput {
    public interface SelectListener {
        void onSelected();
    }

    private static final String[] DOMAINS = {"163.com", "126.com", "yeah.net", "vip.163.com"};

    public AutoCompleteAccountInput(Activity activity, View box, final SelectListener listener, View.OnClickListener next, int inputStyle) {
        super(box, next, inputStyle);
        if (editText instanceof AutoCompleteTextView) {
            final AutoCompleteTextView field = (AutoCompleteTextView) editText;
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line) {
                @Override
                public android.widget.Filter getFilter() {
                    return new android.widget.Filter() {
                        @Override
                        protected FilterResults performFiltering(CharSequence text) {
                            java.util.ArrayList<String> list = new java.util.ArrayList<>();
                            String s = text == null ? "" : text.toString();
                            int at = s.indexOf('@');
                            if (at > 0) {
                                for (String domain : DOMAINS) {
                                    if (domain.startsWith(s.substring(at + 1))) {
                                        list.add(s.substring(0, at + 1) + domain);
                                    }
                                }
                            }
                            FilterResults results = new FilterResults();
                            results.values = list;
                            results.count = list.size();
                            return results;
                        }

                        @Override
                        @SuppressWarnings("unchecked")
                        protected void publishResults(CharSequence text, FilterResults results) {
                            // Replaces the whole list with the new results; an empty result leaves
                            // the drop-down with no entries.
                            clear();
                            if (results.values != null) {
                                addAll((java.util.List<String>) results.values);
                            }
                            notifyDataSetChanged();
                        }
                    };
                }
            };
            field.setAdapter(adapter);
            // The field itself puts the chosen address in; the listener is told only that a choice
            // was made.
            field.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.onSelected();
                    }
                }
            });
        }
    }
}
