package com.meldeza.android.welink.control.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows each candidate character as one item. Tapping an item commits it to the InputPanel
 * singleton.
 */
public class CandidateAdapter extends BaseAdapter implements
        View.OnClickListener {
    private LayoutInflater inflater;
    private char[] candidates;
    private Context context;

    public void setCandidates(char[] values) {
        this.candidates = values;
    }

    /**
     * A null array leaves candidates unset, so the count is 0.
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
    public Object getItem(int arg0) {
        // With no candidates, the position itself is returned.
        if (candidates == null) {
            return arg0;
        }
        return candidates[arg0];
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        final ViewHolder holder;
        if (arg1 == null) {
            arg1 = inflater.inflate(R.layout.item_handwriting, null);
            holder = new ViewHolder();
            holder.wordView = (TextView) arg1
                    .findViewById(R.id.tv_candidateWord);

            arg1.setTag(holder);
        } else {
            holder = (ViewHolder) arg1.getTag();
        }

        if (candidates != null) {
            // Positions past the array show blank, for example after setCandidates gives a shorter
            // array.
            if (arg0 < candidates.length)
                holder.wordView.setText(String.valueOf(candidates[arg0]));
            else {
                holder.wordView.setText("");

            }
        } else {
            holder.wordView.setText("");

        }

        arg1.setOnClickListener(this);
        return arg1;
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder != null) {
            String value = holder.getWordView().getText().toString();
            if (value != null) {
                // After committing, the row is cleared and refilled with associations for the
                // committed word.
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
