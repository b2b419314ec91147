/*
 * Parses a pipe-delimited text description of map markers and the lines between them, then, on a
 * background thread, draws the lines, marker circles and labels into a bitmap and reports success
 * or failure through MapRenderer2.sendResult. render scales sizes on its first call and builds the
 * markers list before parseLayout, because lines look up their endpoints by marker index. It then
 * draws lines, circles, line labels and marker labels in that order. Each label is placed only
 * where its box stays inside the image and clears the line boxes, the marker circles and the
 * labels already placed, which overlaps checks against the shared lists, so labels drawn earlier
 * win space.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绘制文字
 */
public class MapLabelRenderer {
	// 文字基准字号
	private float baseTextSize = 18f;
	// 文字字号
	private float textSize = 22f;
	// 文字颜色--蓝
	private int labelColor = Color.rgb(157, 183, 216);
	// 纵切线文字颜色
	private int haloColor;
	// 上下文
	private MapRenderer2 config;
	// 横截点半径
	private float markerRadius;
	// 文字间隙
	private float padding;
	// 画笔
	private Paint paint;
	// 文字有效高度
	private float textHeight;

	// x轴坐标个数、y轴坐标个数
	private String gridSize;
	/**
	 * Pixel size of one grid cell: the image size minus both margins, divided by the grid count.
	 * transformPoint uses both values to map marker coordinates.
	 */
	private float cellWidth;
	private float cellHeight;

	// 工具
	private CurveSmoother helper;

	// 横截点
	private ArrayList<LabelPoint> markers;
	// 纵切线
	private ArrayList<LabelLine> lines;
	/**
	 * Rotated boxes (four corners plus centre) of every label placed in the current render; later
	 * labels must not overlap them.
	 */
	private ArrayList<ArrayList<PointF>> occupiedAreas;
	/**
	 * One four-point quad per drawn line, so that labels avoid covering lines.
	 */
	private ArrayList<ArrayList<PointF>> lineBoxes;
	/**
	 * Texts of the labels placed in the current render; only added to and cleared here.
	 */
	private ArrayList<String> placedLabels;
	/**
	 * Guards the one-time scaling in render; without it, each call would multiply the sizes by the
	 * scale again.
	 */
	private boolean initialized;

	/**
	 * Sizes are stored unscaled here; render multiplies them by config.getScale() on its first
	 * call.
	 */
	public MapLabelRenderer(MapRenderer2 context) {
		this.baseTextSize = 18f;
		this.textSize = 22f;
		this.labelColor = Color.rgb(157, 183, 216);
		this.haloColor = Color.rgb(255, 255, 255);
		this.markerRadius = this.baseTextSize;
		this.padding = 4f;
		this.markers = new ArrayList<LabelPoint>();
		this.lines = new ArrayList<LabelLine>();
		this.lineBoxes = new ArrayList<ArrayList<PointF>>();
		this.occupiedAreas = new ArrayList<ArrayList<PointF>>();
		this.placedLabels = new ArrayList<String>();
		this.config = context;
		this.initialized = false;
	}

