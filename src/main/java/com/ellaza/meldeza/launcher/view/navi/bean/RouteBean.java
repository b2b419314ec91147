/*
 * Wraps a RouteBase with its center point and bounding Rect, and turns its route description items
 * into MActionInfo steps for display. getActionInfos reads each item's title, distance, position
 * and icon id together with the matching TmcSections by index, so routeBase must be set before it
 * is called. MActionInfo is a plain step record whose toString emits the step text plus its
 * traffic section data as JSON.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDescriptionItem;
import com.ellaza.navi.TmcSections;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteBean {
    public RouteBase			routeBase;
    public Point			    centerPoint;
    public Rect					routeRect;
    
    public Vector<MActionInfo> getActionInfos() {
		
		// A new Vector is built on every call, so callers may change it without touching the
		// route.
		Vector<MActionInfo> stepInfos = new Vector<RouteBean.MActionInfo>();
    	int count = routeBase.getDescriptionNumber();
    	for (int i = 0; i < count; i++) {
    		RouteDescriptionItem actionInfo = routeBase.getDescriptionItem(i, Integer.MAX_VALUE);
    		// The loop index goes in as the arrow position and -99f as the car angle, so the
    		// field's -1 default never survives construction.
    		MActionInfo stepInfo = new MActionInfo(actionInfo.title, actionInfo.distance, actionInfo.position, actionInfo.iconId, 
    				i, -99f, routeBase.getDescriptionItemTmcSection(i));
    		stepInfos.add(stepInfo);
    	}
		return stepInfos;
	}

	//-------------------------------------------------------------------------
	public static class MActionInfo {
    	public String mInfo;
    	public int mDis;
    	public Point mActPoint;
		/*
    	 * 图标类型{0：无；1：向左转；2：向右转；3：向左前方；4：向右前方；5：掉头；6：直行；7：进入环岛；8：离开环岛；9：其他}
    	 */
    	public int mAction;
    	
    	//{-1, “无”}, {0, “左前转弯”}, {1, “右前转弯”}, {2, “在前”}, {3, “右后转弯”},{4, “左后转弯”}, {5, “在后”}, {6, “左上”}, {7, “右上”}             
    	public int mArrowPosition = -1;   	
    	
		public float mCarAngle;
		
		//tmc截断信息
		public TmcSections mTmcSection;
		
		/**
		 * Stores the given references as they are, including actionPoint and tmcInfo.
		 */
		public MActionInfo(String info, int distance, Point actionPoint, int actionType, int arrowType, float carAngle, TmcSections tmcInfo) {
	        super();
	        mInfo = info;
	        mDis = distance;
	        mActPoint = actionPoint;
	        mAction = actionType;
	        mArrowPosition = arrowType;
	        mCarAngle = carAngle;
	        
	        mTmcSection = tmcInfo;
        }
		
        public TmcSections getTmcSection() {
			return mTmcSection;
		}

		public void setTmcSection(TmcSections tmcSection) {
			this.mTmcSection = tmcSection;
		}

		public String getInfo() {
			return mInfo;
		}
		public void setInfo(String info) {
			this.mInfo = info;
		}
		public int getDis() {
			return mDis;
		}
		public void setDis(int dis) {
			this.mDis = dis;
		}
		public Point getActPoint() {
			return mActPoint;
		}
		public void setActPoint(Point actPoint) {
			this.mActPoint = actPoint;
		}
		public int getAction() {
			return mAction;
		}
		public void setAction(int action) {
			this.mAction = action;
		}
		public int getArrowPosition() {
			return mArrowPosition;
		}

		public void setArrowPosition(int arrowType) {
			this.mArrowPosition = arrowType;
		}
		
		public float getCarAngle() {
			return mCarAngle;
		}

		public void setCarAngle(float carAngle) {
			this.mCarAngle = carAngle;
		}

		@Override
        public String toString() {
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = null;
			
			// Runs mTmcSection.length times and needs a non-null section.
			for (int i = 0; i < mTmcSection.length; i++) {

				jsonObject = new JSONObject();
				try {
					jsonObject.put("states", mTmcSection.states);
					// Mode 1 adds ends and mode 2 adds pixels, while any other mode leaves only
					// states in the object.
					switch (mTmcSection.mode) {
					case 1:
						// 通过每段路的长度来描述.
						jsonObject.put("ends", mTmcSection.ends);
						break;
					case 2:
						// 通过每段路中点的象素来描述,
						jsonObject.put("pixels", mTmcSection.pixels);
						break;
					}

				} catch (JSONException e) {
					// On a JSONException the partly filled object is still appended below.
					e.printStackTrace();
				}

				jsonArray.put(jsonObject);
			}
			return "{info=" + mInfo + ", tmc=" + jsonArray + "}";
		}
    }
}
