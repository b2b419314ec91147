/*
 * Turns a pipe-separated route description into point and path lists, draws each path as a colored
 * polyline onto a bitmap, then writes each path's name beside one of its segments where the text
 * hits neither a route nor an earlier label. draw does one-time scaling and paint setup, then a
 * worker thread clears the shared lists, fills labelPoints, lets parseData build pathLabels from
 * indices into them, and records padded segment boxes in rects while stroking. drawLabel then
 * picks candidate segments, and tryPlaceLabel builds a box with buildRect, turns it with
 * rotateRect and tests it with collides. Text goes along a path, or char by char with drawChars
 * for vertical segments.
 */
package com.meldeza.android.tmc.draw.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 负责线路自动标注算法的处理
 */
public class RouteLabelRenderer {

	/** 缝隙、可绘制区域与边界的间距 */
	private float margin = 18, textSize = 22, ascentHeight, descentHeight,
			topOffset, bottomOffset;
	/** 可绘制区域有x,y轴的间距 */
	private float labelSpacing = margin;
	/**
	 * textHeight is descent minus ascent of the scaled paint, and metricGap is the ascent size
	 * minus the descent size; both are set once in draw's first call.
	 */
	private float textHeight, metricGap;
	/** 地图宽高 */
	private String mapSize;
	/** 背景图x,y轴单元宽高 */
	private float cellWidth, cellHeight, spacing = 4;
	/**
	 * textColor is set on the shared paint before each label; lineColor is only the paint's first
	 * color.
	 */
	private int textColor = Color.rgb(255, 255, 255), lineColor = Color.rgb(
			157, 183, 216);
	private Paint paint;
	private MapRenderer2 mapView;

	private ArrayList<LabelPoint> labelPoints; // 线路所有点
	private ArrayList<PathLabel> pathLabels;// 所有标注线路
	/** 障碍区 即：路线 */
	private ArrayList<ArrayList<PointF>> rects;
	/** 已占用区域 即：标注 */
	private ArrayList<ArrayList<PointF>> occupied;
	/**
	 * Holds the label string for each entry of occupied at the same index.
	 */
	private ArrayList<String> occupiedText;
	/** 统计已标注的路口名 */
	private HashMap<String, Integer> labeledTmcNames;
	private CurveSmoother layoutHelper;

	/**
	 * The lists are created once here and cleared at the start of every worker run, so one
	 * renderer instance is reused across draws.
	 */
	public RouteLabelRenderer(MapRenderer2 mapView) {
		labelPoints = new ArrayList<LabelPoint>();
		pathLabels = new ArrayList<PathLabel>();
		rects = new ArrayList<ArrayList<PointF>>();
		occupied = new ArrayList<ArrayList<PointF>>();
		occupiedText = new ArrayList<String>();
		labeledTmcNames = new HashMap<String, Integer>();

		this.mapView = mapView;
	}
	
	/** 判断是否是第一次加载，再做处理 */
	boolean init = false;