	/**
	 * The lists are fields, cleared and filled by the background thread while it holds this
	 * renderer's lock, so one render's work runs at a time. The callback gets exactly one result
	 * per call.
	 */
	public final void render(Canvas canvas, onDrawMap callback, final String data, final Bitmap bitmap) {
		// Runs on the caller's thread before the worker starts; every later render reuses the
		// scaled sizes and the paint.
		if (!this.initialized) {
			this.initialized = true;
			this.baseTextSize *= this.config.getScale();
			this.textSize *= this.config.getScale();
			this.markerRadius *= this.config.getScale();
			this.padding *= this.config.getScale();
			if (this.helper == null)
				this.helper = new CurveSmoother();
			if (this.paint == null) {
				this.paint = new Paint();
				this.paint.setColor(this.labelColor);
				this.paint.setAntiAlias(true);
				this.paint.setTextSize(this.textSize);
				this.paint.setTextAlign(Paint.Align.LEFT);
				Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
				// Full line height from ascent to descent, used to size label boxes and offsets.
				this.textHeight = fontMetrics.descent - fontMetrics.ascent;
			}
		}
		final MapLabelRenderer renderer = this;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays 0 unless every step below completes; any exception is caught and still
				// leads to one callback with 0.
				int result = 0;
				synchronized (renderer) {
				renderer.markers.clear();
				renderer.lines.clear();
				renderer.lineBoxes.clear();
				renderer.occupiedAreas.clear();
				renderer.placedLabels.clear();
				try {
					String colorList;
					String lineList;
					String[] colorData;
					String[] pointList;
					String[] coordinate;
					Map<String, String> colorMap;
					String[] splitStrs = data.split("\\|");
					// The second field holds the grid counts in brackets: "[10,5]" becomes "10,5".
					// trim runs before the first and last characters are dropped.
					renderer.gridSize = splitStrs[1].trim().substring(1, splitStrs[1].trim().length() - 1);
					float xCount = Integer.parseInt(renderer.gridSize.split(",")[0]);
					float yCount = Integer.parseInt(renderer.gridSize.split(",")[1]);
					// With xCount 10, an image width of 1000 and marginX 50, cellWidth is (1000 -
					// 100) / 10 = 90.
					renderer.cellWidth = (MapRenderer2.imageWidth - MapRenderer2.marginX * 2) / xCount;
					renderer.cellHeight = (MapRenderer2.imageHeight - MapRenderer2.marginY * 2) / yCount;
					colorList = splitStrs[2];
					lineList = splitStrs[3];
					// Splitting the third field on "]" gives the colour map, then the marker
					// coordinate list, then one segment per marker. substring(1) drops the leading
					// character of each.
					colorData = colorList.split("]");
					colorList = colorData[0].substring(1);
					colorMap = new HashMap<String, String>();
					String[] colors = colorList.split(";");
					for (String string : colors) {
						// Empty entries, such as after a trailing ";", are skipped; an entry
						// without a comma maps its key to an empty string.
						if (!TextUtils.isEmpty(string)) {
							String[] infos = string.split(",");
							if (infos.length > 1) {
								colorMap.put(infos[0], infos[1]);
							} else {
								colorMap.put(infos[0], "");
							}
						}
					}
					colorList = colorData[1].substring(1);
					pointList = colorList.split(";");
					for (String string : pointList) {
						if (!TextUtils.isEmpty(string)) {
							// Field 0 is not read. Fields 1 and 2 are grid x and y, which
							// transformPoint converts to pixels.
							coordinate = string.split(",");
							LabelPoint point = new LabelPoint();
							point.setPosition(MapRenderer2.transformPoint(renderer.cellWidth, renderer.cellHeight, new PointF(Float.parseFloat(coordinate[1]), Float.parseFloat(coordinate[2])),
									true));
							renderer.markers.add(point);
						}
					}
					// Segment i (from 2) belongs to marker i - 2, matched by position: field 1 is
					// a colour map key and field 2 the label text. More segments than markers
					// throws and ends the render with result 0.
					for (int i = 2; i < colorData.length; i++) {
						pointList = colorData[i].substring(1).split(";");
						renderer.markers.get(i - 2).setColorKey(colorMap.get(pointList[1]));
						renderer.markers.get(i - 2).setText(pointList[2]);
					}
					colorList = lineList;
					// Must run after the markers are built, since each line takes its endpoints
					// from marker positions by index.
					renderer.parseLayout(colorList);
					// All drawing below goes into the supplied bitmap.
					canvas.setBitmap(bitmap);
					renderer.config.clearCanvas();
					for (int i = 0; i < renderer.lines.size(); i++) {
						LabelLine line = renderer.lines.get(i);
						String status = line.getColorKey();
						int colorF = 0;
						// -1 marks that no second colour was given.
						int colorT = -1;
						// A one-character key draws a solid line; a two-character key draws a
						// gradient from the first colour at the start to the second at the end.
						// Any other length leaves colour 0, which is fully transparent.
						if (status.length() == 1) {
							colorF = renderer.config.colorOf(status);
						} else if (status.length() == 2) {
							colorF = renderer.config.colorOf(status.substring(0, 1));
							colorT = renderer.config.colorOf(status.substring(1, 2));
						}
						float sx = line.getStart().x;
						float sy = line.getStart().y;
						float ex = line.getEnd().x;
						float ey = line.getEnd().y;
						Paint p = new Paint();
						if (colorT != -1) {
							p.setShader(new LinearGradient(sx, sy, ex, ey, colorF, colorT, Shader.TileMode.MIRROR));
						} else {
							p.setColor(colorF);
						}
						p.setAntiAlias(true);
						p.setStrokeWidth(renderer.baseTextSize / 4);
						// The quad is the segment plus a copy shifted 3 pixels up and left, giving
						// labels a thin area to avoid along each line.
						ArrayList<PointF> lineCornerPoints = new ArrayList<PointF>();
						lineCornerPoints.add(new PointF(sx, sy));
						lineCornerPoints.add(new PointF(ex, ey));
						lineCornerPoints.add(new PointF(ex - 3, ey - 3));
						lineCornerPoints.add(new PointF(sx - 3, sy - 3));
						renderer.lineBoxes.add(lineCornerPoints);
						canvas.drawLine(sx, sy, ex, ey, p);
					}
					// Circles are drawn after the lines, so they cover the line ends.
					for (int i = 0; i < renderer.markers.size(); i++) {
						Paint p = new Paint();
						p.setAntiAlias(true);
						p.setColor(renderer.config.colorOf(renderer.markers.get(i).getColorKey()));
						canvas.drawCircle(renderer.markers.get(i).getPosition().x, renderer.markers.get(i).getPosition().y, renderer.markerRadius, p);
					}
					// Lines are handled in pairs. The first of a pair is always tried; the second
					// is tried only when the first was not placed or its text differs. For
					// example, texts "A","A" give one label if the first fits, while "A","B" try
					// both.
					for (int i = 0; i < renderer.lines.size(); i += 2) {
						renderer.paint.setColor(renderer.haloColor);
						boolean isDraw = renderer.drawLineLabel(canvas, renderer.lines.get(i));
						if (i < renderer.lines.size() - 1 && (!isDraw || !renderer.lines.get(i).getText().equals(renderer.lines.get(i + 1).getText())))
							renderer.drawLineLabel(canvas, renderer.lines.get(i + 1));
					}
					// Marker labels come last, so line labels get first claim on free space.
					for (int i = 0; i < renderer.markers.size(); i++) {
						renderer.paint.setColor(renderer.labelColor);
						renderer.drawPointLabel(canvas, renderer.markers.get(i));
					}
					result = 1;
				} catch (Exception e) {
				}
				}
				// Called outside the lock, once per render, whether parsing succeeded or not.
				MapRenderer2.sendResult(callback, result, bitmap);
			}
		});
		thread.start();
	}

	// 绘制横截点文字
	private void drawPointLabel(Canvas canvas, LabelPoint point) {
		// Tries eight anchor points for the baseline-left corner of the text, in this order: right
		// of the marker at top, middle and bottom; centred above; left at top, middle and bottom;
		// then centred below. The first anchor whose box passes overlaps is used.
		String text = point.getText();
		PointF pos = point.getPosition();
		float txtLength = this.paint.measureText(text);
		ArrayList<PointF> points = new ArrayList<PointF>();
		PointF p = new PointF();
		p.x = pos.x + this.markerRadius + this.padding;
		p.y = pos.y - this.markerRadius - this.padding;
		points.add(p);
		p = new PointF();
		p.x = pos.x + this.markerRadius + this.padding;
		p.y = pos.y + this.textHeight / 2;
		points.add(p);
		p = new PointF();
		p.x = pos.x + this.markerRadius + this.padding;
		p.y = pos.y + this.markerRadius * 2 + this.padding;
		points.add(p);
		p = new PointF();
		p.x = pos.x - txtLength / 2;
		p.y = pos.y - this.markerRadius - this.padding;
		points.add(p);
		p = new PointF();
		p.x = pos.x - txtLength - this.markerRadius - this.padding;
		p.y = pos.y - this.markerRadius - this.padding;
		points.add(p);
		p = new PointF();
		p.x = pos.x - txtLength - this.markerRadius - this.padding;
		p.y = pos.y + this.textHeight / 2;
		points.add(p);
		p = new PointF();
		p.x = pos.x - txtLength - this.markerRadius - this.padding;
		p.y = pos.y + this.markerRadius * 2 + this.padding;
		points.add(p);
		p = new PointF();
		p.x = pos.x - txtLength / 2;
		p.y = pos.y + this.markerRadius * 2 + this.padding;
		points.add(p);
		ArrayList<PointF> boxPoints = null;
		float left = pos.x;
		float top = pos.y;
		int length = points.size();
		// ifDraw stays true only when every candidate overlaps, in which case the label is
		// skipped.
		boolean ifDraw = true;
		for (int i = 0; i < length; i++) {
			left = points.get(i).x;
			top = points.get(i).y;
			// The box spans the text width from the anchor, and from textHeight above the baseline
			// down to the baseline, both shifted down by padding.
			RectF rectF = new RectF();
			rectF.left = left;
			rectF.bottom = top + this.padding;
			rectF.right = left + txtLength;
			rectF.top = top - this.textHeight + this.padding;
			boxPoints = rotatedCorners(rectF, 0);
			boolean isOverlap = this.overlaps(boxPoints);
			if (!isOverlap) {
				ifDraw = false;
				break;
			}
		}
		if (ifDraw) {
			return;
		}
		// Recording the box lets later labels avoid this one; left and top still hold the winning
		// anchor after the break.
		this.occupiedAreas.add(boxPoints);
		this.placedLabels.add(text);
		canvas.drawText(text, 0, text.length(), left, top, this.paint);
	}

	// 绘制纵切线文字
	private boolean drawLineLabel(Canvas canvas, LabelLine line) {
		float sx = line.getStart().x;
		float sy = line.getStart().y;
		float ex = line.getEnd().x;
		float ey = line.getEnd().y;
		// Labels are centred on the segment's midpoint.
		float cx = (sx + ex) / 2;
		float cy = (sy + ey) / 2;
		String text = line.getText();
		float txtLength = this.paint.measureText(text);
		// Angle of the segment in degrees in screen coordinates (y down), truncated toward zero.
		// For example, start (0,0) to end (100,100) gives atan2(100,100) = 45.
		float polar = (int) ((float) Math.atan2(ey - sy, ex - sx) * 180f / Math.PI);
		float gap = 0f;
		// The unrotated box is centred horizontally on the midpoint and vertically about one
		// textHeight above it.
		float top = cy - this.textHeight;
		RectF boxPoints = new RectF();
		float textLeft = boxPoints.left = cx - txtLength / 2;
		boxPoints.right = cx + txtLength / 2;
		boxPoints.top = top - this.textHeight / 2;
		boxPoints.bottom = top + this.textHeight / 2;
		// Each direction range shifts the box so the label sits beside the line, and sets gap, the
		// angle passed to rotatedCorners. The 45 degree example takes the third branch and gets
		// gap 180 - 45 = 135.
		if (polar > -90 && polar < 0) {
			gap = -polar;
			boxPoints.left -= this.baseTextSize / 4;
			boxPoints.right -= this.baseTextSize / 4;
			boxPoints.top += this.baseTextSize / 4;
			boxPoints.bottom += this.baseTextSize / 4;
		} else if (polar > -180 && polar < -90) {
			gap = -polar;
			boxPoints.left += -this.textHeight / 2;
			boxPoints.right += -this.textHeight / 2;
			boxPoints.top += this.textHeight + this.textSize - this.baseTextSize / 4;
			boxPoints.bottom += this.textHeight + this.textSize - this.baseTextSize / 4;
		} else if (polar < 90 && polar > 0) {
			gap = 180 - polar;
			boxPoints.left += this.textHeight / 2 - this.baseTextSize / 4;
			boxPoints.right += this.textHeight / 2;
			boxPoints.top += this.textHeight / 2 - this.baseTextSize / 4;
			boxPoints.bottom += this.textHeight / 2 - this.baseTextSize / 4;
		} else if (polar > 90 && polar < 180) {
			gap = 180 - polar;
			boxPoints.left += this.baseTextSize / 4;
			boxPoints.right += this.baseTextSize / 4;
			boxPoints.top += this.textHeight + this.textSize;
			boxPoints.bottom += this.textHeight + this.textSize;
		} else {
			if (polar == 0) {
				boxPoints.top += this.baseTextSize / 4;
				boxPoints.bottom += this.baseTextSize / 4;
			} else if (polar == 180) {
				boxPoints.top += this.textHeight * 2 - this.baseTextSize / 4;
				boxPoints.bottom += this.textHeight * 2 - this.baseTextSize / 4;
			} else if (polar == 90) {
				boxPoints.left += this.textHeight - this.baseTextSize / 4;
				boxPoints.right += this.textHeight - this.baseTextSize / 4;
				boxPoints.top += this.textSize + this.baseTextSize / 4;
				boxPoints.bottom += this.textSize + this.baseTextSize / 4;
			} else if (polar == -90) {
				boxPoints.left += -this.textHeight + this.baseTextSize / 4;
				boxPoints.right += -this.textHeight + this.baseTextSize / 4;
				boxPoints.top += this.textSize + this.baseTextSize / 4;
				boxPoints.bottom += this.textSize + this.baseTextSize / 4;
			}
			gap = polar;
		}
		// Overlap is tested on the rotated box, so a sloped label is checked where it would
		// actually lie.
		ArrayList<PointF> boxPointsFormat = rotatedCorners(boxPoints, gap);
		boolean isOverlap = this.overlaps(boxPointsFormat);
		if (!isOverlap) {
			this.occupiedAreas.add(boxPointsFormat);
			this.placedLabels.add(text);
			// For lines pointing down-left or up-left, the text runs along a box edge, from corner
			// 3 to 2 or from corner 1 to 0, drawn 5 pixels above the path.
			if (polar > 90 && polar < 180) {
				Path path = new Path();
				path.moveTo(boxPointsFormat.get(3).x, boxPointsFormat.get(3).y);
				path.lineTo(boxPointsFormat.get(2).x, boxPointsFormat.get(2).y);
				canvas.drawTextOnPath(text, path, 0f, -5f, this.paint);
			} else if ((polar < -90 && polar > -180) || polar == 180) {
				Path path = new Path();
				path.moveTo(boxPointsFormat.get(1).x, boxPointsFormat.get(1).y);
				path.lineTo(boxPointsFormat.get(0).x, boxPointsFormat.get(0).y);
				canvas.drawTextOnPath(text, path, 0f, -5f, this.paint);
			} else {
				// Otherwise the canvas is rotated by the angle about the midpoint for one
				// horizontal drawText and then rotated back, so later drawing is not affected.
				if (polar != 0) {
					canvas.rotate(polar, cx, cy);
				}
				canvas.drawText(text, textLeft, cy - this.textHeight / 2, this.paint);
				if (polar != 0) {
					canvas.rotate(-polar, cx, cy);
				}
			}
			return true;
		} else {
			return false;
		}
	}

	// 判断字符串区域是否越界或与已有区域重合
	private boolean overlaps(ArrayList<PointF> textPoints) {
		// Returns true on the first hit: any corner or the centre outside the image, a shared area
		// with a line quad, a marker near the shape per config.isPointNearShape with markerRadius,
		// or a shared area with a placed label.
		int length = textPoints.size();
		for (int i = 0; i < length; i++) {
			PointF p = textPoints.get(i);
			// The negated comparisons also count NaN coordinates as outside the image.
			if (!(p.x >= 0) || !(p.x <= MapRenderer2.imageWidth) || !(p.y >= 0) || !(p.y <= MapRenderer2.imageHeight)) {
				return true;
			}
		}
		length = lineBoxes.size();
		for (int i = 0; i < length; i++) {
			if (MapRenderer2.polygonsOverlap(textPoints, lineBoxes.get(i))) {
				return true;
			}
		}
		length = markers.size();
		for (int i = 0; i < length; i++) {
			if (config.isPointNearShape(markers.get(i).getPosition(), markerRadius, textPoints)) {
				return true;
			}
		}
		length = occupiedAreas.size();
		for (int i = 0; i < length; i++) {
			if (MapRenderer2.polygonsOverlap(textPoints, occupiedAreas.get(i))) {
				return true;
			}
		}

		return false;
	}

	// 旋转后矩形的四个点坐标及中心点
	private static ArrayList<PointF> rotatedCorners(RectF rect, float angle) {
		TagLogger.isEnabled();
		// Rotates each corner about the rectangle centre by angle degrees using x' = dx*cos +
		// dy*sin and y' = dy*cos - dx*sin. It returns five points: top-left, top-right,
		// bottom-right, bottom-left, then the centre. Angle 0 returns the corners unchanged.
		float x0 = rect.centerX();
		float y0 = rect.centerY();
		TagLogger.isEnabled();
		ArrayList<PointF> points = new ArrayList<PointF>();
		PointF p = new PointF();
		p.x = (float) ((rect.left - x0) * Math.cos(Math.toRadians(angle)) + (rect.top - y0) * Math.sin(Math.toRadians(angle))) + x0;
		p.y = (float) ((rect.top - y0) * Math.cos(Math.toRadians(angle)) - (rect.left - x0) * Math.sin(Math.toRadians(angle))) + y0;
		points.add(p);
		TagLogger.isEnabled();
		p = new PointF();
		p.x = (float) ((rect.right - x0) * Math.cos(Math.toRadians(angle)) + (rect.top - y0) * Math.sin(Math.toRadians(angle))) + x0;
		p.y = (float) ((rect.top - y0) * Math.cos(Math.toRadians(angle)) - (rect.right - x0) * Math.sin(Math.toRadians(angle))) + y0;

		TagLogger.isEnabled();
		points.add(p);
		p = new PointF();
		p.x = (float) ((rect.right - x0) * Math.cos(Math.toRadians(angle)) + (rect.bottom - y0) * Math.sin(Math.toRadians(angle))) + x0;
		p.y = (float) ((rect.bottom - y0) * Math.cos(Math.toRadians(angle)) - (rect.right - x0) * Math.sin(Math.toRadians(angle))) + y0;
		TagLogger.isEnabled();
		points.add(p);
		p = new PointF();
		p.x = (float) ((rect.left - x0) * Math.cos(Math.toRadians(angle)) + (rect.bottom - y0) * Math.sin(Math.toRadians(angle))) + x0;
		p.y = (float) ((rect.bottom - y0) * Math.cos(Math.toRadians(angle)) - (rect.left - x0) * Math.sin(Math.toRadians(angle))) + y0;
		TagLogger.isEnabled();
		points.add(p);
		points.add(new PointF(x0, y0));
		return points;
	}

	private void parseLayout(final String data) {
		// The first "]" segment is the line colour map. Unlike the marker map, every entry must
		// contain a comma, or key[1] throws and the render ends with result 0.
		String colorMapData = data.split("]")[0].replace("[", "");
		String[] keys = colorMapData.split(";");
		Map<String, String> colorMap = new HashMap<String, String>();
		for (String string : keys) {
			if (!TextUtils.isEmpty(string)) {
				String[] key = string.split(",");
				colorMap.put(key[0], key[1]);
			}
		}
		// Each later segment describes one line as "a,b;key;text", where a and b are indices into
		// markers.
		String[] lineLayouts = data.split("]");
		for (int i = 1; i < lineLayouts.length; i++) {
			String layout = lineLayouts[i].replace("]", "").replace("[", "");
			String[] lineData = layout.split(";");
			String[] points = lineData[0].split(",");
			LabelLine line = new LabelLine();
			line.setColorKey(colorMap.get(lineData[1]));
			line.setText(lineData[2]);
			line.setStart(this.markers.get(Integer.parseInt(points[0])).getPosition());
			line.setEnd(this.markers.get(Integer.parseInt(points[1])).getPosition());

			List<PointD> list = new ArrayList<PointD>();
			list.add(new PointD(line.getStart()));
			list.add(new PointD(line.getEnd()));

			// The endpoints are replaced by the first two points returned by helper.smooth, which
			// is given a quarter of the base text size.
			list = this.helper.smooth(list, this.baseTextSize / 4);
			line.setStart(new PointF((float) list.get(0).x, (float) list.get(0).y));
			line.setEnd(new PointF((float) list.get(1).x, (float) list.get(1).y));
			this.lines.add(line);
		}
	}
}
