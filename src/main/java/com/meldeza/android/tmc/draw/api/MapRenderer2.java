/*
 * Dispatches drawing requests from a single shared instance: the numeric first field of the
 * request string picks a drawer, which gets the shared canvas, the callback and the target bitmap.
 * Drawers call back into it for layout sizes, the scale factor, code-to-colour mapping, canvas
 * clearing and the north marker, and report through sendResult. Sizes and margins are static, so
 * setImageSize and reset affect every drawer; the remaining helpers do point transforms, polygon
 * overlap and point-near-shape tests.
 */
package com.meldeza.android.tmc.draw.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;

/**
 * 虚拟地图工具类
 */
public class MapRenderer2 {

    /**
     * Shared static layout read by every drawer. setImageSize and reset change it for all of
     * them.
     */
    public static int imageWidth = 720, imageHeight = 720;

    /**
     * Margins in pixels, 60 and 50 at the reference size; after setImageSize both equal the scaled
     * horizontal margin.
     */
    public static int marginX = 60, marginY = 50;

    private static MapRenderer2 instance;

    /**
     * Creates the single instance lazily with double-checked locking and returns the same one
     * until reset drops it.
     */
    public static MapRenderer2 getInstance(Context context) {
        if (instance == null) {
            synchronized (MapRenderer2.class) {
                if (instance == null) {
                    instance = new MapRenderer2();
                }
            }
        }
        return instance;
    }

    /**
     * Each drawer is created on the first request of its type and reused afterwards.
     */
    private CityBoardDrawer basicDrawer;
    private MapLabelRenderer pairDrawer;
    private RouteLabelRenderer sectionDrawer;
    private RoundaboutDrawer junctionDrawer;
    private LaneRenderer laneDrawer;

    private MapRenderer2() {

    }

    /**
     * Ratio of the image to the 720-pixel reference; stays 1 until setImageSize is called.
     */
    private float scale = 1;

    public final void setImageSize(int width, int height) {
        // Margins are restored before scaling so repeated calls do not compound the scale.
        marginX = 60;
        marginY = 50;

        imageWidth = width;
        imageHeight = height;

        // The smaller ratio wins so drawings fit both dimensions: 1080 by 1440 gives 1.5 and 2.0,
        // so scale 1.5 and both margins (int) (60 * 1.5) = 90.
        scale = imageWidth / 720f;
        float scale1 = imageHeight / 720f;
        scale = scale > scale1 ? scale1 : scale;

        marginY = marginX = (int) (marginX * scale);

        TagLogger.isEnabled();
        TagLogger.error("setImageSize() --> width = [" + width + "], height = [" + height + "]");
        TagLogger.isEnabled();
        TagLogger.error("setImageSize() --> mDensity = [" + scale + "], base_y = [" + (marginY) + "]");
    }

    /**
     * Restores the reference sizes. Here marginY returns to 50, unlike after setImageSize. scale
     * lives on the dropped instance.
     */
    public static void reset() {
        imageWidth = 720;
        imageHeight = 720;
        marginX = 60;
        marginY = 50;
        instance = null;
    }

    /**
     * Calls the callback on the caller's thread; LaneRenderer calls it from its worker thread, so
     * it may arrive off the main thread.
     */
    public static void sendResult(final onDrawMap onDrawMap,
                                  final int mDrawFinishFlag, final Bitmap mBitmap) {
        onDrawMap.onDrawData(mDrawFinishFlag, mBitmap);
    }


    private int normalColor = Color.rgb(0x89, 0x92, 0x9b);
    private int redColor = Color.rgb(0xc0, 0x2f, 0x14);
    private int yellowColor = Color.rgb(0xff, 0xd9, 0x5c);
    private int greenColor = Color.rgb(0x07, 0xe5, 0x5b);

    /**
     * Maps a one-character code to a colour: 3 red, 2 yellow, 1 green and anything else the grey
     * normal colour; the argument must be non-null.
     */
    public final int colorOf(String string) {
        int color = normalColor;
        if (string.equals("3")) {
            color = redColor;
        } else if (string.equals("2")) {
            color = yellowColor;
        } else if (string.equals("1")) {
            color = greenColor;
        }
        return color;
    }

    /**
     * Shared with every drawer through drawMap; LaneRenderer attaches the target bitmap to it.
     */
    private Canvas canvas = new Canvas();
    private long lastDrawTime = 0;

    /**
     * The CLEAR transfer mode sets every pixel of the bitmap currently attached to the shared
     * canvas to transparent; a canvas owned by a drawer is not touched.
     */
    public final void clearCanvas() {
        Paint paint = new Paint();
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint.setXfermode(porterDuffXfermode);
        canvas.drawPaint(paint);
    }