	/**
	 * 标注的绘制
	 * 
	 * @param canvas
	 * @param mmap
	 * @param data
	 * @param bitmap
	 */
	public final void draw(Canvas canvas, onDrawMap mmap, String data, Bitmap bitmap) {

		// The init flag keeps the scale from being applied twice; a second draw call keeps the
		// values already scaled.
		if (!init) {
			init = true;

			// With a scale of 2, margin becomes 36, textSize 44 and spacing 8; labelSpacing took
			// margin's unscaled 18 at construction, so it scales to 36 too.
			margin = margin * mapView.getScale();
			textSize = textSize * mapView.getScale();
			labelSpacing = labelSpacing * mapView.getScale();
			spacing = spacing * mapView.getScale();

			if (layoutHelper == null) {
				layoutHelper = new CurveSmoother();
			}

			if (paint == null) {
				paint = new Paint();
				paint.setColor(lineColor);
				paint.setAntiAlias(true);
				paint.setTextSize(textSize);
				paint.setTextAlign(Paint.Align.CENTER);
				// Metrics are read after setTextSize, so every derived height is in scaled pixels;
				// ascent and top are negative, hence the abs calls.
				Paint.FontMetrics metrics = paint.getFontMetrics();
				textHeight = metrics.descent - metrics.ascent;
				ascentHeight = Math.abs(metrics.ascent);
				descentHeight = Math.abs(metrics.descent);
				topOffset = Math.abs(metrics.top);
				bottomOffset = Math.abs(metrics.bottom);
				metricGap = Math.abs(metrics.ascent) - Math.abs(metrics.descent);
			} 
		}

		// Parsing and drawing run on a new thread, so draw returns before the bitmap is filled.
		// The outcome is reported only through sendResult. The lists are cleared on this thread
		// while it holds the renderer's lock, so one call's work runs at a time.
		new Thread(new Runnable() {

			@Override
			public void run() {
				int work = 0;
				synchronized (RouteLabelRenderer.this) {
				labelPoints.clear();
				pathLabels.clear();
				rects.clear();
				occupied.clear();
				occupiedText.clear();
				labeledTmcNames.clear();
				try {
					// Field 1 is the map size in brackets, field 2 the points, field 3 the color
					// table and field 4 the lines; field 0 is not read, and fewer than five fields
					// throws and reports 0.
					String[] str = data.split("\\|");

					// 地图宽高
					mapSize = str[1].trim().substring(1, str[1].trim().length() - 1);
					float w = Integer.parseInt(mapSize.split(",")[0]);
					float h = Integer.parseInt(mapSize.split(",")[1]);

					// Cell size is the image area inside the margins split by the map size; with
					// 100 columns, cellWidth is (imageWidth - 2 * marginX) / 100.
					cellWidth = (MapRenderer2.imageWidth - 2 * MapRenderer2.marginX) / w;
					cellHeight = (MapRenderer2.imageHeight - 2 * MapRenderer2.marginY) / h;

					// 所有点
					String tmp = str[2];
					String color = str[3];
					String lines = str[4];

					// 获取所有点给对象
					String[] arr = tmp.replace("[", "").replace("]", "").split(";");
					for (String pp : arr) {
						if (TextUtils.isEmpty(pp)) {
							continue;
						}
						String[] pos = pp.split(",");
						LabelPoint point = new LabelPoint();
						point.setPoint(MapRenderer2.transformPoint(cellWidth, cellHeight,
								new PointF(Float.parseFloat(pos[1]), Float
										.parseFloat(pos[2])), false));
						labelPoints.add(point);
					}

					// 解析标注线路
					parseData(color, lines);

					canvas.setBitmap(bitmap);
					mapView.clearCanvas();
					for (int i = 0; i < pathLabels.size(); i++) {
						PathLabel m = pathLabels.get(i);
						String clrs = m.getColorCode();
						int clr = 0;// 获得颜色
						// A one- or two-letter code sets the stroke from its first letter; any
						// other length keeps clr at 0, a fully transparent color.
						if (clrs.length() == 1) {
							clr = mapView.colorOf(clrs);
						} else if (clrs.length() == 2) {
							clr = mapView.colorOf(clrs.substring(0, 1));
							mapView.colorOf(clrs.substring(1, 2));
						}
						Paint paints = new Paint();
						paints.setColor(clr);
						paints.setStyle(Paint.Style.STROKE);
						paints.setAntiAlias(true);
						paints.setStrokeWidth(margin / 4);

						float paddingPx = 3;
						List<PointF> mPoints = m.points;
						Path mPath = new Path();
						for (int j = 0; j < mPoints.size(); j++) {
							if (j == 0) {
								mPath.moveTo(mPoints.get(j).x, mPoints.get(j).y);
							} else {
								mPath.lineTo(mPoints.get(j).x, mPoints.get(j).y);
							}
						}
						// A path of n points yields n-1 boxes, each four corners shifted 3 px
						// diagonally from the segment ends; all boxes exist before any label is
						// placed, so every label is checked against every route.
						for (int j = 0; j < mPoints.size() - 1; j++) {
							PointF point1 = mPoints.get(j);
							PointF point2 = mPoints.get(j + 1);

							ArrayList<PointF> result = new ArrayList<PointF>();
							result.add(new PointF(point1.x - paddingPx,
									point1.y - paddingPx));
							result.add(new PointF(point2.x - paddingPx,
									point2.y - paddingPx));
							result.add(new PointF(point1.x + paddingPx,
									point1.y + paddingPx));
							result.add(new PointF(point2.x + paddingPx,
									point2.y + paddingPx));
							rects.add(result);
						}
						// 将折线绘出
						canvas.drawPath(mPath, paints);
					}

					// Labels are drawn after all lines so text sits on top and collides sees the
					// full set of route boxes.
					for (int i = 0; i < pathLabels.size(); i++) {
						paint.setColor(textColor);
						drawLabel(canvas, pathLabels.get(i));
					}

					// work becomes 1 only if every step finished; any exception leaves 0 and the
					// bitmap partly drawn.
					work = 1;
				} catch (Exception e) {
					work = 0;
				}
				}
				MapRenderer2.sendResult(mmap, work, bitmap);
			}
		}).start();

	}

