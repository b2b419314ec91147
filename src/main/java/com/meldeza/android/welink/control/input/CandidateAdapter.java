/*
 * Shows a char array of candidate characters in a list-style view, one character per cell, and
 * turns a tap on a cell into input through the InputPanel singleton. setCandidates swaps the
 * array, and getCount and getView read it, treating null as empty. A tap does three things in
 * order: it commits the cell's text, clears the shown candidates, and starts a follow-up lookup
 * for that text so the next suggestions follow the chosen character.
 */
package com.meldeza.android.welink.control.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CandidateAdapter extends BaseAdapter implements
        View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * May be null, in which case getCount reports 0 and every cell shows empty text. setCandidates
     * replaces the array without notifying the view.
     */
    private char[] candidates;
    private Context context;

    public void setCandidates(char[] values) {
        this.candidates = values;
    }

    /**
     * A null values leaves the adapter empty until setCandidates is called.
     */
    public CandidateAdapter(Context service, char[] values, ImageButton btn) {
        if (values != null) {
            this.candidates = values;
        }
        context = service;
        inflater = LayoutInflater.from(service);
    }

    @Override
    public int getCount() {
        if (candidates == null) {
            return 0;
        }
        return candidates.length;
    }

    @Override
    public Object getItem(int position) {
        if (candidates == null) {
            return position;
        }
        return candidates[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Cells are recycled. A fresh cell is inflated with its ViewHolder stored as the tag, so a
        // reused cell finds its text view through getTag without searching again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_handwriting, null);
            holder = new ViewHolder();
            holder.wordView = (TextView) convertView
                    .findViewById(R.id.tv_candidateWord);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions past the array end, and a null array, get empty text so a recycled cell does
        // not keep an old character.
        if (candidates != null) {
            if (position < candidates.length)
                holder.wordView.setText(String.valueOf(candidates[position]));
            else {
                holder.wordView.setText("");

            }
        } else {
            holder.wordView.setText("");

        }

        // The adapter itself handles clicks for each cell, and onClick reads the holder from the
        // tag set above.
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder != null) {
            String value = holder.getWordView().getText().toString();
            if (value != null) {
                // commitText is posted to the handler and also drops the pending pinyin. The
                // candidates are then cleared at once, and lookupCandidates fills them again later
                // on the handler with suggestions for the chosen text.
                InputPanel.getInstance(context).commitText(value);

                InputPanel.getInstance(context).updateCandidates(null);
                InputPanel.getInstance(context).lookupCandidates(value);
            }

        }
    }

    public class ViewHolder {
        TextView wordView = null;
        LinearLayout container = null;
        String text = null;

        public TextView getWordView() {
            return wordView;
        }
    }
}
