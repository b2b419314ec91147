/*
 * Draws a route's description items as a snaking grid of turn icons, mCount per row, with rows
 * alternating left-to-right and right-to-left. Traffic-colored bars join the icons, and each step
 * is labeled with its name and distance. updataRouteBase stores the route, runs init once to load
 * paints and scaled sizes, and allocates one hit box per item. onDraw then places every item,
 * fills those hit boxes, draws icon, text and traffic bar, and resizes the view to fit the last
 * row. onTouch uses the hit boxes to turn a tap into a route-detail notification carrying that
 * item's index.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDescriptionItem;
import com.ellaza.navi.TmcSections;
import com.ellaza.scale.ScaleCalculator;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.TurnIconManager;
import com.ellaza.meldeza.launcher.view.navi.utils.RouteUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Tools;

import java.util.ArrayList;

/**
 * The view listens to its own touches, but only from init onward, because init is what registers
 * the listener.
 */
public class RouteDetailMap extends View implements View.OnTouchListener {
    public RouteDetailMap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private RouteBase mRouteBase;

    private Bitmap mBitmap;
    private Paint mBitmapPaint;
    /**
     * Fill paint that drawTmcSections recolors for each traffic state before drawing a segment.
     */
    private Paint mStatuPaint;
    private int mBitmapW;
    private int mBitmapH;
    /**
     * Ratio of the scaled icon width to the decoded bitmap width, applied to both axes whenever a
     * turn icon is drawn.
     */
    private float scale;
    private int textSize;
    /**
     * Thickness of a traffic bar: its height when it runs along a row, its width when it runs down
     * to the next row.
     */
    private int statuHeight;
    /**
     * Gap between an icon and its bar; maginBound is the gap kept at each side edge of the view.
     */
    private int magin;
    private int maginBound;
    /**
     * Width every text layout wraps to, measured in init from a four-character sample.
     */
    private int textW;

    /**
     * Icons per row; onDraw divides the free width over mCount - 1 bars, so this must stay above
     * 1.
     */
    private int mCount = 4;
    private int viewW;
    private boolean isInit;
    /**
     * Heights of a four-character and a six-character sample wrapped to textW, used by
     * getRouteNameHeight to estimate a name's block height without laying it out.
     */
    private int textHeight01;
    private int textHeight02;

    /**
     * Releases the route, paints and current icon bitmap and empties the hit boxes; onDraw reads
     * mRouteBase, so a new updataRouteBase call is needed before the view can draw again.
     */
    public void clear() {
        mRouteBase = null;
        mBitmapPaint = null;
        mStatuPaint = null;
        if (null != mBitmap) {
            mBitmap.recycle();
            mBitmap = null;
        }
        routeItems.clear();
    }

    /**
     * Loads the default icon bitmap and converts the dimension resources through ScaleCalculator;
     * if any conversion throws, it is logged and the remaining sizes keep their previous values
     * (zero on the first call).
     */
    public void init() {
        AppUtils.writeTxtToFile("---------704--------init");
        isInit = true;
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        mStatuPaint = new Paint();
        mStatuPaint.setStyle(Paint.Style.FILL);

        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.navi_detail_turn_icons1);

        try {
            mBitmapW = ScaleCalculator.getInstance().scaleWidthOrHeight(mBitmap.getWidth());
            mBitmapH = ScaleCalculator.getInstance().scaleWidthOrHeight(mBitmap.getHeight());
            int textSizeTemp = (int) getContext().getResources().getDimension(R.dimen.navi_routedetail_routeitem_textsize);
            textSize = ScaleCalculator.getInstance().scaleWidthOrHeight(textSizeTemp);
            statuHeight = ScaleCalculator.getInstance().scaleWidthOrHeight((int) getContext().getResources().getDimension(R.dimen.navi_routedetail_route_statu_height));
            maginBound = ScaleCalculator.getInstance().scaleWidthOrHeight((int) getContext().getResources().getDimension(R.dimen.navi_routedetail_route_left_bound));
            magin = ScaleCalculator.getInstance().scaleWidthOrHeight((int) getContext().getResources().getDimension(R.dimen.navi_routedetail_route_maign));
        } catch (Exception e) {
            AppUtils.writeTxtToFile("---------704--------Exception:" + e.getMessage());
            e.printStackTrace();
        }
        // Runs after the try, so it is computed even when scaling failed; a zero mBitmapW then
        // gives scale 0.
        scale = mBitmapW * 1.0f / mBitmap.getWidth();
        setOnTouchListener(this);

