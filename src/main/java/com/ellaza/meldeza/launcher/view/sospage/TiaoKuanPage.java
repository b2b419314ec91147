/*
 * Shows one block of rescue service terms as a single-item list. setFilterObj picks a title and a
 * string resource from the filter flag, and ContentAdapter draws that text in white at 14sp. The
 * page closes through goBack on the back key, on the back icon, or when a limit-on broadcast
 * arrives while it is the current page.
 */
package com.ellaza.meldeza.launcher.view.sospage;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.MainActivity;

/**救援条款页面
 */
public class TiaoKuanPage extends BasePage {
    private Context mContext;
    private View mView;
    private ActivityInterface mAif;
    private MainActivity mActivity;
    private TextView tiaokuan_title;
    private TextView tiaokuan_neirong;
    /**
     * Always holds at most one string, because setFilterObj clears it before each add.
     */
    private ContentAdapter mContentAdapter;

    public TiaoKuanPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        mContext = context;
        mView = view;
        mAif = aif;
        mActivity = (MainActivity) mAif;
        initView();
    }

    private void initView() {
        tiaokuan_title = (TextView) mView.findViewById(R.id.tiaokuan_title);
        ListView listView = (ListView) mView.findViewById(R.id.tiaokuan_list);
        // The layout given here is not used for drawing, since getView inflates its own row.
        mContentAdapter = new ContentAdapter(this.mContext, android.R.layout.simple_list_item_1);
        listView.setAdapter(mContentAdapter);
        mView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public void setFilterObj(int fromView, FilterObj filterObj) {
        super.setFilterObj(fromView, filterObj);
        // filterObj must be non-null. Flag 1 selects load_tiaokuan and flag 2 selects
        // health_tiaokuan; any other flag leaves the title and list from the last call unchanged.
        int type = filterObj.getFlag();
        switch (type) {
            case 1 :
                tiaokuan_title.setText("大陆救援服务条款");
                // Clearing first stops a repeat visit from stacking a second terms block under the
                // first.
                mContentAdapter.clear();
                mContentAdapter.add(mContext.getResources().getString(R.string.load_tiaokuan));
                break;
            case 2 :
                tiaokuan_title.setText("远盟康健救援服务条款");
                mContentAdapter.clear();
                mContentAdapter.add(mContext.getResources().getString(R.string.health_tiaokuan));

                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.goBack();
        }
        return true;
    }

    @Override
    public void goBack() {
        mAif.showPrevious(null);
    }

    @Override
    public void onReceiveData(int type, int subType, Object data) {
        super.onReceiveData(type, subType, data);
        // The position check keeps a limit broadcast from closing this page while another page is
        // in front. A false flag leaves the page open.
        if (subType == 56 && this.getMyViewPosition() == mAif.getCurrentPagePosition()) {
            boolean isLimit = (Boolean) data;
            if (isLimit) {
                this.goBack();
            }
        }
    }

    @Override
    public int getMyViewPosition() {
        return 10012;
    }

    /**
     * Adds only row styling to ArrayAdapter; items come from the add calls in setFilterObj.
     */
    private class ContentAdapter extends ArrayAdapter<String> {
        public ContentAdapter(@NonNull Context context, int resource) {
            super(context, resource);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view = convertView;
            String text = getItem(position);
            // A recycled convertView is reused, so text, size and colour are set again on every
            // call rather than only on inflation.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            TextView showText = (TextView) view.findViewById(android.R.id.text1);
            showText.setText(text);
            // setTextSize(float) uses scaled pixels, so this is 14sp.
            showText.setTextSize(14);
            showText.setTextColor(Color.WHITE);
            return view;
        }
    }
}
