/*
 * Dislike dialog built on the TTAdSdk abstract dialog that lists feedback filter words as centered
 * text rows. The constructor flattens nested words into a single list. onCreate binds an adapter
 * over that list to the dialog's list view. A tap dismisses the dialog and passes the chosen word
 * to the registered listener.
 */
package com.cmcm.cmgame.feedad;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.cmcm.cmgame.R;

import java.util.ArrayList;
import java.util.List;

public class FeedDislikeDialog extends TTDislikeDialogAbstract {

    private DislikeListener listener;
    /**
     * Leaf words only, in depth-first order; never null after construction, because flattenWords
     * always returns a new list.
     */
    final List<FilterWord> filterWords;

    public FeedDislikeDialog(@NonNull Context context, List<FilterWord> filterWords) {
        super(context);
        this.filterWords = flattenWords(filterWords);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TTDislikeListView listView = findViewById(R.id.cmgame_sdk_lv_dislike_custom);
        listView.setAdapter(new DislikeAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before notifying; with no listener set, the tap only closes the
                // dialog.
                dismiss();
                if (listener != null) {
                    FilterWord filterWord = null;
                    // If the lookup or cast fails, the listener is still called, but with null.
                    try {
                        filterWord = (FilterWord) parent.getAdapter().getItem(position);
                    } catch (Throwable ignored) {
                    }
                    listener.onSelected(filterWord);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_dialog_dislike_custom;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // The single list-view id handed to the base class.
        return new int[]{R.id.cmgame_sdk_lv_dislike_custom};
    }

    /**
     * May be set before or after the dialog is shown, because the click handler reads it at tap
     * time.
     */
    public void setDislikeListener(DislikeListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    public interface DislikeListener {
        void onSelected(FilterWord filterWord);
    }

    class DislikeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Builds a new row on every call: black, centered text with 40px padding; a null item
            // shows a fixed fallback label.
            TextView textView = new TextView(getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            FilterWord item = (FilterWord) getItem(position);
            textView.setText(item == null ? "不喜欢" : item.getName());
            return textView;
        }
    }

    /**
     * Recursively replaces each word that has second-level options with its flattened options,
     * dropping the parent itself. For example, [A(B, C), D] becomes [B, C, D], and a null list
     * gives an empty one.
     */
    private List<FilterWord> flattenWords(List<FilterWord> filterWords) {
        List<FilterWord> flatten = new ArrayList<>();
        if (filterWords != null) {
            for (FilterWord filterWord : filterWords) {
                if (filterWord.hasSecondOptions()) {
                    flatten.addAll(flattenWords(filterWord.getOptions()));
                } else {
                    flatten.add(filterWord);
                }
            }
        }
        return flatten;
    }
}
