/*
 * Draws a chat group's members on the navigation map as round avatar markers, along with a marker
 * for the signed-in user at the car position and a badge over whoever is speaking. setContactInfo
 * builds the member lookup by user id and starts loading the user's own avatar.
 * addMemberListOverlay then reconciles each incoming location list against the drawn markers,
 * moving, re-iconing, removing or adding them. updataSpeeker swaps a member's marker to the large
 * avatar with a speaking or mute badge, and reverts it on stop. All avatars are composed by
 * reBitmap from the frame images the constructor loads, so those must decode before any marker is
 * built.
 */
package com.ellaza.meldeza.launcher.view.navi.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;

import com.fgfavn.android.launcher.R;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.Vector2DF;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.navi.MyToast;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.meldeza.android.welink.wechat.api.OnWechatImageListener;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.LocInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WXGroupOverLay2 {

	private Context mContext;
	private Bitmap mSpeekIcon;
	/**
	 * Holds the state of the most recent updataSpeeker call for any member, not a per-member flag.
	 */
	public boolean isSpeeking;
	private Bitmap headBJ;
	private Bitmap userHeadBj;
	private Bitmap normalHeadBJ;
	private Bitmap muteIcon;
	/**
	 * Created by setUserHead before its image arrives, so cAnnotation stays null until that
	 * request succeeds.
	 */
	private BitmapHolder userBitmapHolder;
	
	/**
	 * Drawn members in the order added; every add, remove and clear here also updates
	 * BitmapHolderMap, keeping the two in step.
	 */
	private ArrayList<BitmapHolder> bitmapHolders = new ArrayList<WXGroupOverLay2.BitmapHolder>();
	private HashMap<String, BitmapHolder> BitmapHolderMap = new HashMap<String, WXGroupOverLay2.BitmapHolder>();
	/**
	 * Member details from the last setContactInfo, keyed by user id; a location whose id is absent
	 * here is never drawn.
	 */
	private HashMap<String, MemberBean> memberBeanMap = new HashMap<String, MemberBean>();
	
	public WXGroupOverLay2(Context context) {
		this.mContext = context;
		InputStream inputStream;
		try {
			// Screens of at least 400 dpi use the @xh asset set; both branches load the same five
			// images in the same order, and a failed open stops the sequence, leaving the later
			// bitmaps null.
			if(Commons.densityDpi >= 400){
				inputStream = mContext.getAssets().open("navicore/res/icons/4000@xh.png");
			 	mSpeekIcon = BitmapFactory.decodeStream(inputStream);
			 	inputStream.close();
			 	
			 	inputStream = mContext.getAssets().open("navicore/res/icons/4001@xh.png");
			 	headBJ = BitmapFactory.decodeStream(inputStream);
			 	inputStream.close();
			 	
			 	inputStream = mContext.getAssets().open("navicore/res/icons/4002@xh.png");
			 	userHeadBj = BitmapFactory.decodeStream(inputStream);
			 	inputStream.close();
			 	
			 	
			 	inputStream = mContext.getAssets().open("navicore/res/icons/4003@xh.png");
			 	normalHeadBJ = BitmapFactory.decodeStream(inputStream);
			 	inputStream.close();
			 	
			 	inputStream = mContext.getAssets().open("navicore/res/icons/4004@xh.png");
			 	muteIcon = BitmapFactory.decodeStream(inputStream);
			 	inputStream.close();
			}else{
			 	inputStream = mContext.getAssets().open("navicore/res/icons/4000.png");
			 	mSpeekIcon = BitmapFactory.decodeStream(inputStream);
			 	inputStream.close();
			 	
			 	inputStream = mContext.getAssets().open("navicore/res/icons/4001.png");
			 	headBJ = BitmapFactory.decodeStream(inputStream);
			 	inputStream.close();
			 	
			 	inputStream = mContext.getAssets().open("navicore/res/icons/4002.png");
			 	userHeadBj = BitmapFactory.decodeStream(inputStream);
			 	inputStream.close();
			 	
			 	
			 	inputStream = mContext.getAssets().open("navicore/res/icons/4003.png");
			 	normalHeadBJ = BitmapFactory.decodeStream(inputStream);
			 	inputStream.close();
			 	
			 	inputStream = mContext.getAssets().open("navicore/res/icons/4004.png");
			 	muteIcon = BitmapFactory.decodeStream(inputStream);
			 	inputStream.close();
			 	
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Rebuilds the lookup from scratch, then renames each drawn holder whose id matches; holders
	 * missing from the new info keep their old name. setUserHead only fetches when no user holder
	 * exists yet.
	 */
	public void setContactInfo(ContactInfo info){
		
		memberBeanMap.clear();
		for (int i = 0; i < info.getMemberCount(); i++) {
			MemberBean bean = info.getMemberList().get(i);
			memberBeanMap.put(bean.getUserid(), bean);
			for (int j = 0; j < bitmapHolders.size(); j++) {
				if (bean.getUserid().equals(bitmapHolders.get(j).userId)) {
					bitmapHolders.get(j).userName = bean.getUserName();
				}
			}
		}
		setUserHead();
	}
	
	  /** 
     * 更新群员的语音说话状态 
     * 
     * @param bean <p>群员的{@link MemberBean}对象 
     * </p> 
     * 
     * @param type <p>是否更新说话者的语音标识状态 
     * <ol> 
     * 		<li>0:开始说话更新</li> 
     * 		<li>1:说话停止更新</li> 
     * </ol> 
     * </p> 
     */  
	public void updataSpeeker(MemberBean bean, int type, boolean isDisturb){
		// Members are matched to holders by user name, not by id.
		if (bean.getUserName() == null || bitmapHolders.size() == 0) {
			return;
		}
		BitmapHolder  holder = null;
		// The loop does not break, so if two holders share a name the last one is used.
		for (int i = 0; i < bitmapHolders.size(); i++) {
			if(bean.getUserName().equals(bitmapHolders.get(i).userName)){
				holder = bitmapHolders.get(i);
			}
		}
		
		if(holder == null || holder.cAnnotation == null){
			return;
		}
		// Type 0 shows the large avatar at z level 20, above the normal 10, and skims the route
		// when one exists; the badge is added even without a large image.
		if(type == 0){
			isSpeeking = true;
			holder.isSpeeking = true;
			addSpeekOverLay(holder, 4000, isDisturb);
			if(holder.headBigImg != null){
				holder.cAnnotation.setCustomIcon(new Vector2DF(0.5f, 0.82f), holder.headBigImg);
				holder.cAnnotation.setZLevel(20);
				if(NaviManager.getNaviManager().isRouteExist()){
					NaviManager.getNaviManager().skimRoute(true);
				}
			}
		}else{
			// Any type other than 0 is treated as stop.
			isSpeeking = false;
			holder.isSpeeking = false;
			if(holder.headImg != null){
				holder.cAnnotation.setZLevel(10);
				holder.cAnnotation.setCustomIcon(new Vector2DF(0.5f, 0.82f), holder.headImg);
			}
			if(holder.speekerAnnotation != null){
				NaviManager.getNaviManager().getMapController().removeAnnotation(holder.speekerAnnotation);
				holder.speekerAnnotation = null;
			}
		}
	}
	
	  /** 
     * 添加群员的语音说话标识 
     *  
     * @param holder <p>群员的{@link BitmapHolder}型对象 </p> 
     *  
     * @param order <p>标志的叠加序号 </p> 
     *  
     */  
	private void addSpeekOverLay(BitmapHolder holder, int order, boolean isDisturb){
		Vector2DF point ;
		Bitmap bimap;
		// && binds tighter than ||, so the speaking icon is used when the broadcast is breaking
		// in, or when disturb messages are disabled and isDisturb is false; otherwise the mute
		// icon is used, anchored at 1.0 instead of 1.2.
		if(VoiceBroadcast.getInstance(mContext).isBreakIn() || !UserMsg.getLocationMsgDisturbEnable() && !isDisturb){
			bimap = mSpeekIcon;
			point = new Vector2DF(1.6f, 1.2f);
		}else{
			bimap = muteIcon;
			point = new Vector2DF(1.6f, 1.0f);
		}
		// Removing the previous badge first keeps one badge per holder when start arrives twice.
		if(holder.speekerAnnotation != null){
			NaviManager.getNaviManager().getMapController().removeAnnotation(holder.speekerAnnotation);
		}
		// The badge copies the marker's current position; updataMemberListOverlay moves it along
		// only while the holder is flagged as speaking.
		holder.speekerAnnotation = new CustomAnnotation(2, holder.cAnnotation.getPosition(), order, point, bimap);
		holder.speekerAnnotation.setClickable(true);
		holder.speekerAnnotation.setZLevel(20);
		NaviManager.getNaviManager().getMapController().addAnnotation(holder.speekerAnnotation);
	}
	
	 /** 
     * 添加群员在地图上的标志 
     *  
     * @param bimap <p> 群员位置点的的标志图片</p> 
     *  
     * @param order <p>标志的叠加序号 </p> 
     *  
     */  
	public void addOverlay(Bitmap bimap, String str, LocInfo info,  int order, BitmapHolder holder){
		Vector2DF point = new Vector2DF(0.5f, 0.82f);
		Point geoPoint = new Point();
		// Coordinates become integers in units of 1e-5 degree, truncated toward zero: a longitude
		// of 116.397128 becomes 11639712.
		geoPoint.set((int)(info.getLng()*100000), (int)(info.getLat()*100000));
		CustomAnnotation drawableMarker = new CustomAnnotation(2,geoPoint , order, point, bimap);
		drawableMarker.setClickable(true);
		drawableMarker.setZLevel(10);
		drawableMarker.setTitle(str);
		NaviManager.getNaviManager().getMapController().addAnnotation(drawableMarker);
		// The holder keeps the marker so later moves, icon swaps and removals can reach it.
		holder.cAnnotation = drawableMarker;
	}
	 /** 
     * 清除所有群员标志 
     *  
     */  	public void clearMember(){
		for (int i = 0; i < bitmapHolders.size(); i++) {
			if(bitmapHolders.get(i).cAnnotation != null){
				NaviManager.getNaviManager().getMapController().removeAnnotation(bitmapHolders.get(i).cAnnotation);
			}
			if(bitmapHolders.get(i).isSpeeking){
				NaviManager.getNaviManager().getMapController().removeAnnotation(bitmapHolders.get(i).speekerAnnotation);
			}
		}
		if(userBitmapHolder != null){
			if(userBitmapHolder.cAnnotation != null){
				NaviManager.getNaviManager().getMapController().removeAnnotation(userBitmapHolder.cAnnotation);
				userBitmapHolder = null;
			}
		}
		// All three lookups are emptied, so setContactInfo must run again before new locations can
		// be drawn.
		bitmapHolders.clear();
		BitmapHolderMap.clear();
		memberBeanMap.clear();
	}
	
	 /** 
     * 更新列表群员在地图上的坐标 
     *  
     * @param list <p> 群员信息列表</p> 
     *  
     */  
    private void updataMemberListOverlay(List<LocInfo> list){
    	
    	// For each drawn holder, scans the list for its id. A match moves the marker, and the
    	// badge if speaking, and reloads the avatar when the member's image path changed. No match
    	// removes the holder from both collections and from the map.
    	for (int i = 0; i < bitmapHolders.size(); i++) {
		     BitmapHolder holder = bitmapHolders.get(i);
		     boolean isRemove = true;
		     for (int j=0; j < list.size(); j++) {
				 LocInfo item = list.get(j);
				 if(holder.userId.equals(item.getUserid())){
					 // The point from getPosition is modified and then passed back through
					 // setPosition.
					 Point point = holder.cAnnotation.getPosition();
					 point.set((int)(item.getLng()*100000), (int)(item.getLat()*100000));
					 holder.cAnnotation.setPosition(point);
					 if(holder.speekerAnnotation != null && holder.isSpeeking){
						 holder.speekerAnnotation.setPosition(point);
					 }
					 MemberBean info = memberBeanMap.get(item.getUserid());
					 if(info != null){
						 if(!TextUtils.equals(info.getImgPath(), holder.imgUrl)){
							 setMemberIcon(info.getImgPath(), holder);
							 // If the new file fails to decode, setMemberIcon leaves the holder
							 // unchanged, so the old icon is set again.
							 holder.cAnnotation.setCustomIcon(new Vector2DF(0.5f, 0.82f), holder.headImg);
						 }
					 }
					 isRemove = false;
				}
			}
		     if(isRemove){
		    	 bitmapHolders.remove(holder);
		    	 // the next holder has shifted into this index
		    	 i--;
		    	 BitmapHolderMap.remove(holder.userId);
		    	 if(holder.cAnnotation != null){
						NaviManager.getNaviManager().getMapController().removeAnnotation(holder.cAnnotation);
						 if(holder.speekerAnnotation != null && holder.isSpeeking){
							 NaviManager.getNaviManager().getMapController().removeAnnotation(holder.speekerAnnotation);
							 holder.speekerAnnotation = null;
						 }
		    	 }
			}
		}
    }
    
    private void addNewMemberListOverlay(List<LocInfo> list){
    	// Adds a marker for each listed id that has no holder yet, with overlay order 5000 plus
    	// the list index, so the third entry gets 5002.
    	for (int i = 0; i < list.size(); i++) {
			LocInfo item = list.get(i);
			boolean isAdd = true;
			for (int j= 0; j < bitmapHolders.size(); j++) {
				if(bitmapHolders.get(j).userId.equals(item.getUserid())){
					isAdd = false;
				}
			}
			if(isAdd){
				
				 MemberBean info = memberBeanMap.get(item.getUserid());
				 // A location whose user has no member entry is skipped, and the entries after it
				 // are still handled.
				 if(info == null){
					 continue;
				 }
				 // Any exception while building one member is swallowed, and the loop continues
				 // with the next entry.
				 try {
					 String picPath = info.getImgPath();
					 BitmapHolder holder = new BitmapHolder();
					 setMemberIcon(picPath, holder);
					 holder.userId = item.getUserid();
					 holder.userName = info.getUserName();
					 addOverlay(holder.headImg, (info.getNickName()), item, 5000+i, holder);
					 bitmapHolders.add(holder);
					 BitmapHolderMap.put(item.getUserid(), holder);
				} catch (Exception e) {
				}
			}
		}
    }
    /**
     * @param list 成员的定位信息的集合
     */
    public void addMemberListOverlay(  List<LocInfo> list){
    	// Updating first removes stale holders and moves existing ones, so the add pass only
    	// creates markers for ids still missing.
    	updataMemberListOverlay(list);
    	addNewMemberListOverlay(list);
	}
    
    /**
     * Decodes the file once and builds a normal and a large framed avatar from it. On a decode
     * failure it returns early with the holder untouched, imgUrl included, so the path is compared
     * again on the next update.
     */
    private void setMemberIcon(String filePath, BitmapHolder holder){
    	Bitmap bimap  = BitmapFactory.decodeFile(filePath);
    	if(bimap == null){
    		return;
    	}
    	Bitmap bitmap2 = reBitmap(bimap, false,false);
    	Bitmap bitmap3 = reBitmap(bimap, false, true);
    	holder.headBigImg = bitmap3;
    	holder.headImg = bitmap2;
    	holder.imgUrl = filePath;
    }

	/**
	 * Does nothing until setUserHead's callback has placed the user's marker.
	 */
	public void updataUserLoc() {
		if(userBitmapHolder != null){
			if(userBitmapHolder.cAnnotation != null){
				Point point = NaviManager.getNaviManager().getCarPoint();
				userBitmapHolder.cAnnotation.setPosition(point);
			}
		}
	}
	
	/**
	 * One member's avatar bitmaps, identity, speaking flag, position marker, badge marker and the
	 * image path the avatars were built from.
	 */
	class BitmapHolder{
		public Bitmap headImg;
		public Bitmap headBigImg;
		public String userId;
		public String userName;
		public boolean isSpeeking;
		public CustomAnnotation cAnnotation;
		public CustomAnnotation speekerAnnotation;
		public String imgUrl;
	}
	
	/**
	 * Fetches the user's avatar again and swaps the icon on the existing marker. The holder is
	 * checked again inside the callback because clearMember may have dropped it meanwhile. A code
	 * of 1 means success; anything else shows a failure toast.
	 */
	public void updataUserHeadIcon() {
		if(userBitmapHolder != null){
			PlatformManager.getInstance(mContext).getWebWXPlatform().getSignUserHeader(new OnWechatImageListener() {
				@Override
				public void onWeChatData(int code, Object data) {
					if (code == 1) {
						byte[] userHead = (byte[]) data;
						Bitmap bitmap = BitmapFactory.decodeByteArray(userHead, 0, userHead.length);
						Bitmap bitmap2 = reBitmap(bitmap, true,false);
						if(userBitmapHolder == null || userBitmapHolder.cAnnotation == null){
							return;
						}
						userBitmapHolder.headImg = bitmap2;
						userBitmapHolder.cAnnotation.setCustomIcon(new Vector2DF(0.5f, 0.82f), bitmap2);
					} else {
						MyToast.makeToast(mContext, R.string.avatar_fail);
					}
				}
			});
		}
	}
	public void setUserHead(){
		
		
		// The holder is created before the asynchronous reply arrives, so repeated calls send no
		// second request. The user's marker is anchored at bottom center (0.5, 1) with order 4999,
		// while members use 0.82 and 5000 and up.
		if(userBitmapHolder == null){
			userBitmapHolder = new BitmapHolder();
			PlatformManager.getInstance(mContext).getWebWXPlatform().getSignUserHeader(new OnWechatImageListener() {
				@Override
				public void onWeChatData(int code, Object data) {
					if (code == 1) {
						byte[] userHead = (byte[]) data;
						Bitmap bitmap = BitmapFactory.decodeByteArray(userHead, 0, userHead.length);
						Bitmap bitmap2 = reBitmap(bitmap, true,false);
						userBitmapHolder.headImg = bitmap2;
						Vector2DF point = new Vector2DF(0.5f, 1f);
						Point geoPoint = NaviManager.getNaviManager().getCarPoint();
						userBitmapHolder.cAnnotation = new CustomAnnotation(2, geoPoint, 4999, point, bitmap2);
						userBitmapHolder.cAnnotation.setClickable(true);
						userBitmapHolder.cAnnotation.setTitle("jjjjj");
						NaviManager.getNaviManager().getMapController().addAnnotation(userBitmapHolder.cAnnotation);
					} else {
						MyToast.makeToast(mContext, R.string.avatar_fail);
					}
				}
			});
		}
	}
	 /**
	  * Center-crops to a square on the shorter side and scales it to 2*radius. It then draws a
	  * filled circle and paints the image with SRC_IN, so only pixels inside the circle remain.
	  * For example, a 300x200 source loses 50 pixels on each side before scaling.
	  */
	 public Bitmap getCroppedRoundBitmap(Bitmap bitmap, int radius) {  
	       int width = bitmap.getWidth();  
	       int height = bitmap.getHeight();  
	       int size = radius * 2;  
	       if (height > width) {  
	           bitmap = Bitmap.createBitmap(bitmap, 0, (height - width) / 2, width, width);  
	       } else if (height < width) {  
	           bitmap = Bitmap.createBitmap(bitmap, (width - height) / 2, 0, height, height);  
	       }  
	       if (bitmap.getWidth() != size || bitmap.getHeight() != size) {  
	           bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);  
	       }  
	        
	       Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),  
	               bitmap.getHeight(), Bitmap.Config.ARGB_8888);  
	       Canvas canvas = new Canvas(output);  
	       Paint paint = new Paint();  
	       Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
	       paint.setAntiAlias(true);  
	       paint.setFilterBitmap(true);  
	       paint.setDither(true);  
	       // Starts fully transparent so the corners outside the circle stay clear.
	       canvas.drawARGB(0, 0, 0, 0);  
	       canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,bitmap.getWidth() / 2, paint);  
	       paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));  
	       canvas.drawBitmap(bitmap, rect, rect, paint); 
	       return output;  
	   }
	/**
	 * The canvas takes the size of the large or normal frame, and the user frame is drawn onto
	 * whichever size was chosen. The avatar circle has radius (frame width - 18) / 2 and is drawn
	 * at (9, 9), leaving a 9-pixel border: a 100-pixel frame gives radius 41, an 82-pixel circle
	 * spanning 9 to 91.
	 */
	private Bitmap reBitmap(Bitmap bitmap, boolean isUser, boolean isBig){
		Bitmap temBitmap2;
		if(isBig){
			temBitmap2 = Bitmap.createBitmap(headBJ.getWidth(), headBJ.getHeight(), Bitmap.Config.ARGB_8888);
		}else{
			temBitmap2 = Bitmap.createBitmap(normalHeadBJ.getWidth(), normalHeadBJ.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Canvas canvas2 = new Canvas(temBitmap2);
		if(isUser){
			canvas2.drawBitmap(userHeadBj, 0, 0, null);
		}else{
			if(isBig){
				canvas2.drawBitmap(headBJ, 0, 0, null);
			}else{
				canvas2.drawBitmap(normalHeadBJ, 0, 0, null);
			}
		}
		Bitmap bitmap2 = null;
		if(isBig){
			bitmap2 = getCroppedRoundBitmap(bitmap, (headBJ.getWidth()-18)/2);
		}else{
			bitmap2 = getCroppedRoundBitmap(bitmap, (normalHeadBJ.getWidth()-18)/2);
		}
		canvas2.drawBitmap(bitmap2, 9, 9, null);
		return temBitmap2;
	}
}