	/**
	 * 标注文字
	 * 
	 * @param canvas
	 * @param m
	 */
	private void drawLabel(Canvas canvas, PathLabel m) {

		String label = m.getLabel();
		if (TextUtils.isEmpty(label)) {
			return;
		}
		// 统计每个名字出现的次数
		if (!labeledTmcNames.containsKey(label)) {
			labeledTmcNames.put(label, 1);
		} else {
			Integer count = labeledTmcNames.get(label);
			// 统计加1
			labeledTmcNames.put(label, count + 1);
			// 偶数次不标注
			if ((count + 1) % 2 == 0) {
				return;
			}
		}
		// 文字宽度
		float lineWidth = paint.measureText(label);

		PointF[] maxSegment = null;
		List<PointF> mPoints = m.points;
		// With more than two points, each segment longer than the text is tried in order until one
		// fits; the first-to-last chord is the final try. A single point or none draws nothing.
		if (m.points.size() > 2) {
			for (int i = 0; i < mPoints.size() - 1; i++) {
				PointF p1 = mPoints.get(i);
				PointF p2 = mPoints.get(i + 1);
				if (distance(p1.x, p1.y, p2.x, p2.y) > lineWidth) {
					maxSegment = new PointF[] { p1, p2 };
					boolean isStop = tryPlaceLabel(canvas, m, maxSegment);
					if (isStop) {
						return;
					}
				}
			}
			PointF p1 = mPoints.get(0);
			PointF p2 = mPoints.get(mPoints.size() - 1);
			if (distance(p1.x, p1.y, p2.x, p2.y) > lineWidth) {
				maxSegment = new PointF[] { p1, p2 };
				tryPlaceLabel(canvas, m, maxSegment);
			}
		} else if (m.points.size() == 2) {
			PointF p1 = mPoints.get(0);
			PointF p2 = mPoints.get(1);
			if (distance(p1.x, p1.y, p2.x, p2.y) > lineWidth) {
				maxSegment = new PointF[] { p1, p2 };
				tryPlaceLabel(canvas, m, maxSegment);
			}
		}
	}

