/*
 * Renders a lane diagram onto a caller's bitmap from a pipe-separated string: a vertical stack of
 * main segments up the centre of the image, horizontal branches to the left or right at the joints
 * between them, and a boxed label plus arrowhead on each arrowed or non-blue segment. draw parses
 * the string into RouteSegment objects, addSegments and addSegment append the branches, and one
 * loop then paints the segments in list order on a background thread. Sizes, paints and the
 * segment list are instance state shared across calls, and the parse-and-paint work runs under a
 * lock on the renderer. The result bitmap and a success flag go back through
 * MapRenderer2.sendResult.
 */
package com.meldeza.android.tmc.draw.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LaneRenderer {

    /**
     * Used for lines, large labels, their boxes and arrowheads; its shader, stroke width and
     * colour are changed for every segment inside the locked worker.
     */
    private Paint mPaint;
    private MapRenderer2 control;
    /**
     * Base stroke unit in pixels, 15 at the 720 reference size; main segments are drawn 3 units
     * wide, branches 2, and arrowheads reach 2 units from the end point.
     */
    private int mWidth = 15;
    /**
     * Rebuilt on every draw with main segments from bottom to top followed by branches, which is
     * also the paint order, so branches are painted over the main line.
     */
    private ArrayList<RouteSegment> routeSegmentsNew;
    private float mLargeTextHeightNew = 28f;
    private float mSmallTextHeightNew = 18f;
    /**
     * Guards the one-time scaling below; the scale is read only on the first draw, so a later
     * setImageSize does not resize this renderer's text or strokes.
     */
    private boolean isDrawed;
    /**
     * Full line heights (font metrics bottom minus top) of the large and small text sizes, used to
     * stack and box multi-line labels.
     */
    private float largeTextHeight;
    private float smallTextHeight;
    /**
     * Paints small text, used for labels over 8 characters, and the box behind it.
     */
    private Paint textPaint;
    private int blueColorNew = Color.rgb(0x3f, 0x69, 0xda);
    private int greenColorNew = Color.rgb(0x00, 0x9f, 0x6e);

    public LaneRenderer(MapRenderer2 control) {
        this.control = control;
    }

    /**
     * Returns at once; parsing and painting run on a new thread, and onDrawMap receives flag 1
     * with the bitmap on success or 0 when any step throws, for example on malformed data. Field 1
     * of data is the segment count wrapped in one character on each side, field 2 a wrapped comma
     * list whose first item is the shared main label and next num items the per-segment colour
     * codes, and field 3 a wrapped ';' list of branch entries.
     */
    public final void draw(final Canvas canvas, final onDrawMap onDrawMap,
            final String data, final Bitmap bitmap) {
        if (!isDrawed) {
            isDrawed = true;
            mLargeTextHeightNew *= control.getScale();//第一次绘制，计算一下合适文字大小
            mSmallTextHeightNew *= control.getScale();
            // The compound assignment narrows the product back to int, so a scale of 1.5 gives 22
            // rather than 22.5.
            mWidth *= control.getScale();
            routeSegmentsNew = new ArrayList<>();

            mPaint = new Paint();
            mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
            mPaint.setStrokeWidth(mWidth);// 设置画笔宽度
            mPaint.setTextSize(mLargeTextHeightNew);// 设置文字大小
            Paint.FontMetrics fms = mPaint.getFontMetrics();
            largeTextHeight = fms.bottom - fms.top;

            textPaint = new Paint();
            textPaint.setAntiAlias(true);// 设置画笔的锯齿效果
            textPaint.setStrokeWidth(mWidth);// 设置画笔宽度
            textPaint.setTextSize(mSmallTextHeightNew);// 设置文字大小
            Paint.FontMetrics sFms = textPaint.getFontMetrics();
            smallTextHeight = sFms.bottom - sFms.top;
        }

        // Each call starts its own thread; overlapping calls wait on the lock below, so the
        // segment list and paints are not rebuilt while another call is painting.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean succeeded = false;
                synchronized (LaneRenderer.this) {
                // Clearing inside the lock keeps one call's segments from mixing with another's.
                routeSegmentsNew.clear();
                try {
                    String[] strings = data.split("\\|");
                    // Fields 1 and 2 keep only the text between their first and last characters,
                    // so a field 1 of "[3]" yields num 3.
                    int num = Integer.parseInt(strings[1].trim().substring(1, strings[1].trim().length() - 1));
                    String[] infos = strings[2].trim().substring(1, strings[2].trim().length() - 1).split(",");
                    for (int i = 0; i < num; i++) {
                        RouteSegment segment = new RouteSegment();
                        segment.setWidth(mWidth * 3);
                        segment.setText(infos[0]);
                        // Main segments split the height between marginY at the bottom and 2 *
                        // marginY at the top into num equal parts on the centre line, with integer
                        // division. With 720 by 720, marginY 50 and num 3 the span is 570, so
                        // segment 0 runs from y 670 to 480, segment 1 to 290 and segment 2 to 100,
                        // all at x 360.
                        PointF pointF1 = new PointF(control.imageWidth / 2, control.imageHeight
                                - control.marginY - (control.imageHeight - control.marginY * 3) * i
                                / num);
                        PointF pointF2 = new PointF(control.imageWidth / 2, control.imageHeight
                                - control.marginY - (control.imageHeight - control.marginY * 3) * (i + 1)
                                / num);
                        segment.setStart(pointF1);
                        segment.setEnd(pointF2);
                        // infos[i + 1] is this segment's two-character colour code; fewer than num
                        // codes throws and ends the draw with flag 0.
                        segment.setCode(infos[i + 1]);
                        routeSegmentsNew.add(segment);
                        // Only the topmost main segment gets an arrowhead.
                        if (i == num - 1) {
                            segment.setTriangle(true);
                        }
                        segment.setOutline(true);
                    }
                    // Branches are appended after all main segments, so they are painted on top of
                    // them.
                    addSegments(strings[3].trim().substring(1, strings[3].trim().length() - 1), num);

                    // The bitmap is attached before clearCanvas because, when called from
                    // MapRenderer2.drawMap, this canvas is the same one clearCanvas clears, so it
                    // is this bitmap that is wiped to transparent.
                    canvas.setBitmap(bitmap);
                    control.clearCanvas();
                    control.drawDirection(canvas, "N");

                    for (int i = 0, routeSegmentsNewSize = routeSegmentsNew.size(); i < routeSegmentsNewSize; i++) {
                        RouteSegment segment = routeSegmentsNew.get(i);

                        mPaint.setStrokeWidth(segment.getWidth());
                        final MapRenderer2 control = LaneRenderer.this.control;
                        final String code = segment.getCode();
                        // The first and second characters of the code pick the gradient's start
                        // and end colours through colorOf, so "13" shades from green at the start
                        // to red at the end.
                        final int[] color = new int[]{control.colorOf(code.substring(0, 1)), control.colorOf(code.substring(1, 2))};
                        LinearGradient gradient = new LinearGradient(segment.getStart().x,
                                segment.getStart().y, segment.getEnd().x, segment.getEnd().y, //开始，结束点的坐标
                                color[0], color[1], //开始和结束的颜色
                                Shader.TileMode.MIRROR //记录方式
                        );
                        // The shader is removed right after the line so the boxes, text and
                        // arrowhead below use the plain colour set on the paint.
                        mPaint.setShader(gradient);
                        canvas.drawLine(segment.getStart().x, segment.getStart().y,
                                segment.getEnd().x, segment.getEnd().y, mPaint);
                        mPaint.setShader(null);

                        // 蓝色且不带箭头的线段只画线
                        if (segment.isTriangle() || !segment.isBlue()) {
                            List<PointF> pointFs = null;
                            if (segment.isTriangle()) {
                                PointF one = new PointF(), two = new PointF(), three = new PointF();
                                // Arrowhead points follow the segment's direction: for a vertical
                                // segment the base spans 2 units each side of the end and the tip,
                                // index 2, is 2 units above it, matching main segments that run
                                // upward; for a horizontal one the tip, index 0, is 2 units past
                                // the end to the left or right. A segment that is neither keeps
                                // three points at the origin.
                                if (segment.getEnd().x == segment.getStart().x) {
                                    one = new PointF(segment.getEnd().x - mWidth * 2, segment.getEnd().y);
                                    two = new PointF(segment.getEnd().x + mWidth * 2, segment.getEnd().y);
                                    three = new PointF(segment.getEnd().x, segment.getEnd().y - mWidth * 2);
                                } else if (segment.getEnd().y == segment.getStart().y) {
                                    if (segment.getEnd().x < segment.getStart().x) {
                                        one = new PointF(segment.getEnd().x - mWidth * 2, segment.getEnd().y);
                                        two = new PointF(segment.getEnd().x, segment.getEnd().y + mWidth * 2);
                                        three = new PointF(segment.getEnd().x, segment.getEnd().y - mWidth * 2);
                                    } else if (segment.getEnd().x > segment.getStart().x) {
                                        one = new PointF(segment.getEnd().x + mWidth * 2, segment.getEnd().y);
                                        two = new PointF(segment.getEnd().x, segment.getEnd().y + mWidth * 2);
                                        three = new PointF(segment.getEnd().x, segment.getEnd().y - mWidth * 2);
                                    }
                                }
                                pointFs = new ArrayList<>();
                                pointFs.add(one);
                                pointFs.add(two);
                                pointFs.add(three);
                            }

                            // The label box takes the segment's blue or green colour; the text on
                            // it is drawn in white afterwards.
                            if (segment.isBlue()) {
                                mPaint.setColor(blueColorNew);
                                textPaint.setColor(blueColorNew);
                            } else {
                                mPaint.setColor(greenColorNew);
                                textPaint.setColor(greenColorNew);
                            }

                            // Blue labels centre on the segment's midpoint; others sit beside the
                            // horizontal arrow tip, to the right for rightward branches and, for
                            // leftward ones, shifted left by the width of the first label line so
                            // that line ends half a unit before the tip. The width is measured
                            // with the same paint that will draw the text.
                            float textX = 0;
                            //确定文字左右位置
                            if (segment.isBlue()) {
                                textX = (segment.getStart().x + segment.getEnd().x) / 2;
                            } else {
                                if (segment.getEnd().x > segment.getStart().x) {
                                    textX = pointFs.get(0).x + mWidth / 2;
                                } else {
                                    if (segment.getText().length() > 8)
                                        textX = pointFs.get(0).x - mWidth / 2 - textPaint.measureText(segment
                                                .getText().substring(0, 5));
                                    else if (segment.getText().length() > 4)
                                        textX = pointFs.get(0).x - mWidth / 2 - mPaint.measureText(segment
                                                .getText().substring(0, 4));
                                    else
                                        textX = pointFs.get(0).x - mWidth / 2 - mPaint.measureText(segment
                                                .getText());
                                }
                            }

                            //左右居中对齐，上下端对齐
                            if (segment.getText().length() > 8) { //文字超过8个字，每行5个字
                                //绘制方块（底色）
                                textX = textX - textPaint.measureText(segment.getText()
                                        .substring(0, 5)) / 2;
                                // Labels over 8 characters wrap at 5 per line in small text; textX
                                // was moved left by half the first line's width so the lines are
                                // centred on the earlier position, and the box adds 2 pixels on
                                // each side.
                                RectF rect = new RectF();
                                rect.left = textX - 2;
                                rect.right = textX + textPaint.measureText(segment.getText().substring(0, 5)) + 2;
                                // A 12-character label gives ceil(2.4) = 3 lines of 5, 5 and 2
                                // characters.
                                int lineCount = (int) Math.ceil((float) segment.getText().length() / 5);
                                // Blue labels stack upward so the box ends exactly at the arrow
                                // tip; other labels are centred vertically on the segment's
                                // midpoint.
                                if (segment.isBlue())
                                    rect.top = pointFs.get(2).y - lineCount * smallTextHeight - mWidth / 2;
                                else
                                    rect.top = (segment.getStart().y + segment.getEnd().y) / 2 - smallTextHeight * (lineCount / 2f) + 4;
                                if (segment.isBlue())
                                    rect.bottom = rect.top + lineCount * smallTextHeight + mWidth / 2;
                                else
                                    rect.bottom = rect.top + lineCount * smallTextHeight + 4;
                                canvas.drawRect(rect, textPaint);
                                //绘制文字
                                textPaint.setColor(Color.WHITE);
                                // Each pass draws one 5-character slice, the last taking whatever
                                // remains, and j / 5 is the line index that steps the baseline
                                // down one small line height.
                                for (int j = 0; j < segment.getText().length(); j += 5) {
                                    String des = null;
                                    if (j + 5 >= segment.getText().length())
                                        des = segment.getText().substring(j, segment.getText().length());
                                    else des = segment.getText().substring(j, j + 5);

                                    // For blue labels the last line, where j / 5 equals lineCount
                                    // - 1, gets its baseline half a unit above the arrow tip.
                                    float h = 0;
                                    if (segment.isBlue())
                                        h = pointFs.get(2).y - (lineCount - 1) * smallTextHeight + j / 5 * smallTextHeight - mWidth / 2;
                                    else h = (segment.getStart().y + segment.getEnd().y) / 2 - (lineCount / 2f - 1) * smallTextHeight + j / 5 * smallTextHeight;
                                    canvas.drawText(des, textX, h, textPaint);
                                }
                            } else if (segment.getText().length() > 4) {  //文字超过4个字，每行4个字
                                //绘制方块（底色）
                                RectF rect = new RectF();
                                // Labels of 5 to 8 characters wrap at 4 per line in large text,
                                // centred vertically on the segment midpoint whatever the colour;
                                // here textX is the left edge, not a centre, and an 8-character
                                // label gives 2 lines.
                                rect.left = textX - 2;
                                rect.right = textX + mPaint.measureText(segment.getText().substring(0, 4)) + 2;
                                int lineCount = (int) Math.ceil((float) segment.getText().length() / 4);
                                rect.top = (segment.getStart().y + segment.getEnd().y) / 2 - largeTextHeight
                                        * (lineCount / 2f) + 4;
                                rect.bottom = rect.top + lineCount * largeTextHeight + 4;
                                canvas.drawRect(rect, mPaint);
                                //绘制文字
                                mPaint.setColor(Color.WHITE);
                                for (int j = 0; j < segment.getText().length(); j += 4) {
                                    String des = null;
                                    if (j + 4 >= segment.getText().length())
                                        des = segment.getText().substring(j, segment.getText().length());
                                    else des = segment.getText().substring(j, j + 4);
                                    float h = (segment.getStart().y + segment.getEnd().y) / 2 - (lineCount / 2f - 1) * largeTextHeight + j / 4 * largeTextHeight;
                                    canvas.drawText(des, textX, h, mPaint);
                                }
                            } else {
                                // Labels of up to 4 characters sit on one large-text line centred
                                // on textX.
                                textX = textX - mPaint.measureText(segment.getText()) / 2;
                                //绘制方块（底色）
                                RectF rect = new RectF();
                                rect.left = textX - 2;
                                rect.right = textX + mPaint.measureText(segment.getText()) + 2;
                                // Short blue labels sit just above the arrow tip; others are
                                // centred on the segment's midpoint with the baseline one unit
                                // below it.
                                if (segment.isBlue()) {
                                    rect.top = pointFs.get(2).y - smallTextHeight - mWidth;
                                    rect.bottom = rect.top + largeTextHeight;
                                } else {
                                    rect.top = (segment.getStart().y + segment.getEnd().y) / 2 - largeTextHeight * 0.5f + 4;
                                    rect.bottom = rect.top + largeTextHeight + 4;
                                }
                                canvas.drawRect(rect, mPaint);
                                //绘制文字
                                mPaint.setColor(Color.WHITE);
                                if (segment.isBlue())
                                    canvas.drawText(segment.getText(), textX, pointFs.get(2).y - mWidth,
                                            mPaint);
                                else
                                    canvas.drawText(segment.getText(), textX, (segment.getStart().y + segment.getEnd().y) / 2 + mWidth,
                                            mPaint);
                            }

                            // The arrowhead is filled last in the gradient's end colour, color[1],
                            // so it matches the segment's far end and covers anything drawn there
                            // before.
                            if (segment.isTriangle()) {
                                mPaint.setColor(color[1]);
                                Path path = new Path();
                                path.moveTo(pointFs.get(0).x, pointFs.get(0).y);
                                path.lineTo(pointFs.get(1).x, pointFs.get(1).y);
                                path.lineTo(pointFs.get(2).x, pointFs.get(2).y);
                                path.close();
                                canvas.drawPath(path, mPaint);
                            }
                        }
                    }

                    // Reached only when every segment was parsed and painted; any exception skips
                    // it and the catch leaves the flag at 0.
                    succeeded = true;
                } catch (Exception e) {
                }
                }

                // The callback runs on this worker thread, after the lock is released.
                MapRenderer2.sendResult(onDrawMap, succeeded ? 1 : 0, bitmap);
            }
        }).start();
    }

    /**
     * Reads two ';'-separated entries per joint, left then right, for joints 1 to num - 1, taking
     * them in order. With num 3 the entries are joint 1 left, joint 1 right, joint 2 left, joint 2
     * right; an empty entry still uses its slot but adds no branch, and too few entries throws,
     * which draw reports as flag 0.
     */
    private void addSegments(String str, int num) {
        String[] strings = str.split(";");
        int index = 0;
        for (int i = 1; i < num; i++) {
            addSegment(strings[index++], num, 0, i);
            addSegment(strings[index++], num, 1, i);
        }
    }

    /**
     * The entry format is "label,code". side is 0 for left and 1 for right, and position is the
     * joint index.
     */
    private void addSegment(String string, int num, int side, int position) {
        if (!TextUtils.isEmpty(string)) {
            String[] strings1 = string.split(",");
            RouteSegment segment1 = new RouteSegment();
            // Branches are 2 units wide against 3 for main segments and always get an arrowhead at
            // their outer end.
            segment1.setWidth(mWidth * 2);
            segment1.setText(strings1[0]);
            // An entry without a comma has no code and throws here.
            segment1.setCode(strings1[1]);
            PointF pointF1 = null;
            // With height 720, margin 60, num 3 and position 1: d = 540, so the branch y is 720 -
            // 60 - 180 = 480.
            int d = control.imageHeight - control.marginY * 3;
            int startX = side == 0 ? control.imageWidth / 2 : control.imageWidth / 2;
            // endX is width / 4 + marginX on the left, 3 * width / 4 - marginX on the
            // right. With width 720 and margin 60 these are 240 and 480.
            int endX = side == 0 ? control.imageWidth / 4 + control.marginX : control.imageWidth * 3 / 4 - control.marginX;
            // Both points share the joint's y, so every branch is horizontal and takes the
            // horizontal arrowhead layout in draw.
            pointF1 = new PointF(startX, control.imageHeight - control.marginY - d * position / num);
            PointF pointF2 = new PointF(endX, control.imageHeight - control.marginY - d * position / num);
            segment1.setStart(pointF1);
            segment1.setEnd(pointF2);
            segment1.setTriangle(true);
            routeSegmentsNew.add(segment1);
        }
    }

}