    /**
     * Synchronized so requests dispatch one at a time; a request within 500 ms of the last
     * accepted one returns without drawing and without calling onDrawMap. A null param selects
     * type 0, and types other than 0, 1, 2, 3 and 5 draw nothing and get no callback.
     */
    public final synchronized void drawMap(onDrawMap onDrawMap, String param, final Bitmap bitmap) {
        if (System.currentTimeMillis() - lastDrawTime <500)
            return;
        // The timestamp is taken before drawing, so the 500 ms window counts from the start of the
        // last accepted request.
        lastDrawTime = System.currentTimeMillis();
        clearCanvas();

        int type = 0;
        if (param != null) {
            String[] strings = param.split("\\|");
            type = Integer.parseInt(strings[0]);
        }
        switch (type) {
            case 0:
                if (basicDrawer == null)
                    basicDrawer = new CityBoardDrawer(this);
                basicDrawer.drawCities(canvas, onDrawMap, param, bitmap);
                break;
            case 1:
                if (pairDrawer == null)
                    pairDrawer = new MapLabelRenderer(this);
                pairDrawer.render(canvas, onDrawMap, param, bitmap);
                break;
            case 2:
                if (junctionDrawer == null)
                    junctionDrawer = new RoundaboutDrawer(this);
                junctionDrawer.draw(canvas, onDrawMap, param, bitmap);
                break;
            case 3:
                if (laneDrawer == null)
                    laneDrawer = new LaneRenderer(this);
                laneDrawer.draw(canvas, onDrawMap, param, bitmap);
                break;
            case 5:
                if (sectionDrawer == null)
                    sectionDrawer = new RouteLabelRenderer(this);
                sectionDrawer.draw(canvas, onDrawMap, param, bitmap);
                break;
        }
    }

    /**
     * Converts a point from drawing units to image pixels in place and returns the same object: x
     * is offset by marginX, and y is measured up from the bottom margin when resize is true, down
     * from the top otherwise. With imageHeight 720, marginY 50, scale2 2 and y 10, resize gives
     * 650 and otherwise 70.
     */
    public static PointF transformPoint(final float scale1, final float scale2,
                                        final PointF pointF, boolean resize) {
        pointF.x = marginX + pointF.x * scale1;
        if (resize) {
            pointF.y = imageHeight - marginY - pointF.y * scale2;
        } else {
            pointF.y = marginY + pointF.y * scale2;
        }
        return pointF;
    }

    /**
     * 判断两个矩形是否重叠
     */
    public static boolean polygonsOverlap(ArrayList<PointF> array1,
                                            ArrayList<PointF> array2) {
        // Separating-axis test: each edge of both polygons yields a normal (dy, -dx), both vertex
        // sets are projected onto it, and any axis whose projected ranges do not meet proves the
        // shapes apart. It is exact for convex polygons; touching ranges count as overlap and two
        // empty lists return true.
        for (int shape = 0; shape < 2; shape++) {
            ArrayList<PointF> points = shape == 0 ? array1 : array2;
            for (int a = 0; a < points.size(); a++) {
                int b = (a + 1) % points.size();
                PointF projection = new PointF(points.get(b).y - points
                        .get(a).y, -(points.get(b).x - points.get(a).x));
                double minA = Double.POSITIVE_INFINITY;
                double maxA = Double.NEGATIVE_INFINITY;
                for (PointF p : array1) {
                    double projected = projection.x * p.x + projection.y
                            * p.y;
                    if (projected < minA) {
                        minA = projected;
                    }
                    if (projected > maxA) {
                        maxA = projected;
                    }
                }
                double minB = Double.POSITIVE_INFINITY;
                double maxB = Double.NEGATIVE_INFINITY;
                for (PointF p : array2) {
                    double projected = projection.x * p.x + projection.y
                            * p.y;
                    if (projected < minB) {
                        minB = projected;
                    }
                    if (projected > maxB) {
                        maxB = projected;
                    }
                }
                if (maxA < minB || maxB < minA) {
                    return false;
                }
            }
        }
        return true;
    }