	private boolean tryPlaceLabel(Canvas canvas, PathLabel m,
			PointF[] maxSegment) {
		String label = m.getLabel();
		// 文字宽度
		float lw = paint.measureText(label);
		
		float x1 = maxSegment[0].x;
		float y1 = maxSegment[0].y;
		float x2 = maxSegment[1].x;
		float y2 = maxSegment[1].y;
		
		// The box is centred on the segment midpoint and raised by one text height.
		float centerX = (x1 + x2) / 2;
		float centerY = (y1 + y2) / 2 - textHeight;
		// The angle is cut to whole degrees, which lets the exact 0, 90, -90 and 180 checks below
		// match; a segment from (0,0) to (0,10) gives 90.
		float angle = (int) ((float) Math.atan2(y2 - y1, x2 - x1) * 180 / Math.PI);
		RectF tempRect = buildRect(lw, centerX, centerY);
		ArrayList<PointF> rotRect = rotateRect(angle, textHeight, tempRect);

		// 碰撞则绕文本中心旋转180度后重试
		if (collides(rotRect)) {
			if (angle > 0) {
				angle = angle + (-180);
			} else {
				angle = 180 + angle;
			}
			// A fresh rect is needed because rotateRect shifts the one it is given in place.
			tempRect = buildRect(lw, centerX, centerY);
			rotRect = rotateRect(angle, textHeight, tempRect);
			if (collides(rotRect)) {
				return false;
			} 
		} 
		// The box is reserved before drawing, so later labels avoid it.
		occupied.add(rotRect);
		occupiedText.add(label);

		// Corners 0 and 1 are the turned top edge; the path runs 1→0 or 0→1 so the text reads left
		// to right, and the vertical offset pushes the baseline off that edge.
		if (angle > 0 && angle < 90) {
			// 首尾连线形成路径
			Path fillPath = new Path();
			fillPath.moveTo(rotRect.get(1).x, rotRect.get(1).y);
			fillPath.lineTo(rotRect.get(0).x, rotRect.get(0).y);
			canvas.drawTextOnPath(label, fillPath, 0, -bottomOffset, paint);
		} else if (angle > 90 && angle < 180) {
			// 首尾连线形成路径
			Path fillPath = new Path();
			fillPath.moveTo(rotRect.get(0).x, rotRect.get(0).y);
			fillPath.lineTo(rotRect.get(1).x, rotRect.get(1).y);
			canvas.drawTextOnPath(label, fillPath, 0, topOffset, paint);
		} else if (angle < 0 && angle > -90) {
			Path fillPath = new Path();
			fillPath.moveTo(rotRect.get(0).x, rotRect.get(0).y);
			fillPath.lineTo(rotRect.get(1).x, rotRect.get(1).y);
			canvas.drawTextOnPath(label, fillPath, 0, ascentHeight - margin / 8,
					paint);
		} else if (angle < -90 && angle > -180) {
			Path fillPath = new Path();
			fillPath.moveTo(rotRect.get(1).x, rotRect.get(1).y);
			fillPath.lineTo(rotRect.get(0).x, rotRect.get(0).y);
			canvas.drawTextOnPath(label, fillPath, 0,
					-(descentHeight - margin / 8), paint);
		}

		// Exact horizontal and vertical angles are handled apart, vertical ones by stacking
		// characters.
		if (angle == 0) {
			Path fillPath = new Path();
			fillPath.moveTo(rotRect.get(0).x, rotRect.get(0).y);
			fillPath.lineTo(rotRect.get(1).x, rotRect.get(1).y);
			canvas.drawTextOnPath(label, fillPath, 0, ascentHeight, paint);
		} else if (angle == 180) {
			Path fillPath = new Path();
			fillPath.moveTo(rotRect.get(1).x, rotRect.get(1).y);
			fillPath.lineTo(rotRect.get(0).x, rotRect.get(0).y);
			canvas.drawTextOnPath(label, fillPath, 0, -bottomOffset, paint);
		} else if (angle == 90) {
			drawChars(canvas, false, label, rotRect.get(1));
		} else if (angle == -90) {
			drawChars(canvas, true, label, rotRect.get(0));
		}
		return true;
	}

	/**
	 * Gives an axis-aligned box lw wide and textHeight tall around the given centre.
	 */
	private RectF buildRect(float lw, float centerX, float centerY) {
		RectF temp;
		temp = new RectF();
		temp.left = centerX - (lw / 2);
		temp.right = centerX + (lw / 2);
		temp.top = centerY - textHeight / 2;
		temp.bottom = centerY + textHeight / 2;
		return temp;
	}

	private static double distance(double x1, double y1, double x2, double y2) {
		double X = Math.abs(x1 - x2);
		double Y = Math.abs(y1 - y2);
		return Math.sqrt(X * X + Y * Y);
	}

