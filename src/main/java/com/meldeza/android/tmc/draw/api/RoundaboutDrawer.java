/*
 * Renders a roundabout diagram into a Bitmap on a new background thread, then reports 1 for
 * success or 0 for failure through MapRenderer2.sendResult. The input string is split on "|";
 * fields 1 to 4 each lose their first and last character and hold the grid size "gx,gy", the
 * title, the ";"-separated labels, and the ";"-separated tracks "x1,y1,x2,y2,color". Grid
 * coordinates become pixels through a common scale and are shifted to centre the square drawing
 * area in the longer image side. Each segment gets a straight line and a gradient arc to the next
 * segment around the centre, then labels are placed where they do not overlap drawn areas, and the
 * title goes at the centre. All per-draw state lives in fields that are reset under a lock on the
 * drawer at the start of each run.
 */
package com.meldeza.android.tmc.draw.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

public class RoundaboutDrawer {

	private ArrayList<RoundaboutSegment> segments;
	private String gridSize;
	/**
	 * Roundabout centre in grid units; it passes through the same transform and offset as the
	 * segment ends.
	 */
	private int centerX = 20;
	private int centerY = 20;
	private int labelX = 0;
	private int labelY = 0;
	/**
	 * Reset to 10 grid units on every run, then multiplied by scale into pixels.
	 */
	private float radius = 10;
	private String title;
	private float lineWidth = 20f;
	private float textSize = 22f;
	private int textColor = Color.rgb(255, 255, 255);
	/**
	 * Four-corner polygons of drawn lines and placed labels; isBlocked checks new labels against
	 * them, and the list is cleared at the start of each run.
	 */
	private ArrayList<ArrayList<PointF>> occupiedAreas = new ArrayList<ArrayList<PointF>>();
	/**
	 * Pixels per grid cell, the smaller of the per-cell width and height so the grid fits both
	 * ways.
	 */
	private float scale = 0;
	/**
	 * Half of |imageHeight − imageWidth|, e.g. 600×400 gives 100; points are shifted by this along
	 * the longer axis.
	 */
	private float halfExtent = 0f;
	private float textHeight;
	/**
	 * Guards the one-time scaling below; without it every draw call would multiply textSize and
	 * lineWidth again.
	 */
	private boolean initialized;
	private Paint p;
	private MapRenderer2 drawManager;

	public RoundaboutDrawer(MapRenderer2 drawManager) {
		this.drawManager = drawManager;
	}