    private static double pointToSegmentDistance(float x, float y, float x1,
                                                 float y1, float x2, float y2) {
        // point line
        float px = x2 - x1;
        float dx1 = x - x1;
        float py = y2 - y1;
        float dy1 = y - y1;
        // Clamps the projection of the point onto the segment to its end points. For the segment
        // (0,0)-(10,0) and point (5,3): dot 50, squared length 100, u 0.5, foot (5,0), distance 3;
        // a zero-length segment gives dot 0 and returns the distance to its first point.
        double dot = px * dx1 + py * dy1;

        // -- the perpendicular intersection lies before (x1,y1)
        if (dot <= 0.0) {
            return Math.sqrt(dx1 * dx1 + dy1 * dy1);
        }

        double temp = px * px + py * py;
        // -- the perpendicular intersection lies beyond (x2,y2)
        if (dot >= temp) {
            float dx2 = x - x2;
            float dy2 = y - y2;
            return Math.sqrt(dx2 * dx2 + dy2 * dy2);
        }

        // -- perpendicular distance
        double u = dot / temp;
        double dx = x - (x1 + px * u);
        double dy = y1 + py * u - y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    private static double pointDistance(float x, float y, float x1, float y1) {
        // point line
        float px = x - x1;
        float py = y - y1;
        return Math.sqrt((px * px) + (py * py));
    }

    /**
     * Treats the first four points as a quadrilateral in order; fewer points or a null make it
     * print the exception and return false. It returns true when the point is closer than d to any
     * side or either diagonal, otherwise only when the sum of its distances to the four sides
     * exactly equals the sum of the first two side lengths.
     */
    public final boolean isPointNearShape(PointF p, float d,
                                          ArrayList<PointF> points) {
        try {
            if (pointToSegmentDistance(p.x, p.y, points.get(0).x,
                    points.get(0).y, points.get(1).x, points.get(1).y) - d < 0) {
                return true;
            }
            if (pointToSegmentDistance(p.x, p.y, points.get(1).x,
                    points.get(1).y, points.get(2).x, points.get(2).y) - d < 0) {
                return true;
            }
            if (pointToSegmentDistance(p.x, p.y, points.get(2).x,
                    points.get(2).y, points.get(3).x, points.get(3).y) - d < 0) {
                return true;
            }
            if (pointToSegmentDistance(p.x, p.y, points.get(3).x,
                    points.get(3).y, points.get(0).x, points.get(0).y) - d < 0) {
                return true;
            }
            if (pointToSegmentDistance(p.x, p.y, points.get(2).x,
                    points.get(2).y, points.get(0).x, points.get(0).y) - d < 0) {
                return true;
            }
            if (pointToSegmentDistance(p.x, p.y, points.get(1).x,
                    points.get(1).y, points.get(3).x, points.get(3).y) - d < 0) {
                return true;
            }

            double firstDistance = pointToSegmentDistance(p.x, p.y, points.get(0).x,
                    points.get(0).y, points.get(1).x, points.get(1).y);
            return pointToSegmentDistance(p.x, p.y, points.get(1).x,
                    points.get(1).y, points.get(2).x, points.get(2).y)
                    + pointToSegmentDistance(p.x, p.y, points.get(2).x,
                    points.get(2).y, points.get(3).x, points.get(3).y)
                    + pointToSegmentDistance(p.x, p.y, points.get(3).x,
                    points.get(3).y, points.get(0).x, points.get(0).y)
                    + firstDistance == pointDistance(
                    points.get(0).x, points.get(0).y, points.get(1).x,
                    points.get(1).y)
                    + pointDistance(points.get(1).x, points.get(1).y,
                    points.get(2).x, points.get(2).y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final float getScale() {
        return scale;
    }

    /**
     * Draws a notched arrow marker in the top-left corner with d on it, sized by a unit u of 15 *
     * scale: tip at (4u, u), base corners at (u, 8u) and (7u, 8u), notch at (4u, 6.75u), so at
     * scale 1 the tip is at (60, 15). The text is white, 2.5 units high, centred on x = 4u with
     * its baseline at 6u.
     */
    public final void drawDirection(Canvas canvas, String d) {
        TagLogger.isEnabled();
        TagLogger.error("drawDirection() --> mDensity = [" + scale + "]");
        float tuxPos = 15 * scale;
        Paint p = new Paint();
        p.setColor(Color.rgb(0x5d, 0x68, 0x70));
        p.setStrokeWidth(tuxPos / 5f);
        p.setAntiAlias(true);
        p.setTextSize(tuxPos * 2.5f);
        Path path = new Path();
        path.moveTo(tuxPos * 4f, tuxPos * 1f);
        path.lineTo(tuxPos * 1f, tuxPos * 8f);
        path.lineTo(tuxPos * 4f, tuxPos * 6.75f);
        path.lineTo(tuxPos * 7f, tuxPos * 8f);
        path.close();
        canvas.drawPath(path, p);
        p.setColor(Color.WHITE);
        canvas.drawText(d, tuxPos * 4 - p.measureText(d) / 2, tuxPos * 6,
                p);
    }
}