	/**
	 * 逐字竖排画文字
	 * 
	 * @param canvas
	 * @param flag 为 true 时画在起点左侧，否则画在右侧
	 * @param label
	 * @param startPos
	 */
	private void drawChars(Canvas canvas, boolean flag, String label,
			PointF startPos) {
		// Each character is drawn alone, stepping down by textHeight minus a quarter of |ascent +
		// descent|; the first sits |ascent + descent| below startPos.y.
		char[] chs = new char[label.length()];
		for (int c = 0; c < chs.length; c++) {
			chs[c] = label.charAt(c);
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float charSpace = Math.abs(metrics.ascent + metrics.descent) / 4;
		for (int i = 0; i < chs.length; i++) {
			// flag moves every character left of startPos by metricGap minus margin/8, otherwise
			// right by the same amount.
			float x = flag ? startPos.x - (metricGap - margin / 8)
					: startPos.x + (metricGap - margin / 8);
			float y = startPos.y + i * (textHeight - charSpace)
					+ Math.abs(metrics.ascent + metrics.descent);
			canvas.drawText(String.valueOf(chs[i]), x, y, paint);
		}
	}

	/**
	 * 标注点碰撞检测
	 * 
	 * @param rotRect
	 * @return
	 */
	private boolean collides(ArrayList<PointF> rotRect) {

		// Any of the five points, centre included, outside the image counts as a hit.
		for (PointF m : rotRect) {
			if (!(m.x >= 0 && m.x <= MapRenderer2.imageWidth && m.y >= 0 && m.y <= MapRenderer2.imageHeight)) {
				return true;
			}
		}
		// Route boxes are checked before placed labels; any overlap reported by polygonsOverlap
		// rejects the box.
		for (int i = 0; i < rects.size(); i++) {
			if (MapRenderer2.polygonsOverlap(rotRect, rects.get(i))) {
				return true;
			}
		}

		for (int i = 0; i < occupied.size(); i++) {
			// 碰撞检测。
			if (MapRenderer2.polygonsOverlap(rotRect, occupied.get(i))) {
				return true;
			}
		}
		return false;
	}

	private ArrayList<PointF> rotateRect(float angle, float lineHeight,
			RectF rectF) {
		// 先对rect 的x,y；进行矫正。
		if (angle > -90 && angle < 0) {

			// 角度为负时强制赋成正值
			angle = -angle;

			rectF.left = rectF.left - margin / 3;
			rectF.right = rectF.right - margin / 3;
			rectF.top = rectF.top + margin / 3;
			rectF.bottom = rectF.bottom + margin / 3;
		} else if (angle > -180 && angle < -90) {

			// 角度为负时强制赋成正值
			angle = -angle;

			rectF.left = rectF.left - lineHeight / 2;
			rectF.right = rectF.right - lineHeight / 2;
			rectF.top = rectF.top + lineHeight + textSize - margin / 3;
			rectF.bottom = rectF.bottom + lineHeight + textSize - margin / 3;
		} else if (angle < 90 && angle > 0) {

			angle = 180 - angle;

			rectF.left = rectF.left + lineHeight / 2 - margin / 3;
			rectF.right = rectF.right + lineHeight / 2;
			rectF.top = rectF.top + lineHeight / 2 - margin / 3;
			rectF.bottom = rectF.bottom + lineHeight / 2 - margin / 3;
		} else if (angle > 90 && angle < 180) {

			angle = 180 - angle;

			rectF.left = rectF.left + margin / 3;
			rectF.right = rectF.right + margin / 3;
			rectF.top = rectF.top + lineHeight + textSize;
			rectF.bottom = rectF.bottom + lineHeight + textSize;
		} else if (angle == 0) {

			rectF.top = rectF.top + margin / 3;
			rectF.bottom = rectF.bottom + margin / 3;
		} else if (angle == 180) {

			rectF.top = rectF.top + lineHeight * 2 - margin / 3;
			rectF.bottom = rectF.bottom + lineHeight * 2 - margin / 3;
		} else if (angle == 90) {

			rectF.left = rectF.left + lineHeight - margin / 3;
			rectF.right = rectF.right + lineHeight - margin / 3;
			rectF.top = rectF.top + textSize + margin / 2;
			rectF.bottom = rectF.bottom + textSize + margin / 2;
		} else if (angle == -90) {

			rectF.left = rectF.left - lineHeight + margin / 3;
			rectF.right = rectF.right - lineHeight + margin / 3;
			rectF.top = rectF.top + textSize + margin / 2;
			rectF.bottom = rectF.bottom + textSize + margin / 2;
		}

		TagLogger.isEnabled();
		// The centre is taken after the shift, so rotation pivots on the moved box.
		float centerX = rectF.centerX();
		float centerY = rectF.centerY();
		TagLogger.isEnabled();

		// 四个顶点绕中心旋转
		ArrayList<PointF> tmps = new ArrayList<PointF>();
		PointF tmpP = new PointF();
		tmpP.x = (float) ((rectF.left - centerX)
				* Math.cos(Math.toRadians(angle))
				+ (rectF.top - centerY)
				* Math.sin(Math.toRadians(angle))) + centerX;
		tmpP.y = (float) ((rectF.top - centerY)
				* Math.cos(Math.toRadians(angle))
				- (rectF.left - centerX)
				* Math.sin(Math.toRadians(angle))) + centerY;
		tmps.add(tmpP);
		TagLogger.isEnabled();

		tmpP = new PointF();
		tmpP.x = (float) ((rectF.right - centerX)
				* Math.cos(Math.toRadians(angle))
				+ (rectF.top - centerY)
				* Math.sin(Math.toRadians(angle))) + centerX;
		tmpP.y = (float) ((rectF.top - centerY)
				* Math.cos(Math.toRadians(angle))
				- (rectF.right - centerX)
				* Math.sin(Math.toRadians(angle))) + centerY;
		TagLogger.isEnabled();
		tmps.add(tmpP);

		tmpP = new PointF();
		tmpP.x = (float) ((rectF.right - centerX)
				* Math.cos(Math.toRadians(angle))
				+ (rectF.bottom - centerY)
				* Math.sin(Math.toRadians(angle))) + centerX;
		tmpP.y = (float) ((rectF.bottom - centerY)
				* Math.cos(Math.toRadians(angle))
				- (rectF.right - centerX)
				* Math.sin(Math.toRadians(angle))) + centerY;
		TagLogger.isEnabled();
		tmps.add(tmpP);

		tmpP = new PointF();
		tmpP.x = (float) ((rectF.left - centerX)
				* Math.cos(Math.toRadians(angle))
				+ (rectF.bottom - centerY)
				* Math.sin(Math.toRadians(angle))) + centerX;
		tmpP.y = (float) ((rectF.bottom - centerY)
				* Math.cos(Math.toRadians(angle))
				- (rectF.left - centerX)
				* Math.sin(Math.toRadians(angle))) + centerY;
		TagLogger.isEnabled();
		tmps.add(tmpP);

		// 中心点
		tmps.add(new PointF(centerX, centerY));
		return tmps;
	}

	private void parseData(String color, String lines) {

		// Entries look like "key,name"; a key with no name maps to an empty string.
		color = color.replace("[", "").replace("]", "");
		String[] arr = color.split(";");
		HashMap<String, String> maps = new HashMap<String, String>();
		for (String ss : arr) {
			if (TextUtils.isEmpty(ss)) {
				continue;
			}
			String[] tmp = ss.split(",");
			if (tmp.length > 1) {
				maps.put(tmp[0], tmp[1]);
			} else {
				maps.put(tmp[0], "");
			}
		}
		// After removing "[", each "]" ends one line of the form "indices;key;code".
		String[] lineArr = lines.replace("[", "").split("]");
		for (int i = 0; i < lineArr.length; i++) {
			String[] line = lineArr[i].split(";");
			// 点下标
			String[] lineIndex = line[0].split(",");
			PathLabel m = new PathLabel();
			// A key missing from the table gives a null label, which drawLabel skips.
			m.setLabel(maps.get(line[1]));
			m.setColorCode(line[2]);
			List<PointF> points = new ArrayList<PointF>();
			for (int j = 0; j < lineIndex.length; j++) {
				// Indices are positions in labelPoints, not the ids in the point entries.
				points.add(labelPoints.get(Integer.parseInt(lineIndex[j])).getPoint());
			}
			// 赋值
			for (int j = 0; j < points.size(); j++) {
				// Copies are stored so later changes to a path's points leave the parsed points
				// untouched.
				m.points.add(new PointF(points.get(j).x, points.get(j).y));
			}
			pathLabels.add(m);
		}
	}

}