	/**
	 * Returns at once; result is called later from the worker thread, even when parsing fails.
	 */
	public final void draw(final Canvas ctx, final onDrawMap result, final String data, final Bitmap bitmap) {
		if (!initialized) {
			initialized = true;
			textSize = textSize * drawManager.getScale();
			lineWidth = lineWidth * drawManager.getScale();
			p = new Paint();
			p.setAntiAlias(true);
			p.setStrokeWidth(lineWidth);
			p.setTextSize(textSize);
			Paint.FontMetrics fm = p.getFontMetrics();
			// Full line height of the text paint, used as the height of each label box.
			textHeight = fm.bottom - fm.top;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				int finished = 0;
				// Serializes concurrent draw calls, because every run rewrites the shared fields
				// and the shared Paint p.
				synchronized (RoundaboutDrawer.this) {
				occupiedAreas.clear();
				labelX = 0;
				labelY = 0;
				radius = 10;
				try {
					String[] seps = data.split("\\|");
					// trim then substring(1, len-1) drops the outer delimiter characters; seps[0]
					// is not read. An input with fewer than five fields throws and ends the run
					// with 0.
					gridSize = seps[1].trim().substring(1, seps[1].trim().length() - 1);
					title = seps[2].trim().substring(1, seps[2].trim().length() - 1);
					String pathStr = seps[4].trim().substring(1, seps[4].trim().length() - 1);
					String[] labels = seps[3].trim().substring(1, seps[3].trim().length() - 1).split(";");
					
					segments = new ArrayList<RoundaboutSegment>();

					String[] trackInfos = pathStr.split(";");

					int gridx = Integer.parseInt(gridSize.split(",")[0]);
					int gridy = Integer.parseInt(gridSize.split(",")[1]);
					// Integer division per grid cell, e.g. width 400, marginX 20, gx 8 gives
					// (400-40)/8 = 45.
					int drawGridX = (MapRenderer2.imageWidth - MapRenderer2.marginX * 2) / gridx;
					int drawGridY = (MapRenderer2.imageHeight - MapRenderer2.marginY * 2) / gridy;
					if (drawGridX > drawGridY)
						scale = drawGridY;
					else
						scale = drawGridX;

					halfExtent = Math.abs(MapRenderer2.imageHeight - MapRenderer2.imageWidth) / 2;

					// Track i takes labels[i] as its text, so there must be at least as many
					// labels as tracks, or the index throws.
					for (int i = 0; i < trackInfos.length; i++) {
						String track = trackInfos[i];
						RoundaboutSegment oneSegment = new RoundaboutSegment();
						String[] oneSegmentSets = track.split(",");
						oneSegment.setStart(
								MapRenderer2.transformPoint(scale,
										scale,
										new PointF(
												(float) Double.parseDouble(oneSegmentSets[0]),
												(float) Double.parseDouble(oneSegmentSets[1])),
										false));
						oneSegment.setEnd(
								MapRenderer2.transformPoint(scale,
										scale,
										new PointF(
												(float) Double.parseDouble(oneSegmentSets[2]),
												(float) Double.parseDouble(oneSegmentSets[3])),
										false));
						TagLogger.isEnabled();
						TagLogger.error("parseRoundaboutFeature() --> DrawManager.Y = [" + MapRenderer2.imageHeight + "]");
						// Portrait images shift points down by halfExtent and landscape images
						// shift them right, which centres the square grid area.
						if (MapRenderer2.imageHeight > MapRenderer2.imageWidth) {
							labelY += halfExtent;
							oneSegment.setStart(new PointF(oneSegment.start().x, oneSegment.start().y + halfExtent));
							oneSegment.setEnd(new PointF(oneSegment.end().x, oneSegment.end().y + halfExtent));
						} else {
							labelX += halfExtent;
							oneSegment.setStart(new PointF(oneSegment.start().x + halfExtent, oneSegment.start().y));
							oneSegment.setEnd(new PointF(oneSegment.end().x + halfExtent, oneSegment.end().y));
						}
						oneSegment.setColor(oneSegmentSets[4]);
						oneSegment.setText(labels[i]);
						segments.add(oneSegment);
					}

					// The centre is computed after the loop and overwrites labelX and labelY, then
					// gets the same halfExtent shift as the segments.
					PointF center = MapRenderer2.transformPoint(scale, scale, new PointF(centerX, centerY), false);
					labelX = (int) center.x;
					labelY = (int) center.y;
					if (MapRenderer2.imageHeight > MapRenderer2.imageWidth) {
						labelY += halfExtent;
					} else {
						labelX += halfExtent;
					}
					radius *= scale;

	            	// The canvas is pointed at the target bitmap before clearing, so both the
	            	// clear and the later drawing land on it.
	            	ctx.setBitmap(bitmap);
					drawManager.clearCanvas();

					// Draw segment
					PointF start;
					PointF end;
					int nextIndex;
					for (int i = 0; i < segments.size(); i++) {
						RoundaboutSegment seg = segments.get(i);
						p.setColor(drawManager.colorOf(seg.color()));
						start = seg.start();
						end = seg.end();
						// The last segment wraps to the first, so arcs close the ring.
						nextIndex = i >= segments.size() - 1 ? 0 : i + 1;

						
				        List<PointD> vPoints = new ArrayList<PointD>();
				        vPoints.add(new PointD(start.x, start.y));
				        vPoints.add(new PointD(end.x, end.y));
						
						
		                int station_color = drawManager.colorOf(seg.color());
		                
		                
		                float width = lineWidth;

		                
		                // 绘制线条
		                float x0 = (float)vPoints.get(0).x;
		                float y0 = (float)vPoints.get(0).y;
		                float x1 = (float)vPoints.get(1).x;
		                float y1 = (float)vPoints.get(1).y;
		                Paint paint = new Paint();
		                paint.setColor(station_color);
		                paint.setAntiAlias(true);
		                paint.setStrokeWidth(width);
		                ctx.drawLine(x0, y0, x1, y1, paint);
		                
		                //绘制线条已填充区域
		                ArrayList<PointF> flag_point = new ArrayList<PointF>();
		                // Only vertical or horizontal lines get a rectangle lineWidth wide as
		                // their occupied area; any other line adds an empty list.
		                if (x0 == x1) {
		                	flag_point.add(new PointF(x0 + width/2, y0));
		                	flag_point.add(new PointF(x1 + width/2, y1));
		                	flag_point.add(new PointF(x1 - width/2, y1));
		                	flag_point.add(new PointF(x0 - width/2, y0));
						} else if (y0 == y1) {
							flag_point.add(new PointF(x0, y0 + width/2));
		                	flag_point.add(new PointF(x1, y1 + width/2));
		                	flag_point.add(new PointF(x1, y1 - width/2));
		                	flag_point.add(new PointF(x0, y0 - width/2));
						}
		                occupiedAreas.add(flag_point);
		                
		                
		                
	                    PointF o = new PointF(labelX, labelY);
						PointF point0 = start;
						PointF point1 = segments.get(nextIndex).start();
						// Angles of this start and the next start around the centre, in degrees,
						// by atan2 in screen coordinates (y down), which match drawArc's angle
						// convention.
						double angle0 = (float) Math.atan2((point0.y - o.y), (point0.x - o.x)) * 180/Math.PI;
						double angle1 = (float) Math.atan2((point1.y - o.y), (point1.x - o.x)) * 180/Math.PI;
						double angle;
						float radius_indicate = 20;
						
						angle = angle1 - angle0;
						// For the wrap-around arc, (angle-360) % 360 keeps the sweep in (-360, 0],
						// because Java's % keeps the sign of the dividend, e.g. 90 − (−90) = 180
						// gives −180.
						if (nextIndex == 0) {
				            angle = (angle-360) % 360;
						}
						
						Paint paint1 = new Paint();
						paint1.setAntiAlias(true);
						paint1.setStyle(Paint.Style.STROKE);
						paint1.setStrokeWidth(lineWidth/2);
						// A 20 px ring at the centre, not scaled, drawn again for each segment
						// with paint1's default colour before the shader is set.
						ctx.drawCircle(o.x, o.y, radius_indicate, paint1);
						
						RectF oval = new RectF(o.x - radius, o.y - radius,
								o.x + radius, o.y + radius);
						// The arc colour fades from this segment's colour at its start point to
						// the next segment's colour at the next start point.
						Shader mShader = new LinearGradient(point0.x, point0.y, point1.x, point1.y,
								drawManager.colorOf(segments.get(i).color()),
								drawManager.colorOf(segments.get(nextIndex).color()),
								Shader.TileMode.MIRROR);
						paint1.setShader(mShader);
						paint1.setStrokeWidth(lineWidth * 1.5f);
						
						ctx.drawArc(oval, (float) angle0, (float) angle, false, paint1);
					}

					// Draw text of segment
					for (int i = 0; i < segments.size(); i++) {
						RoundaboutSegment seg = segments.get(i);
						p.setColor(textColor);
						ArrayList<PointF> area = layoutLabel(ctx, seg.start(), seg.end(), seg, false);
						if (area != null) {
							occupiedAreas.add(area);
							// area.get(0) is used as the text baseline origin; the box extends
							// textHeight upward from it.
							ctx.drawText(seg.text(), area.get(0).x, area.get(0).y, p);
						}
					}

					// Draw text of title
					p.setColor(textColor);
					String titleStr = title;
					ctx.drawText(titleStr, labelX - p.measureText(titleStr) / 2, labelY, p);
					finished = 1;
				} catch (Exception e) {
					finished = 0;
				}
				}
				// Called outside the lock, once per run.
				MapRenderer2.sendResult(result, finished, bitmap);
			}
		}).start();
	}

	/**
	 * Tries a first position (layouting false) and, if it is blocked, one alternate (layouting
	 * true); returns null if both are blocked. For a vertical line (100,50)-(100,200) with text 40
	 * px wide and lineWidth 20, the first try is at (40,125), left of the line, and the alternate
	 * at (120,125), right of it. For horizontal lines the text sits 2·lineWidth beyond the start,
	 * away from the end and lineWidth above the line; the alternate moves it 2·lineWidth below.
	 * Any other line leaves the corner at (0,0).
	 */
	private ArrayList<PointF> layoutLabel(Canvas c, PointF start, PointF end, RoundaboutSegment seg, boolean layouting) {
		PointF topLeft = new PointF();
		if (start.x == end.x) {
			topLeft.y = (start.y + end.y) / 2;
			if (layouting) {
				topLeft.x = start.x + lineWidth;
			} else {
				topLeft.x = start.x - p.measureText(seg.text()) - lineWidth;
			}
		} else if (start.y == end.y) {
			if (start.x > end.x) {
				topLeft.set(start.x - p.measureText(seg.text()) - lineWidth * 2, end.y - lineWidth);
			} else {
				topLeft.set(start.x + lineWidth * 2, end.y - lineWidth);
			}
			if (layouting)
				topLeft.y = end.y + lineWidth * 2;
		}

		// Corners in order: baseline-left, baseline-right, top-right, top-left, with "up" being y
		// − textHeight.
		ArrayList<PointF> area = new ArrayList<PointF>();
		area.add(topLeft);
		area.add(new PointF(topLeft.x + p.measureText(seg.text()), topLeft.y));
		area.add(new PointF(topLeft.x + p.measureText(seg.text()), topLeft.y - textHeight));
		area.add(new PointF(topLeft.x, topLeft.y - textHeight));
		if (isBlocked(area)) {
			return !layouting ? layoutLabel(c, start, end, seg, true) : null;
		} else
			return area;
	}

	/**
	 * Blocked when any corner leaves the view or MapRenderer2.polygonsOverlap returns true for
	 * any stored area.
	 */
	private boolean isBlocked(ArrayList<PointF> label) {
		int len = label.size();
		for (int i = 0; i < len; i++) {
			if (!(label.get(i).x >= 0 && label.get(i).x <= MapRenderer2.imageWidth && label.get(i).y >= 0
					&& label.get(i).y <= MapRenderer2.imageHeight))
				return true;
		}
		int areaSize = occupiedAreas.size();
		for (int i = 0; i < areaSize; i++) {
			if (MapRenderer2.polygonsOverlap(label, occupiedAreas.get(i)))
				return true;
		}
		return false;
	}

}
