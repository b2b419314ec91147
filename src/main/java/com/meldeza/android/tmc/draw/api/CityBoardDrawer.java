/*
 * Parses a road-segment string into screen-space polylines, draws each segment as a line coloured
 * by its state onto a bitmap, then places name labels where they stay inside the image and overlap
 * neither drawn lines nor earlier labels. drawCities sets up the paint once on the calling thread,
 * then parses, draws and labels on a new thread while holding this instance's lock, and always
 * reports a result code and the bitmap through MapRenderer2.sendResult. drawnLines and
 * placedLabels are shared state, cleared at the start of each run and filled as drawing proceeds.
 * drawCityText collects candidate label positions through getPointFs and its fill helpers, and
 * takes the first candidate that isOutOfBoundsOrOverlapping accepts.
 */
package com.meldeza.android.tmc.draw.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;

import java.util.ArrayList;

public class CityBoardDrawer {
  /**
   * Guards the one-time setup in drawCities, so the scale factors, paint and textHeight are
   * computed from drawHelper only on the first call.
   */
  private boolean initialized = false;
  /**
   * Maps the 380-unit input coordinate space onto the image width minus both horizontal margins.
   */
  private float scaleX = 0;
  private float scaleY = 0;
  private float lineWidth = 6.f;
  private float textSize = 22f;
  private int textColor = Color.rgb(255, 255, 255);
  /**
   * Full font height (bottom minus top of the font metrics); every label box and candidate offset
   * is measured in fractions of it.
   */
  private float textHeight;
  private Paint paint;
  /**
   * Each drawn segment is stored as a four-point polygon p1, p2, p2, p1, a zero-width shape that
   * polygonsOverlap can test against label boxes.
   */
  private ArrayList<ArrayList<PointF>> drawnLines = new ArrayList<>();
  /**
   * Boxes of labels already drawn in this run, so later labels avoid them.
   */
  private ArrayList<ArrayList<PointF>> placedLabels = new ArrayList<>();
  private String ringRoadKeyword = "一环路";
  private ArrayList<CityLine> cityLines;
  private MapRenderer2 drawHelper;

  public CityBoardDrawer(MapRenderer2 drawHelper) {
    this.drawHelper = drawHelper;
  }