        mTextPaint = new TextPaint();
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(Color.parseColor("#FF9FA0A2"));
        mTextPaint.setAntiAlias(true);

        // textHeight02 comes from the longer sample, which may take more lines than the
        // four-character one at the same textW.
        textW = (int) getTextWidth("北京路北");
        textHeight01 = (new StaticLayout("北京路北", mTextPaint, textW, Layout.Alignment.ALIGN_CENTER, 1.0F, 0, true)).getHeight();
        textHeight02 = (new StaticLayout("北京路北北北", mTextPaint, textW, Layout.Alignment.ALIGN_CENTER, 1.0F, 0, true)).getHeight();
        AppUtils.writeTxtToFile("---------704--------init textHeight01:" + textHeight01 + " textHeight02:" + textHeight02);

        AppUtils.writeTxtToFile("---------704--------init scale:" + scale + " magin:" + magin + " maginBound:" + maginBound + " statuHeight:" + statuHeight + " textSize:" + textSize + " mBitmapW:" + mBitmapW + " mBitmapH:" + mBitmapH);
    }

    /**
     * Must run before the first onDraw, which reads mRouteBase and indexes routeItems by
     * description index; routeItems gets exactly getDescriptionNumber() new boxes, all zero until
     * the next draw places them.
     */
    public void updataRouteBase(RouteBase rb) {
        AppUtils.writeTxtToFile("---------704--------updataRouteBase");
        AppUtils.writeTxtToFile("---------704--------11111");
        this.mRouteBase = rb;
        if (!isInit) {
            AppUtils.writeTxtToFile("---------704--------22222");
            init();
        }
        if (scrollY != 0) {
            this.scrollTo(0, 0);
        }

        int count = rb.getDescriptionNumber();
        routeItems.clear();
        for (int i = 0; i < count; i++) {
            RouteItem routeItem = new RouteItem();
            routeItems.add(routeItem);
        }
        // Triggers onDraw, which computes the item positions and hit boxes for the new route.
        invalidate();
        AppUtils.writeTxtToFile("---------704--------updataRouteBase count:" + count);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AppUtils.writeTxtToFile("---------704--------onDraw");
        viewW = getWidth();
        // Free width left after mCount icons, six margins and two edge bounds, split across the
        // gaps between icons; with viewW 800, mBitmapW 100, magin 10 and maginBound 20 this is
        // (800 - 400 - 60 - 40) / 3 = 100.
        int statuWidth = (viewW - mBitmapW * mCount - magin * 6 - maginBound * 2) / (mCount - 1);
        // Horizontal step per item is icon plus bar plus a margin on each side (100 + 100 + 20 =
        // 220 in the example); the vertical step uses statuWidth because a row-end bar runs down
        // that length to the next row.
        int routeItemWidth = statuWidth + mBitmapW + magin * 2;
        int routeItemHeight = statuWidth + mBitmapH + magin * 2;
        int count = mRouteBase.getDescriptionNumber();
        AppUtils.writeTxtToFile("---------704--------statuW:" + statuWidth + " itemW:" + routeItemWidth + " itemH:" + routeItemHeight + " count:" + count);
        mRouteBase.setRouteDescriptionItemStyle(1);

        int iconX;
        int startX;
        int startY;
        int startR;
        int startB;
        int textH01;
        int textH02 = 0;
        // textH02 carries across iterations, so at the last item it still holds the y of the
        // previous item's distance text.
        for (int index = 0; index < count; index++) {
            RouteDescriptionItem routeItem = mRouteBase.getDescriptionItem(index, Integer.MAX_VALUE);
            // Row number is index / mCount; index 5 with mCount 4 sits in row 1, one
            // routeItemHeight down.
            int itemY = routeItemHeight * (index / mCount);
            AppUtils.writeTxtToFile("---------704--------itemY:" + itemY);
            RouteItem item = routeItems.get(index);
            item.top = itemY;
            // (row + 1) is odd for rows 0, 2, 4, so those rows run left to right and odd rows run
            // back.
            if ((index / mCount + 1) % 2 != 0) {//从左往右的方向
                // Example: index 1 gives iconX = 20 + 1 * 220 = 240 with the values above.
                iconX = maginBound + (index % mCount) * routeItemWidth;
                item.left = iconX;
                // The last item of a row sends its bar down to the row below, so its hit box spans
                // the icon and that vertical bar.
                if ((index + 1) % mCount == 0) {
                    AppUtils.writeTxtToFile("---------704--------111111111");
                    item.right = item.left + mBitmapW;
                    item.bottom = item.top + routeItemHeight;
                    // Centers the bar of width statuHeight under the icon, shifted by half a
                    // margin, starting one margin below the icon.
                    startX = iconX + mBitmapW / 2 - statuHeight / 2 + magin / 2;
                    startY = itemY + mBitmapH + magin;
                    startR = startX + statuHeight;
                    startB = startY + statuWidth;
                    // The final item of the route gets no name or distance label.
                    if (index != count - 1) {
                        textH01 = getRouteNameHeight(routeItem.name);
                        // Centers the name block plus one text line for the distance on the
                        // vertical bar's midpoint.
                        int textTop = (startY + startB) / 2 - (textH01 + textSize) / 2;
                        drawText(canvas, routeItem.name, startR + magin, textTop, 1);
                        textH02 = textTop + textH01;
                        drawText(canvas, Tools.formatKMen(routeItem.distance), startR + magin, textH02, 1);
                    }
                } else {
                    AppUtils.writeTxtToFile("---------704--------2222222");
                    // Hit box covers the icon and the horizontal bar to its right, at icon height.
                    item.right = item.left + routeItemWidth;
                    item.bottom = item.top + mBitmapH;
                    // The bar starts one and a half margins right of the icon and is centered on
                    // the icon's vertical middle.
                    startX = iconX + mBitmapW + magin + magin / 2;
                    startY = itemY + mBitmapH / 2 - statuHeight / 2;
                    startR = startX + statuWidth;
                    startB = startY + statuHeight;
                    if (index != count - 1) {
                        // The name is centered under the bar, and its measured height puts the
                        // distance line directly below it.
                        int nameHeight = drawText(canvas, routeItem.name, startX + statuWidth / 2 - textW / 2, startB + magin, 0);
                        textH02 = startB + magin + nameHeight;
                        drawText(canvas, Tools.formatKMen(routeItem.distance), startX + statuWidth / 2 - textW / 2, textH02, 0);
                    }
                }
                AppUtils.writeTxtToFile("---------704--------routeItem l:" + item.left + " t:" + item.top + " r:" + item.right + " b:" + item.bottom);
            } else {//从右往左的方向
                // Mirrors the column from the right edge: index 5 (column 1) gives 800 - 20 - 2 *
                // 220 - 10 = 330, and iconX = 330 + 20 + 100 = 450 with the example values.
                int itemLeft = viewW - maginBound - (index % mCount + 1) * routeItemWidth - magin;
                iconX = itemLeft + magin * 2 + statuWidth;
                if ((index + 1) % mCount == 0) {
                    AppUtils.writeTxtToFile("---------704--------33333333");
                    item.left = iconX;
                    item.right = item.left + mBitmapW;
                    item.bottom = item.top + routeItemHeight;
                    startX = iconX + mBitmapW / 2 - statuHeight / 2 + magin / 2;
                    startY = itemY + mBitmapH + magin;
                    startR = startX + statuHeight;
                    startB = startY + statuWidth;

                    if (index != count - 1) {
                        // Text sits left of the vertical bar with opposite alignment (type 2), so
                        // it ends next to the bar.
                        int textX = startX - magin - textW;
                        //绘制text
                        textH01 = getRouteNameHeight(routeItem.name);
                        int textTop = (startY + startB) / 2 - (textH01 + textSize) / 2;
                        drawText(canvas, routeItem.name, textX, textTop, 2);
                        textH02 = textTop + textH01;
                        drawText(canvas, Tools.formatKMen(routeItem.distance), textX, textH02, 2);
                    }
                } else {
                    AppUtils.writeTxtToFile("---------704--------44444444");
                    item.left = itemLeft;
                    item.right = item.left + routeItemWidth;
                    item.bottom = item.top + mBitmapH;
                    // In right-to-left rows the bar lies left of the icon; for index 5 it spans
                    // 345 to 445, ahead of the icon at 450.
                    startX = iconX - magin - statuWidth + magin / 2;
                    startY = itemY + mBitmapH / 2 - statuHeight / 2;
                    startR = startX + statuWidth;
                    startB = startY + statuHeight;
                    if (index != count - 1) {
                        int nameHeight = drawText(canvas, routeItem.name, startX + statuWidth / 2 - textW / 2, startB + magin, 0);
                        textH02 = startB + magin + nameHeight;
                        drawText(canvas, Tools.formatKMen(routeItem.distance), startX + statuWidth / 2 - textW / 2, textH02, 0);
                    }
                }
                AppUtils.writeTxtToFile("---------704--------routeItem l:" + item.left + " t:" + item.top + " r:" + item.right + " b:" + item.bottom);
            }
            AppUtils.writeTxtToFile("---------704--------statuX:" + startX + " statuY:" + startY + " statuR:" + startR + " statuB:" + startB);

            // Scales the icon by the ratio from init, then moves it to the item's top-left corner.
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate(iconX, item.top);
            // Items without a positive icon id get no icon but still get their bar and label.
            if (routeItem.iconId > 0) {
                mBitmap = BitmapFactory.decodeResource(getResources(), TurnIconManager.getDetailTurnIcon(routeItem.iconId));
                canvas.drawBitmap(mBitmap, matrix, mBitmapPaint);
            }
            // The last item sets the view height to its icon bottom plus three text sizes and a
            // margin, or to the previous distance text's y if that is lower; layout params change
            // only when the height differs, so a matching height does not request another layout.
            if (index == count - 1) {
                lastItemY = itemY + mBitmapH + textSize * 3 + magin;
                if (textH02 > lastItemY) {
                    lastItemY = textH02;
                }
                if (lastItemY != getHeight()) {
                    setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lastItemY));
                }
                AppUtils.writeTxtToFile("---------704--------lastItemY:" + lastItemY);
                // Returning here skips the traffic bar, since the last item leads nowhere.
                return;
            }
            //绘制路况
            TmcSections tmcSections = mRouteBase.getDescriptionItemTmcSection(index);

            // The rectangle built by whichever branch ran above is what gets the traffic segments.
            Rect rect = new Rect(startX, startY, startR, startB);
            drawTmcSections(tmcSections, rect, canvas);
        }
        AppUtils.writeTxtToFile("---------704--------onDraw end");
    }

    /**
     * Names over four characters get the six-character sample's height; this is an estimate, not
     * the height drawText will produce.
     */
    private int getRouteNameHeight(String name) {
        int textH01;
        if (name.length() > 4) {
            textH01 = textHeight02;
        } else {
            textH01 = textHeight01;
        }
        return textH01;

    }

    /**
     * Returns the laid-out height so callers can place the next line below; type 0 centers, 1
     * aligns to the start and 2 to the opposite side within textW.
     */
    private int drawText(Canvas canvas, String text, float x, float y , int type) {
        // Strips spaces and parentheses, then cuts anything over eight characters to seven plus an
        // ellipsis, so a twelve-character name becomes ten characters.
        text = text.replace(" ","").replace("(","").replace(")","");
        if (text.length() > 8) {
            text = text.substring(0, 7) + "...";
        }
        // An eight-character text containing a vertical bar is cut to six characters plus an
        // ellipsis.
        if(text.length() == 8 && text.contains("|")){
            text = text.substring(0, 6) + "...";
        }
        Layout.Alignment alignment = null;
        if(type == 0){
            alignment = Layout.Alignment.ALIGN_CENTER;
        }else if(type == 1){
            alignment = Layout.Alignment.ALIGN_NORMAL;
        }else if(type == 2){
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }

        StaticLayout canvansLayout = new StaticLayout(text, mTextPaint, textW, alignment, 1.0F, 0, true);

        // StaticLayout draws at the canvas origin, which is why the canvas is shifted to (x, y)
        // around the draw.
        canvas.translate(x, y);//平移到文字位置

        canvansLayout.draw(canvas);
        canvas.translate(-x, -y);//画完后平移回来
        return canvansLayout.getHeight();
    }

    /**
     * Splits the bar into consecutive colored segments, one per state, where ends[i] is the
     * fraction of the bar's length at which segment i stops and each segment starts where the
     * previous one ended. A bar wider than tall is split left to right, otherwise top to bottom.
     * With width 100 and ends {0.3, 1.0}, the segments cover 0–30 and 30–100 from rect.left. ends
     * needs at least as many entries as states.
     */
    private void drawTmcSections(TmcSections tmcSections, Rect rect, Canvas canvas) {
        AppUtils.writeTxtToFile("---------704--------drawTmcSections");
        int startX = rect.left;
        int startY = rect.top;
        int width = rect.width();
        int height = rect.height();
        boolean isHorizontal = width > height;
        AppUtils.writeTxtToFile("---------704--------sections.states.length:" + tmcSections.states.length);
        if (tmcSections.states.length > 0) {
            for (int i = 0; i < tmcSections.states.length; i++) {
                int state = tmcSections.states[i];
                switch (state) {
                    case 1:        //traffic is good
                        mStatuPaint.setColor(Color.parseColor("#FF05C300"));
                        break;
                    case 2:        //traffic is busy
                        mStatuPaint.setColor(Color.parseColor("#FFFFD615"));
                        break;
                    case 3:        //traffic is congestion
                        mStatuPaint.setColor(Color.parseColor("#FFC83118"));
                        break;
                    default:    //traffic is unknow
                        mStatuPaint.setColor(Color.parseColor("#FF00AAFF"));
                        break;
                }
                if (isHorizontal) {
                    Rect drawRect = new Rect(startX, rect.top, rect.left + (int) (width * tmcSections.ends[i]), rect.bottom);
                    canvas.drawRect(drawRect, mStatuPaint);
                    startX = rect.left + (int) (width * tmcSections.ends[i]);
                } else {
                    Rect drawRect = new Rect(rect.left, startY, rect.right, rect.top + (int) (height * tmcSections.ends[i]));
                    canvas.drawRect(drawRect, mStatuPaint);
                    startY = rect.top + (int) (height * tmcSections.ends[i]);
                }
            }
        } else {
            // With no states, the whole bar takes the unknown-traffic color.
            mStatuPaint.setColor(Color.parseColor("#FF00AAFF"));
            canvas.drawRect(rect, mStatuPaint);
        }
        AppUtils.writeTxtToFile("---------704--------startX:" + startX + " startY:" + startY);
    }


    /**
     * Last touch y values; isOnlyClick stays true while no single move step exceeds 5 px.
     */
    float oldY;
    float newY;
    private TextPaint mTextPaint;

    boolean isOnlyClick;
    int scrollY;
    /**
     * Height that onDraw last computed for the view.
     */
    int lastItemY;

    /**
     * Returns true for every event so the view keeps receiving the whole gesture.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldY = newY = event.getY();
                isOnlyClick = true;
                break;
            case MotionEvent.ACTION_MOVE:
                newY = event.getY();
                // oldY is updated on every move, so the 5 px test compares consecutive move
                // events, not the distance from the down point.
                if (Math.abs(oldY - newY) > 5) {
                    isOnlyClick = false;
                }
                oldY = newY;
                break;
            case MotionEvent.ACTION_UP:
                if (isOnlyClick) {
                    float x = event.getX();
                    float y = event.getY();
                    for (int i = 0; i < routeItems.size(); i++) {
                        RouteItem item = routeItems.get(i);
                        // Strict comparisons exclude the edges; boxes still at zero before the
                        // first draw can match nothing.
                        if (x > item.left && x < item.right &&
                                y > item.top && y < item.bottom) {
                            // A tapped item shows the whole route, unlocks the map and notifies
                            // observers with checkRouteDetail and that item's index.
                            RouteBean mRoute = new RouteBean();
                            mRoute.routeBase = mRouteBase;
                            RouteUtil.showRoute(mRoute);
                            NaviManager.getNaviManager().setmRouteBean(mRoute);
                            NaviManager.getNaviManager().setLockMap(false);
                            NaviManager.getNaviManager().notifyObservers(
                                    MapStatus.checkRouteDetail, i);
                        }
                    }
                }

                break;
        }

        return true;
    }

    /**
     * Hit box in view coordinates, filled in by onDraw.
     */
    class RouteItem {
        float left;
        float top;
        float right;
        float bottom;
    }

    private ArrayList<RouteItem> routeItems = new ArrayList<RouteItem>();


    private float getTextWidth(String text) {
        return mTextPaint.measureText(text);
    }
}
