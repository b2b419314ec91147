/*
 * Shows a character list as pages of nine candidate cells and commits the cell the user taps.
 * setCharacters stores the list and rebuilds the current page through refreshPage. refreshPage
 * fills the candidates array that getCount and getView read, and posts an update of the left and
 * right paging buttons to InputController.handler. nextPage and previousPage move pageIndex,
 * rebuild the page and post notifyDataSetChanged. A tapped cell, or commitFirstCandidate, passes
 * its text to commitCandidate, which hands it to InputPanel.
 */
package com.meldeza.android.welink.control.input;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldeza.android.welink.control.input.view.CustomKeybroadView;

public class CandidateAdapter2 extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private char[] characters;
    private String[] candidates;
    private LayoutInflater inflater;
    private int pageIndex = 0;
    private CustomKeybroadView keyboardView;

    /**
     * The constructor builds no page, so candidates stays null and getCount returns 0 until
     * setCharacters is called.
     */
    public CandidateAdapter2(Context context, char[] characters2) {
        if (characters2 != null) {
            characters = characters2;
        }
        inflater = LayoutInflater.from(context);
    }

    public void setCharacters(char[] characters2) {
        if (characters2 != null) {
            int length = characters2.length;
            for (int i = 0; i < length; i++) {
                InputLog.debug("adapter", "" + characters2[i]);
            }
        }
        // Null is stored too, and refreshPage then clears candidates. Unlike the paging methods,
        // this does not post notifyDataSetChanged itself.
        this.characters = characters2;
        pageIndex = 0;
        refreshPage();
    }

    /**
     * Must be set before setCharacters or any paging call, because the button update that
     * refreshPage posts dereferences this view.
     */
    public void setKeyboardView(CustomKeybroadView keyboardView2) {
        keyboardView = keyboardView2;
    }

    public int getCount() {
        if (candidates == null) {
            return 0;
        }
        return candidates.length;
    }

    public Object getItem(int position) {
        return candidates[position];
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Recycled rows keep their TextView in a ViewHolder stored as the view tag, and onClick reads
     * that tag back to get the tapped text.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_keybroad, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.tv_candidateWord);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InputLog.debug("onclick", candidates.length + "current");
        if (candidates == null || position >= candidates.length) {
            holder.text.setText("");
        } else {
            holder.text.setText(String.valueOf(candidates[position]));
            InputLog.debug("onclick", String.valueOf(candidates[position]));
            InputLog.debug("onclick", "" + position);
        }
        // Every row shares this adapter as its click listener, so onClick tells rows apart only by
        // their ViewHolder tag.
        convertView.setOnClickListener(this);
        return convertView;
    }

    public void nextPage() {
        if(characters == null)
            return;

        // The last page index is (characters.length + 8) / 9 - 1 with integer division. For example,
        // 20 characters give 28 / 9 - 1 = 2, so paging stops at the third page.
        if (pageIndex < ((characters.length + 8) / 9) - 1) {
            pageIndex++;
            refreshPage();
            InputController.handler.post(new Runnable() {

            @Override
            public void run() {
                notifyDataSetChanged();
            }
            });
        } else {
            return;
        }
    }

    private void refreshPage() {
        // The posted Runnable reads pageIndex and characters when it runs, not when it is posted,
        // so it reflects any change made in between.
        InputController.handler.post(new Runnable() {
            public void run() {
                if (pageIndex == 0) {
                    keyboardView.bt_keyboard_candidateLeft.setEnabled(false);
                } else {
                    keyboardView.bt_keyboard_candidateLeft.setEnabled(true);
                }
                // The right button is enabled only when at least nine characters exist and this is
                // not the last page. With fewer than nine, the last index is 0, and the first
                // condition disables it.
                if (characters == null || characters.length == 0 || pageIndex == (((characters.length + 8) / 9) - 1)) {
                    keyboardView.bt_keyboard_candidateRight.setEnabled(false);
                } else if(characters.length >= 9) {
                    keyboardView.bt_keyboard_candidateRight.setEnabled(true);
                } else {
                    keyboardView.bt_keyboard_candidateRight.setEnabled(false);
                }
            }
        });
        if (characters == null || characters.length == 0) {
            candidates = null;
            return;
        }
        // Each page always has nine slots, and slots past the end of the list hold "", which
        // getView shows blank and onClick ignores. With 20 characters on page 2, i runs from 18 to
        // 26: slots 0 and 1 get characters 18 and 19, and slots 2 to 8 get "".
        candidates = new String[9];
        int j = 0;
        for (int i = pageIndex * 9; i < pageIndex * 9 + candidates.length; i++) {
            if (i < characters.length) {
                candidates[j] = String.valueOf(characters[i]);
            } else {
                candidates[j] = "";
            }
            j++;
        }
    }

    public void previousPage() {
        if(characters == null)
            return;
        if (pageIndex > 0) {
        	pageIndex--;
        	refreshPage();
        	InputController.handler.post(new Runnable() {

        		@Override
        		public void run() {
        			notifyDataSetChanged();
        		}
        	});
        } else {
        	return;
        }
    }

    public class ViewHolder {
        String label = null;
        TextView text = null;

        public ViewHolder() {
        }

        public TextView getTextView() {
            return text;
        }
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder != null) {
            String text = "";
            // Only text whose CharSequence is a String is taken; any other type leaves text empty,
            // so nothing is committed.
            if (holder.getTextView().getText() instanceof String) {
                text = holder.getTextView().getText().toString();
            }
            InputLog.debug("onclick", text);
            if (!TextUtils.isEmpty(text)) {
                commitCandidate(text);
            }
        }
    }

    /**
     * Slot 0 of a built page always holds a real character, because paging keeps the page start
     * inside the list. Returns false when no characters are set or the list was empty.
     */
    public boolean commitFirstCandidate() {
        if (candidates != null && candidates.length != 0) {
            commitCandidate(candidates[0]);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Commits the text, clears the panel's candidates, and then looks up new ones from the
     * committed text, in that order.
     */
    private void commitCandidate(String candidate) {
        InputPanel.getInstance(context).commitText(candidate);
        InputPanel.getInstance(context).updateCandidates((char[]) null);
        InputPanel.getInstance(context).lookupCandidates(candidate);
    }
}
