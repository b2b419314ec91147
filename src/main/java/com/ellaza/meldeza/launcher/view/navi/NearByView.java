/*
 * Shows a panel of nearby-place categories and turns a tap on any of them into a keyword search on
 * a SearchPage. initView inflates the layout, registers this view as the click listener of every
 * category item and group row, and attaches the layout at full size. onClick maps the tapped view
 * id to a string resource and a numeric sort code. goSearch resolves the string, hands both to the
 * page and starts the search with the current network state. setPage and initView must both have
 * run before the first tap.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.view.SearchPage;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.utils.NetInfoUtil;

public class NearByView extends BaseView implements View.OnClickListener {
    /**
     * Assigned only in initView and used by goSearch to resolve keyword strings, so clicks
     * arriving before initView cannot build a keyword.
     */
    private Context mContext;
    /**
     * Target of every search. It is supplied from outside through setPage and never set by this
     * class itself.
     */
    private SearchPage mPage;
    private View mView;

    public NearByView(Context context) {
        super(context);
    }

    public NearByView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
        mContext = context;
        // Inflated with no parent, so the layout's root parameters are dropped; the addView call
        // below supplies MATCH_PARENT for both dimensions instead.
        mView = LayoutInflater.from(mContext).inflate(R.layout.navi_nearby_layout, null);
        // Has to follow the inflate, because every lookup in setListener goes through mView.
        setListener();
        this.addView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * Registers this view for 19 single-category items and 5 group rows. Each id here needs a
     * matching case in onClick, because the switch there silently ignores an id it has no case
     * for.
     */
    private void setListener() {
        mView.findViewById(R.id.ll_nearby_gas).setOnClickListener(this);
        mView.findViewById(R.id.ll_nearby_park).setOnClickListener(this);
        mView.findViewById(R.id.ll_nearby_car_service).setOnClickListener(this);
        mView.findViewById(R.id.ll_nearby_toilet).setOnClickListener(this);
        mView.findViewById(R.id.tv_nearby_china_food).setOnClickListener(this);
        mView.findViewById(R.id.tv_nearby_west_food).setOnClickListener(this);
        mView.findViewById(R.id.tv_nearby_fast_food).setOnClickListener(this);
        mView.findViewById(R.id.tv_nearby_hotel_chain).setOnClickListener(this);
        mView.findViewById(R.id.tv_nearby_hotel_five_star).setOnClickListener(this);
        mView.findViewById(R.id.tv_nearby_hotel_three_star).setOnClickListener(this);
        mView.findViewById(R.id.tv_nearby_bars).setOnClickListener(this);
        mView.findViewById(R.id.tv_nearby_bath).setOnClickListener(this);
        mView.findViewById(R.id.tv_nearby_scenic).setOnClickListener(this);
        mView.findViewById(R.id.tv_nearby_carkeep).setOnClickListener(this);
        mView.findViewById(R.id.tv_nearby_4s).setOnClickListener(this);
        mView.findViewById(R.id.tv_nearby_charging).setOnClickListener(this);
        mView.findViewById(R.id.tv_nearby_supermarket).setOnClickListener(this);
        mView.findViewById(R.id.tv_nearby_shop_medicine).setOnClickListener(this);
        mView.findViewById(R.id.tv_nearby_atm).setOnClickListener(this);

        mView.findViewById(R.id.ll_food).setOnClickListener(this);
        mView.findViewById(R.id.ll_hotel).setOnClickListener(this);
        mView.findViewById(R.id.ll_lie).setOnClickListener(this);
        mView.findViewById(R.id.ll_traffic).setOnClickListener(this);
        mView.findViewById(R.id.ll_live).setOnClickListener(this);




    }

    public void setPage(SearchPage page) {
        mPage = page;
    }

    @Override
    public void onClick(View v) {
        // Each case forwards a keyword resource and a fixed sort code unchanged. For example,
        // tapping the gas item calls goSearch(navi_nearby_gas, 150), while the food group row uses
        // the broader navi_nearby_food with 169.
        switch (v.getId()) {
            case R.id.ll_nearby_gas:
                goSearch(R.string.navi_nearby_gas, 150);
                break;
            case R.id.ll_nearby_park:
                goSearch(R.string.navi_nearby_park, 163);
                break;
            case R.id.ll_nearby_car_service:
                goSearch(R.string.navi_nearby_car_service, 149);
                break;
            case R.id.ll_nearby_toilet:
                goSearch(R.string.navi_nearby_toilet, 416);
                break;
            case R.id.tv_nearby_china_food:
                goSearch(R.string.navi_nearby_china_food, 171);
                break;
            case R.id.tv_nearby_west_food:
                goSearch(R.string.navi_nearby_west_food, 184);
                break;
            case R.id.tv_nearby_fast_food:
                goSearch(R.string.navi_nearby_fast_food, 193);
                break;
            case R.id.tv_nearby_hotel_chain:
                goSearch(R.string.navi_nearby_hotel_chain2, 259);
                break;
            case R.id.tv_nearby_hotel_five_star:
                goSearch(R.string.navi_nearby_hotel_five_star, 267);
                break;
            case R.id.tv_nearby_hotel_three_star:
                goSearch(R.string.navi_nearby_hotel_three_star, 265);
                break;
            case R.id.tv_nearby_bars:
                goSearch(R.string.navi_nearby_bars, 192);
                break;
            case R.id.tv_nearby_bath:
                goSearch(R.string.navi_nearby_bath, 216);
                break;
            case R.id.tv_nearby_scenic:
                goSearch(R.string.navi_nearby_scenic, 236);
                break;
            case R.id.tv_nearby_carkeep:
                goSearch(R.string.navi_nearby_carkeep, 164);
                break;
            case R.id.tv_nearby_4s:
                // The only entry that passes a negative sort code; goSearch forwards it as is.
                goSearch(R.string.navi_nearby_4s, -400);
                break;
            case R.id.tv_nearby_charging:
                goSearch(R.string.navi_nearby_charging, 162);
                break;
            case R.id.tv_nearby_supermarket:
                goSearch(R.string.navi_nearby_supermarket, 275);
                break;
            case R.id.tv_nearby_shop_medicine:
                goSearch(R.string.navi_nearby_shop_medicine, 470);
                break;
            case R.id.tv_nearby_atm:
                goSearch(R.string.navi_nearby_atm, 347);
                break;

            // The group rows below search a whole category with its own code rather than a single
            // item.
            case R.id.ll_food:
                goSearch(R.string.navi_nearby_food, 169);
                break;
            case R.id.ll_hotel:
                goSearch(R.string.navi_nearby_hotel, 254);
                break;
            case R.id.ll_lie:
                goSearch(R.string.navi_nearby_leisure, 208);
                break;
            case R.id.ll_traffic:
                goSearch(R.string.navi_nearby_traffic, 432);
                break;
            case R.id.ll_live:
                goSearch(R.string.navi_nearby_live, 274);
                break;
        }
    }

    /**
     * The keyword and sort code must be set on the page before startSearchByKeyword so the search
     * runs on them. The flag passed to the search is true only while NetInfoUtil reports a network
     * link at the moment of the tap.
     */
    private void goSearch(int resId, int sort) {
        String keyword = mContext.getString(resId);
        mPage.setSearchParam(keyword, sort, true);
        boolean goSearchNearby = NetInfoUtil.getInstance().isNetLinked();
        mPage.startSearchByKeyword(goSearchNearby);
    }

    @Override
    public void updata(MapStatus status, Object obj) {

    }

    /**
     * Always reports the back press as handled by returning true after clear.
     */
    public boolean onBack() {
        clear();
        return true;
    }

    public void init() {

    }

    private void clear() {

    }
}