  public final void drawCities(final Canvas canvas, final onDrawMap callback, final String cityData,
      final Bitmap bitmap) {
    System.currentTimeMillis();
    if (!initialized) {
      initialized = true;
      // Example: imageWidth 800 and marginX 20 give (800 - 40) / 380 = 2.0 pixels per input unit.
      scaleX = (MapRenderer2.imageWidth - 2 * MapRenderer2.marginX) / 380.0F;
      scaleY = MapRenderer2.imageHeight / 380.0F;
      // The initialized guard stops these multiplications from compounding on later calls; the
      // stroke is half the scaled line width.
      lineWidth *= drawHelper.getScale();
      textSize *= drawHelper.getScale();
      paint = new Paint();
      paint.setAntiAlias(true);
      paint.setStrokeWidth(lineWidth / 2);
      paint.setTextSize(textSize);
      paint.setColor(textColor);
      Paint.FontMetrics fm = paint.getFontMetrics();
      textHeight = fm.bottom - fm.top;
    }

    // The caller returns at once and learns the outcome only through the callback.
    new Thread(new Runnable() {
      @Override public void run() {
        int result = 0;
        long currentLog = System.currentTimeMillis();
        // Serialises whole runs, because every run clears and refills the shared lists and
        // recolours the shared paint.
        synchronized (CityBoardDrawer.this) {
        drawnLines.clear();
        placedLabels.clear();
        try {
          // 切割数据，以$为分隔符，将数组分割成cityLineBeanList序列
          cityLines = new ArrayList<>();
          // Drops three leading characters and one trailing character, then splits on '$'. Each
          // record has the form coords#name|state, with coords being comma-separated x,y values. A
          // string shorter than four characters, or null, throws here and the run reports 0.
          String[] array = cityData.substring(3, cityData.length() - 1).split("\\$");
          for (String string : array) {
            CityLine cityLineBean = new CityLine();
            // Empty pieces, such as those produced by "$$" or a trailing '$', are skipped.
            if (TextUtils.isEmpty(string)) {
              continue;
            }
            // A record without '#' or '|' throws an index exception; it is caught below, so the
            // whole run fails with result 0 instead of only that record being skipped.
            String[] items = string.split("#");
            String coors = items[0];
            String[] sides = items[1].split("\\|");
            cityLineBean.setName(sides[0]);
            cityLineBean.setState(sides[1]);
            // 初始化cityLineBean属性，并通过transformPoint方法将数据转化成屏幕坐标类
            int len;
            String[] points = coors.split(",");
            len = points.length;
            ArrayList<PointF> pointF2List = new ArrayList<>();
            // Values are read two at a time; an odd count throws at points[i + 1].
            for (int i = 0; i < len; i += 2) {
              double x = Double.parseDouble(points[i]);
              double y = Double.parseDouble(points[i + 1]);
              pointF2List.add(MapRenderer2.transformPoint(scaleX, scaleY,
                  new PointF((float) x, (float) y), false));
            }
            cityLineBean.setPoints(pointF2List);
            cityLines.add(cityLineBean);
          }

          // The canvas is pointed at the bitmap before drawHelper clears it, so the clear and all
          // drawing land on this bitmap.
          canvas.setBitmap(bitmap);
          drawHelper.clearCanvas();

          // 画道路主路
          for (CityLine cityLine : cityLines) {
            // 画每一条线段
            int size = cityLine.getPoints().size() - 1;
            // A line with n points yields n - 1 segments; a line with one point, or none, draws
            // nothing.
            for (int i = 0; i < size; i++) {
              PointF p1 = cityLine.getPoints().get(i);
              PointF p2 = cityLine.getPoints().get(i + 1);
              paint.setColor(drawHelper.colorOf(cityLine.getState()));
              canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);

              // 将所画的线塞入drawnLines
              ArrayList<PointF> lines = new ArrayList<>();
              lines.add(p1);
              lines.add(p2);
              lines.add(new PointF(p2.x, p2.y));
              lines.add(new PointF(p1.x, p1.y));
              drawnLines.add(lines);
            }
          }

          // 画所有线的名字
          int size = cityLines.size();
          for (int i = 0; i < size - 1; i += 2) {
            CityLine cityLine = cityLines.get(i);
            // If the first line of a pair has an empty name, the partner line is skipped as well.
            if (TextUtils.isEmpty(cityLine.getName())) {
              continue;
            }

            TagLogger.isEnabled();
            TagLogger.error("drawCityBoard() --> cityLineBean = [" + cityLine.getName() + "]");
            // 相邻两条线为一组，名字相同时一起计算位置
            boolean isSameName = cityLine.getName().equals(cityLines.get(i + 1).getName());
            drawCityText(canvas, cityLine, cityLines.get(i + 1), isSameName);
            if (!isSameName) {
              // 单独处理另一边线
              drawCityText(canvas, cityLines.get(i + 1), null, isSameName);
            }
          }
          // Reached only when every record is parsed and drawn; any exception leaves 0, although
          // partial drawing has already reached the bitmap.
          result = 1;
        } catch (Exception e) {
          TagLogger.isEnabled();
          TagLogger.error("startDrawCity() --> ex = [" + e.toString() + "]");
        }
        }
        TagLogger.isEnabled();
        TagLogger.error("startDrawCity() --> time = [" + (System.currentTimeMillis() - currentLog) + "]");

        // Runs after every attempt, outside the lock, carrying 1 on success or 0 on failure.
        MapRenderer2.sendResult(callback, result, bitmap);
      }
    }).start();
  }

  /**
   * Anchors the label near the middle point, centerPos = ceil((len - 1) / 2). Example: len 6 gives
   * centerPos 3 and uses segments (3,2) and (3,4); len 2 or 3 uses segment (0,1); len 1 gives cen
   * 0 and returns false at once. Returns true only when a label was drawn.
   */
  private boolean drawCityText(Canvas canvas, CityLine cityLine, CityLine cityLine2, boolean isSameName) {
    int len = cityLine.getPoints().size();
    int cen = len - 1;
    int centerPos = (int) Math.ceil(cen / 2.0);
    TagLogger.isEnabled();
    TagLogger.error("drawText() --> centerPos = [" + centerPos + "]");
    TagLogger.error("drawText() --> len = [" + len + "]");
    if (cen > 0) {
      ArrayList<PointF> pointFS = new ArrayList<>();
      if (len > 3) {
        int cen2 = centerPos - 1;
        if (cen2 >= 0) {
          PointF p1 = cityLine.getPoints().get(centerPos);
          PointF p2 = cityLine.getPoints().get(cen2);

          // Candidate order is priority: centre positions on this line (flag 0), all positions on
          // the partner (flag 2), then endpoint positions on this line (flag 1). The partner is
          // read at the same indices, so it needs at least as many points, or the run fails.
          if (isSameName) {
            pointFS = getPointFs(pointFS, p1, p2, cityLine, 0);
            p1 = cityLine2.getPoints().get(centerPos);
            p2 = cityLine2.getPoints().get(cen2);
            pointFS = getPointFs(pointFS, p1, p2, cityLine2, 2);
            p1 = cityLine.getPoints().get(centerPos);
            p2 = cityLine.getPoints().get(cen2);
            pointFS = getPointFs(pointFS, p1, p2, cityLine, 1);
          } else {
            pointFS = getPointFs(pointFS, p1, p2, cityLine, 2);
          }
        }
        cen2 = centerPos + 1;
        if (cen2 < len) {
          PointF p1 = cityLine.getPoints().get(centerPos);
          PointF p2 = cityLine.getPoints().get(cen2);

          if (isSameName) {
            pointFS = getPointFs(pointFS, p1, p2, cityLine, 0);
            p1 = cityLine2.getPoints().get(centerPos);
            p2 = cityLine2.getPoints().get(cen2);
            pointFS = getPointFs(pointFS, p1, p2, cityLine2, 2);
            p1 = cityLine.getPoints().get(centerPos);
            p2 = cityLine.getPoints().get(cen2);
            pointFS = getPointFs(pointFS, p1, p2, cityLine, 1);
          } else {
            pointFS = getPointFs(pointFS, p1, p2, cityLine, 2);
          }
        }
      } else {
        PointF p1 = cityLine.getPoints().get(0);
        PointF p2 = cityLine.getPoints().get(1);

        if (isSameName) {
          pointFS = getPointFs(pointFS, p1, p2, cityLine, 0);
          p1 = cityLine2.getPoints().get(0);
          p2 = cityLine2.getPoints().get(1);
          pointFS = getPointFs(pointFS, p1, p2, cityLine2, 2);
          p1 = cityLine.getPoints().get(0);
          p2 = cityLine.getPoints().get(1);
          pointFS = getPointFs(pointFS, p1, p2, cityLine, 1);
        } else {
          pointFS = getPointFs(pointFS, p1, p2, cityLine, 2);
        }
      }

      ArrayList<PointF> lines = new ArrayList<>();
      float x = 0;
      float y = 0;
      boolean canDraw = false;

      int lenPoint = pointFS.size();
      TagLogger.isEnabled();
      TagLogger.error("drawText() --> lenPoint = [" + lenPoint + "]");
      int i;
      // Each candidate is the left end of the text baseline. The box spans the text width and runs
      // from textHeight/10 below the baseline to 7/10 above it. Example: textHeight 30, point
      // (100,200), width 60 gives corners (100,203) to (160,179).
      for (i = 0; i < lenPoint; i++) {
        x = pointFS.get(i).x;
        y = pointFS.get(i).y;
        lines.clear();
        lines.add(new PointF(x, y + textHeight / 10));
        lines.add(new PointF(x + paint.measureText(cityLine.getName()), y + textHeight / 10));
        lines.add(new PointF(x + paint.measureText(cityLine.getName()), y - textHeight * 7 / 10));
        lines.add(new PointF(x, y - textHeight * 7 / 10));
        boolean outOfBoundOrCross = isOutOfBoundsOrOverlapping(lines);
        if (outOfBoundOrCross) {
          continue;
        } else {
          // 说明找到了适合的文本框位置
          canDraw = true;
          break;
        }
      }
      // When no candidate fits, nothing is drawn and the label is dropped.
      if (canDraw) {
        // Recorded before drawing, so later labels in this run avoid it.
        placedLabels.add(lines);
        paint.setColor(textColor);
        canvas.drawText(cityLine.getName(), x, y, paint);
        return true;
      }
    }
    return false;
  }

  // 根据线段角度和 Flag 计算文字的候选绘制位置
  private ArrayList<PointF> getPointFs(ArrayList<PointF> pointFS, PointF p1, PointF p2,
      CityLine lineBean, int Flag) {

    PointF newP1 = p1;
    PointF newP2 = p2;
    float padding = 2 * lineWidth;
    // atan gives degrees in [-90, 90]. A vertical segment divides by zero in float to plus or
    // minus infinity, which yields exactly plus or minus 90. Identical points give NaN, match no
    // branch, and add no candidates. A horizontal segment gives 0; atan never returns 180.
    double angel = Math.atan((p2.y - p1.y) / (p2.x - p1.x)) * 180 / Math.PI;

    TagLogger.isEnabled();
    // Extra logging only for names containing ringRoadKeyword.
    if (lineBean.getName().contains(ringRoadKeyword)) {
      TagLogger.error("getPointFs() --> angel = [" + angel + "]");
      TagLogger.error(
          "getPointFs() --> newP1 = [" + newP1 + "], newP2 = [" + newP2 + "]" + ", cityLineBean = [" + lineBean + "]"
              + ", Flag = [" + Flag + "]");
    }
    // This is the width of the name text in pixels, not the length of the segment.
    float lineLength = paint.measureText(lineBean.getName());

    if (angel == 90 || angel == -90) {
      // newP1 becomes the endpoint with the smaller y, the upper one on screen; the horizontal
      // branch instead orders by x.
      newP1 = (p1.y > p2.y) ? p2 : p1;
      newP2 = (newP1 == p1) ? p2 : p1;
      switch (Flag) {
        case 0:
          fillCenter(pointFS, newP1, newP2, lineLength, padding);
          break;
        case 1:
          fillLeft(pointFS, newP1, newP2, lineLength, padding);
          fillRight(pointFS, newP1, newP2, lineLength, padding);
          break;
        case 2:
          fillCenter(pointFS, newP1, newP2, lineLength, padding);
          fillLeft(pointFS, newP1, newP2, lineLength, padding);
          fillRight(pointFS, newP1, newP2, lineLength, padding);
          break;
        case 3:
          fillCenter(pointFS, newP1, newP2, lineLength, padding);
          fillLeft(pointFS, newP1, newP2, lineLength, padding);
          break;
        default:
          break;
      }
    } else if (angel == 180 || angel == 0) {
      newP1 = (p1.x > p2.x) ? p2 : p1;
      newP2 = (newP1 == p1) ? p2 : p1;
      switch (Flag) {
        case 0:
          fillCenterHorizontal(pointFS, newP1, newP2, lineLength);
          break;
        case 1:
          fillLeftHorizontal(pointFS, newP1, newP2, lineLength, padding);
          fillRightHorizontal(pointFS, newP1, newP2, lineLength);
          break;
        case 2:
          fillCenterHorizontal(pointFS, newP1, newP2, lineLength);
          fillLeftHorizontal(pointFS, newP1, newP2, lineLength, padding);
          fillRightHorizontal(pointFS, newP1, newP2, lineLength);
          break;
        case 3:
          fillCenterHorizontal(pointFS, newP1, newP2, lineLength);
          fillLeftHorizontal(pointFS, newP1, newP2, lineLength, padding);
          break;
        default:
          break;
      }
    } else if (angel > 0 && angel < 90) {
      newP1 = (p1.y > p2.y) ? p2 : p1;
      newP2 = (newP1 == p1) ? p2 : p1;

      switch (Flag) {
        case 0:
          fillFirstLeftLastRight(pointFS, newP1, newP2, lineLength, padding);
          break;
        case 1:
          fillFirstRightLastLeft(pointFS, newP1, newP2, lineLength, padding);
          fillLeftRight(pointFS, newP1, newP2, lineLength, angel);
          break;
        case 2:
          fillFirstLeftLastRight(pointFS, newP1, newP2, lineLength, padding);
          fillFirstRightLastLeft(pointFS, newP1, newP2, lineLength, padding);
          fillLeftRight(pointFS, newP1, newP2, lineLength, angel);
          break;
        case 3:
          fillFirstLeftLastRight(pointFS, newP1, newP2, lineLength, padding);
          fillFirstRightLastLeft(pointFS, newP1, newP2, lineLength, padding);
          break;
        default:
          break;
      }
    } else if (angel > -90 && angel < 0) {
      newP1 = (p1.y > p2.y) ? p2 : p1;
      newP2 = (newP1 == p1) ? p2 : p1;

      switch (Flag) {
        case 0:
          fillFirstLeftLastLeft(pointFS, newP1, newP2, lineLength, padding);
          break;
        case 1:
          fillFirstRightLastRight(pointFS, newP1, newP2, lineLength, padding);
          fillLeftLeft(pointFS, newP1, newP2, lineLength, angel);
          break;
        case 2:
          fillFirstLeftLastLeft(pointFS, newP1, newP2, lineLength, padding);
          fillFirstRightLastRight(pointFS, newP1, newP2, lineLength, padding);
          fillLeftLeft(pointFS, newP1, newP2, lineLength, angel);
          break;
        case 3:
          fillFirstLeftLastLeft(pointFS, newP1, newP2, lineLength, padding);
          fillFirstRightLastRight(pointFS, newP1, newP2, lineLength, padding);
          break;
        default:
          break;
      }
    }

    return pointFS;
  }

  /**
   * Two points at the segment midpoint: one padding/2 to its right, and one where the text ends
   * padding/2 to its left. Example: midpoint (100,50), text width 40, padding 12 gives (106,50)
   * and (54,50).
   */
  private static void fillCenter(ArrayList<PointF> pointFS, PointF newP1, PointF newP2,
      float lineLength, float padding
  ) {
    pointFS.add(new PointF((newP1.x + newP2.x) / 2 + padding / 2, (newP1.y + newP2.y) / 2));
    pointFS.add(
        new PointF((newP1.x + newP2.x) / 2 - lineLength - padding / 2,
            (newP1.y + newP2.y) / 2));
  }

  /**
   * Text centred horizontally on each endpoint: below the lower endpoint newP2 and above the upper
   * endpoint newP1.
   */
  private void fillLeft(ArrayList<PointF> pointFS, PointF newP1, PointF newP2, float lineLength,
      float padding
  ) {
    pointFS.add(new PointF(
        newP2.x - lineLength / 2,
        newP2.y + textHeight * 3 / 5 + padding / 2));
    pointFS.add(
        new PointF(newP1.x - lineLength / 2,
            newP1.y - padding / 2));
  }

  /**
   * Text centred on the midpoint, with the baseline 4/5 of textHeight below the line (text under
   * it) or 1/5 above it (text over it).
   */
  private void fillCenterHorizontal(ArrayList<PointF> pointFS, PointF newP1, PointF newP2,
      float lineLength
  ) {
    pointFS.add(
        new PointF((newP1.x + newP2.x) / 2 - lineLength / 2,
            (newP1.y + newP2.y) / 2 + textHeight * 4 / 5));
    pointFS.add(
        new PointF((newP1.x + newP2.x) / 2 - lineLength / 2,
            (newP1.y + newP2.y) / 2 - textHeight / 5));
  }

  /**
   * Four points on either side of each endpoint, each keeping a padding/2 gap, with the baseline
   * at the endpoint's y.
   */
  private static void fillRight(ArrayList<PointF> pointFS, PointF newP1, PointF newP2,
      float lineLength, float padding
  ) {
    pointFS.add(new PointF(newP2.x - lineLength - padding / 2, newP2.y));
    pointFS.add(new PointF(newP2.x + padding / 2, newP2.y));
    pointFS.add(new PointF(newP1.x - lineLength - padding / 2, newP1.y));
    pointFS.add(new PointF(newP1.x + padding / 2, newP1.y));
  }

  /**
   * Past the right end newP2 or before the left end newP1, with the baseline textHeight/5 below
   * the line.
   */
  private void fillLeftHorizontal(ArrayList<PointF> pointFS, PointF newP1, PointF newP2,
      float lineLength, float padding
  ) {
    pointFS.add(new PointF(
        newP2.x + padding / 2, newP2.y + textHeight / 5));
    pointFS.add(new PointF(
        newP1.x - lineLength - padding / 2, newP1.y + textHeight / 5));
  }

  /**
   * Near each end, below and above the line, shifted left by a quarter of the text width at newP2
   * and three quarters at newP1.
   */
  private void fillRightHorizontal(ArrayList<PointF> pointFS, PointF newP1, PointF newP2,
      float lineLength
  ) {
    pointFS.add(new PointF(newP2.x - lineLength / 4, newP2.y + textHeight * 4 / 5));
    pointFS.add(new PointF(newP2.x - lineLength / 4, newP2.y - textHeight * 2 / 5));

    pointFS.add(
        new PointF(newP1.x - lineLength * 3 / 4, newP1.y + textHeight * 4 / 5));
    pointFS.add(
        new PointF(newP1.x - lineLength * 3 / 4, newP1.y - textHeight * 2 / 5));
  }

  private void fillLeftRight(ArrayList<PointF> pointFS, PointF newP1, PointF newP2,
      float lineLength,
      double angel
  ) {
    TagLogger.isEnabled();
    TagLogger.error("angel45FourPoint() --> (float)(textHeight/Math.tan(angel))--- = [" + angel + "]");
    TagLogger.error(
        "angel45FourPoint() --> (float)(textHeight/Math.tan(angel)) = [" + Math.tan((int) angel) + "]");
    TagLogger.error(
        "angel45FourPoint() --> (float)(textHeight/Math.tan(angel)) = [" + textHeight + "]");
    TagLogger.error("angel45FourPoint() --> (float)(textHeight/Math.tan(angel)) = ["
        + textHeight * Math.tan((int) angel) + "]");

    // Uses textHeight times the smaller of |tan| and |cot|, so it never exceeds textHeight.
    // Example: at 60 or 30 degrees the factor is about 0.577, giving about 17.3 for textHeight 30.
    float offest = (float) Math.abs(Math.tan(Math.toRadians(angel)));
    if (offest > 1) {
      offest = textHeight / offest;
    } else {
      offest = textHeight * offest;
    }
    TagLogger.error("angel45FourPoint() --> offest = [" + offest + "]");

    pointFS.add(
        new PointF(newP2.x - lineLength - textHeight,
            newP2.y - offest));
    pointFS.add(
        new PointF(newP2.x,
            newP2.y - offest));

    pointFS.add(
        new PointF(newP1.x - lineLength, newP1.y + textHeight));
    pointFS.add(
        new PointF(newP1.x + offest + textHeight * 3 / 5, newP1.y + textHeight * 3 / 5));
  }

  private void fillLeftLeft(ArrayList<PointF> pointFS, PointF newP1, PointF newP2,
      float lineLength, double angel
  ) {
    TagLogger.isEnabled();
    TagLogger.error("angel135FourPoint() --> (float)(textHeight/Math.tan(angel)) = ["
        + textHeight / Math.tan(angel) + "]");
    // For negative slopes: beside the upper endpoint newP2 on both sides with a textHeight/2 gap,
    // then below-left and directly below newP1.
    pointFS.add(new PointF(newP2.x - lineLength - textHeight / 2, newP2.y));

    pointFS.add(new PointF(newP2.x + textHeight / 2, newP2.y));

    pointFS.add(
        new PointF(newP1.x - lineLength - textHeight / 2, newP1.y + textHeight * 3 / 5));
    pointFS.add(new PointF(newP1.x, newP1.y + textHeight));
  }

  /**
   * Centre candidates for positive slopes: starting at the midpoint slightly above it, or ending
   * at the midpoint below it.
   */
  private void fillFirstLeftLastRight(ArrayList<PointF> pointFS, PointF newP1, PointF newP2,
      float lineLength, float padding
  ) {
    pointFS.add(new PointF(
        (newP1.x + newP2.x) / 2, (newP1.y + newP2.y) / 2 - textHeight / 5));
    pointFS.add(new PointF(
        (newP1.x + newP2.x) / 2 - lineLength,
        (newP1.y + newP2.y) / 2 + textHeight * 3 / 5 + padding / 2));
  }

  /**
   * Text centred under the lower endpoint newP2, or above the upper endpoint newP1.
   */
  private void fillFirstRightLastLeft(ArrayList<PointF> pointFS, PointF newP1, PointF newP2,
      float lineLength, float padding
  ) {
    pointFS.add(
        new PointF(newP2.x - lineLength / 2, newP2.y + textHeight + padding * 3 / 2));
    pointFS.add(new PointF(
        newP1.x - lineLength / 2, newP1.y - padding));
  }

  /**
   * Centre candidates for negative slopes: right of the midpoint a little lower, or left of it on
   * the midpoint's line.
   */
  private void fillFirstLeftLastLeft(ArrayList<PointF> pointFS, PointF newP1, PointF newP2,
      float lineLength, float padding
  ) {
    pointFS.add(new PointF((newP1.x + newP2.x) / 2 + padding,
        (newP1.y + newP2.y) / 2 + textHeight * 3 / 5));
    pointFS.add(
        new PointF((newP1.x + newP2.x) / 2 - lineLength - padding,
            (newP1.y + newP2.y) / 2));
  }

  /**
   * Text centred under the lower endpoint newP2, or above the upper endpoint newP1, for negative
   * slopes.
   */
  private void fillFirstRightLastRight(ArrayList<PointF> pointFS, PointF newP1,
      PointF newP2,
      float lineLength, float padding
  ) {
    pointFS.add(new PointF(newP2.x - lineLength / 2,
        newP2.y + textHeight * 4 / 5 + padding / 2));
    pointFS.add(
        new PointF(newP1.x - lineLength / 2,
            newP1.y - padding));
  }

  /**
   * True as soon as any corner lies outside [0, imageWidth] by [0, imageHeight] (the edges count
   * as inside), or the box overlaps any drawn segment or placed label. Cost grows with the segment
   * count for every candidate tried.
   */
  private boolean isOutOfBoundsOrOverlapping(ArrayList<PointF> lines) {

    int len = lines.size();
    for (int i = 0; i < len; i++) {
      PointF line = lines.get(i);
      if (line.x >= 0 && line.x <= MapRenderer2.imageWidth
          && line.y >= 0 && line.y <= MapRenderer2.imageHeight) {
        // 没有越界
      } else {
        // 越界了
        return true;
      }
    }

    // 能到这里说明没越界，判断与已画线的交点
    len = drawnLines.size();
    for (int i = 0; i < len; i++) {
      boolean cross = MapRenderer2.polygonsOverlap(lines, drawnLines.get(i));
      if (cross) {
        // 有重叠
        return true;
      }
    }

    // 能到这里说明没越界，判断是否与所画label重叠
    len = placedLabels.size();
    for (int i = 0; i < len; i++) {
      boolean cross = MapRenderer2.polygonsOverlap(lines, placedLabels.get(i));
      if (cross) {
        // 有重叠
        return true;
      }
    }
    return false;
  }
}
