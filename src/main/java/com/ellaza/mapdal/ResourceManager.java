/*
 * Loads resources from an external skin package and serves them in place of the app's own, going
 * back to the app's resources when "default" is chosen. init must run first: it keeps the
 * application context and reflective handles to the private theme and resources fields of
 * ContextThemeWrapper and ContextImpl. switchToResources builds an AssetManager, Resources and
 * Theme for the package, which the getters, animation loaders and inflate then read. inflate also
 * swaps a context's resources and theme through the reflective fields for the length of one
 * inflation, so lookups made by the inflater hit the package, and then puts them back. All state
 * is static and shared by every caller.
 */
package com.ellaza.mapdal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResourceManager {
	
	private static final String TAG = "[ResourceManager]";
	
	/**
	 * Application context kept by init; it supplies the default resources, the configuration and
	 * the application theme id.
	 */
	private static Context mContext = null;
	
	/**
	 * Set by init; any of them stays null if its lookup fails, and the swap methods then hit an
	 * exception that they catch, log and turn into a false result.
	 */
	private static Field mActivityThemeField = null;
	private static Field mContextThemeField = null;
	private static Field mContextResourcesField = null;
	
	/**
	 * Skin package state; all four are null while the default resources are in use.
	 */
	private static String mResourcesJarPath = null;
	private static AssetManager mCustomAssets = null;
	private static Resources mCustomResources = null;
	private static Resources.Theme mCustomTheme = null;
	
	/**
	 * Originals saved by switchToCustomResources so that restoreDefaultResources can put them
	 * back. A non-null mDefaultResources marks a swap in progress, and only one swap is remembered
	 * at a time.
	 */
	private static Resources mDefaultResources = null;
	private static Resources.Theme mDefaultTheme = null;
	
	private static boolean mInited = false;
	/**
	 * True while inflate has a context swapped to the skin, so nested inflate calls made during
	 * that inflation read from the already swapped context instead of swapping again.
	 */
	private static boolean mInflating = false;
	private static boolean mUseDefault = true;
	
	private ResourceManager() {}
	
	/**
	 * 初始化ResourceManager
	 * @param context 上下文信息，可以为Activity, Service, ...
	 */
	public static void init(Context context) {

		NativeEnv.enforceMainThread();
		
		// A second call only logs an error; the first context stays in effect.
		if( !mInited ) {
			
			Logger.d(TAG, "Before Initializing ...");
			
			// Storing the application context means the kept reference does not hold the given
			// Activity or Service.
			mContext = context.getApplicationContext();
			
			// Each class gets its own try block, so a failed lookup in one leaves the other's
			// fields usable; failures are only logged and init still completes.
			try {
				
				Logger.d(TAG, "Before get the field `mTheme` in android.view.ContextThemeWrapper");
				
				Class<?> cls = Class.forName("android.view.ContextThemeWrapper");
				mActivityThemeField = cls.getDeclaredField("mTheme");
				mActivityThemeField.setAccessible(true);
				
				Logger.d(TAG, "After get the field `mTheme` in android.view.ContextThemeWrapper");
				
			}
			catch(Throwable e) {
				Logger.e(TAG, e.toString());
			}
			
			try {
				
				Logger.d(TAG, "Before get the field `mTheme` in android.app.ContextImpl");
				
				Class<?> cls = Class.forName("android.app.ContextImpl");
				mContextThemeField = cls.getDeclaredField("mTheme");
				mContextThemeField.setAccessible(true);
				
				Logger.d(TAG, "After get the field `mTheme` in android.app.ContextImpl");
				
				Logger.d(TAG, "Before get the field `mResources` in android.app.ContextImpl");
				
				// Looked up after mTheme in the same try block, so if that lookup throws this
				// field stays null as well.
				mContextResourcesField = cls.getDeclaredField("mResources");
				mContextResourcesField.setAccessible(true);
				
				Logger.d(TAG, "After get the field `mResources` in android.app.ContextImpl");
			}
			catch(Throwable e) {
				Logger.e(TAG, e.toString());
			}
				
			// Marked as initialized even when every reflective lookup failed.
			mInited = true;
			
			Logger.d(TAG, "After Initializing ...");
		}
		else
			Logger.e(TAG, "Has been initialized somewhere!");
	}
	
	/**
	 * 清除所有资源占用
	 */
	public static void cleanup() {

		NativeEnv.enforceMainThread();
		
		if( mInited ) {
			
			Logger.d(TAG, "Before Cleanup ...");
			
			// The reflective fields and any saved default resources and theme are left as they
			// are; a later init fetches the fields again.
			mInited = false;
			mUseDefault = true;
			
			mResourcesJarPath = null;
			mCustomAssets = null;
			mCustomResources = null;
			mCustomTheme = null;
			
			mContext = null;
			
			Logger.d(TAG, "After Cleanup ...");
		}
		else
			Logger.e(TAG, "[cleanup] -> Uninitialized!");
	}
	
	/**
	 * 切换到外部资源包，传入"default"时切换回程序默认的Resources
	 * @param jarPath 外部资源包apk的路径
	 * @return 未初始化时返回false
	 */
	public static boolean switchToResources(String jarPath) {
		
		if( mInited ) {
			
			// A null path throws NullPointerException here, before the initialization check can
			// log anything.
			File file = new File(jarPath);
			// "default" is matched case-insensitively; any other path that does not exist throws a
			// RuntimeException instead of returning false.
			if(!jarPath.equalsIgnoreCase("default") && !file.exists() )
				throw new RuntimeException("Skin package is not existent: " + jarPath);
			
			Logger.d(TAG, "Switch to skin: " + jarPath);
			
			if( jarPath.equalsIgnoreCase("default") || !file.exists() ) {
				mUseDefault = true;
				
				mResourcesJarPath = null;
				mCustomAssets = null;
				mCustomResources = null;
				mCustomTheme = null;
			}
			else {
				// mUseDefault must be false before the getters below run, because getCustomAssets
				// returns the app's own assets while it is true.
				mUseDefault = false;
				mDefaultResources = null;
				
				mResourcesJarPath = jarPath;
				// Order matters: getCustomAssets reads mResourcesJarPath, getCustomResources wraps
				// mCustomAssets, and getCustomTheme uses both.
				mCustomAssets = getCustomAssets();
				mCustomResources = getCustomResources();
				mCustomTheme = getCustomTheme();
			}
			
			return true;
		}
		else
			Logger.e(TAG, "[switchResources] -> Uninitialized!");
		
		return false;
	}
	
	/**
	 * Gives the activity's base context the skin resources and the activity the skin theme, saving
	 * the originals first. Returns true on success and false when uninitialized or when a
	 * reflective access fails.
	 */
	public static boolean switchToCustomResources(Activity activity) {

		if( mInited ) {
			
			// The warning does not stop the swap, so the originals saved by an earlier swap are
			// overwritten with whatever the activity holds now.
			if( mDefaultResources != null )
				Logger.e(TAG, "[switchToCustomResources(Activity)] -> ### You should restore the default resources for the old Activity firstly! ###");
			
			try {
				
				Resources res = null;
				Resources.Theme theme = null;
				
				Context context = activity.getBaseContext();
				
				// The base context is expected to be the ContextImpl whose mResources field init
				// resolved; the theme, by contrast, is read from the activity's own
				// ContextThemeWrapper field.
				res = (Resources) mContextResourcesField.get(context);
				mDefaultResources = res;
				res = null;
				
				theme = (Resources.Theme) mActivityThemeField.get(activity);
				mDefaultTheme = theme;
				theme = null;

				mContextResourcesField.set(context, mCustomResources);				
				mActivityThemeField.set(activity, mCustomTheme);
				
				return true;
			}
			catch(Throwable e) {
				Logger.e(TAG, e.toString());
			}
		}
		else
			Logger.e(TAG, "[switchToCustomResources(Activity)] -> Uninitialized!");
		
		return false;
	}
	
	/**
	 * Puts back the resources and theme saved by switchToCustomResources(Activity); it only logs
	 * when nothing was saved.
	 */
	public static boolean restoreDefaultResources(Activity activity) {

		if( mInited ) {
			
			if( mDefaultResources == null )
				Logger.e(TAG, "[restoreDefaultResources(Activity)] -> ### You should switch to the custom resources for this Activity firstly! ###");
			else {
				
				try {
					
					Context context = activity.getBaseContext();
					
					mContextResourcesField.set(context, mDefaultResources);
					mActivityThemeField.set(activity, mDefaultTheme);
				}
				catch(Throwable e) {
					Logger.e(TAG, e.toString());
				}
				finally {
					// Cleared in finally so that a failed restore still lets the next switch save
					// fresh originals.
					mDefaultResources = null;
				}
				
				return false;
			}
		}
		else
			Logger.e(TAG, "[restoreDefaultResources(Activity)] -> Uninitialized!");
		
		return false;
	}
	
	/**
	 * Swaps both resources and theme through the ContextImpl fields, so the context must itself be
	 * a ContextImpl; for any other class Field access throws IllegalArgumentException, which is
	 * caught and gives false.
	 */
	public static boolean switchToCustomResources(Context context) {

		if( mInited ) {
			
			if( mDefaultResources != null )
				Logger.e(TAG, "[switchToCustomResources(Context)] -> ### You should restore the default resources for the old ContextWrapper firstly! ###");
			
			try {
				
				Resources res = null;
				Resources.Theme theme = null;
				
				res = (Resources) mContextResourcesField.get(context);
				mDefaultResources = res;
				res = null;
				
				theme = (Resources.Theme) mContextThemeField.get(context);
				mDefaultTheme = theme;
				theme = null;

				mContextResourcesField.set(context, mCustomResources);				
				mContextThemeField.set(context, mCustomTheme);
				
				return true;
			}
			catch(Throwable e) {
				Logger.e(TAG, e.toString());
			}
		}
		else
			Logger.e(TAG, "[swtichToCustomResources(Context)] -> Uninitialized!");
		
		return false;
	}
	
	/**
	 * Puts back the resources and theme saved by switchToCustomResources(Context), clearing the
	 * saved resources even if the reflective set fails.
	 */
	public static boolean restoreDefaultResources(Context context) {

		if( mInited ) {
			
			if( mDefaultResources == null )
				Logger.e(TAG, "[restoreDefaultResources(Context)] -> ### You should switch to the custom resources for this ContextWrapper firstly! ###");
			else {
				
				try {
					mContextResourcesField.set(context, mDefaultResources);
					mContextThemeField.set(context, mDefaultTheme);
				}
				catch(Throwable e) {
					Logger.e(TAG, e.toString());
				}
				finally {
					mDefaultResources = null;
				}
				
				return false;
			}
		}
		else
			Logger.e(TAG, "[restoreDefaultResources(Context)] -> Uninitialized!");
		
		return false;
	}
	
	/**
	 * Returns the skin resources while a package is active, the application's resources otherwise,
	 * and null before init.
	 */
	public static Resources getResources() {
		
		Resources res = null;
		
		if( mInited ) {
			
			if( !mUseDefault && mCustomResources != null )
				res = mCustomResources;
			else {
				// Default mode always clears mCustomResources, so this warning is logged on every
				// call in that mode.
				if( mCustomResources == null )
					Logger.w(TAG, "Custom resources is null!");
				
				res = mContext.getResources();
			}
		}
		else
			Logger.e(TAG, "[getResources] -> Uninitialized!");
		
		return res;
	}
	
	/**
	 * Same source selection as getResources; null before init.
	 */
	public static Drawable getDrawable(int id) {
		
		Drawable d = null;
		
		if( mInited ) {
			
			if( !mUseDefault && mCustomResources != null )
				d = mCustomResources.getDrawable(id);
			else
				d = mContext.getResources().getDrawable(id);
		}
		else
			Logger.e(TAG, "[getDrawable] -> Uninitialized!");
		
		return d;
	}
	
	public static String getString(int id) {
		
		String s = null;
		
		if( mInited ) {
			
			if( !mUseDefault && mCustomResources != null )
				s = mCustomResources.getString(id);
			else
				s = mContext.getString(id);
		}
		else
			Logger.e(TAG, "[getString] -> Uninitialized!");
		
		return s;
	}
	
	/**
	 * Same source selection as getResources; returns -1 before init.
	 */
	public static int getColor(int id) {
		
		int r = -1;
		
		if( mInited ) {
			
			if( !mUseDefault && mCustomResources != null )
				r = mCustomResources.getColor(id);
			else
				r = mContext.getResources().getColor(id);
		}
		else
			Logger.e(TAG, "[getDrawable] -> Uninitialized!");
		
		return r;
	}
	
	/**
	 * Before init getDrawable returns null, so the view's background is removed.
	 */
	public static void setViewBackgroud(View view, int id) {

		view.setBackgroundDrawable(getDrawable(id));
	}
	
	/**
	 * Three paths: in default mode the layout is parsed from the application's resources; during
	 * an inflation already in progress it is parsed from the activity's resources, which are the
	 * skin's at that moment; otherwise it is parsed from the skin and the activity is swapped to
	 * the skin for the whole inflation, so styles, drawables and included layouts resolved by the
	 * inflater also come from the skin. resId is looked up in the skin by the same number.
	 * Failures in that last path are logged and give null.
	 */
	@SuppressWarnings("deprecation")
	public static View inflate(Activity activity, int resId, ViewGroup root) {
		
		View v = null;
		XmlResourceParser parser = null;
		
		if( mUseDefault ) {
			
			parser = mContext.getResources().getXml(resId);
			v = LayoutInflater.from(activity).inflate(parser, root);
			parser.close();
		}
		else {
			if( mInflating ) {
				
				parser = activity.getResources().getXml(resId);
				v = LayoutInflater.from(activity).inflate(parser, root);
				parser.close();
			}
			else {
				
				boolean changed = false;
				XmlResourceParser pullParser = mCustomResources.getXml(resId);
				
				try {
					
					// changed records whether the swap took effect, so restore runs only then; if
					// the swap fails, inflation still goes ahead with the skin parser against the
					// activity's own resources.
					changed = switchToCustomResources(activity);
					mInflating = true;
					
					v = LayoutInflater.from(activity).inflate(pullParser, root);
					
					mInflating = false;
					
				}
				catch(Throwable e) {
					Logger.e(TAG, e.toString());
				}
				finally {
					// Reset in finally as well, so an exception does not leave later calls on the
					// nested path.
					mInflating = false;
					if( changed ) 
						restoreDefaultResources(activity);
					if( pullParser != null )
						pullParser.close();
				}
			}
		}
		
		return v;
	}
	
	@SuppressWarnings("deprecation")
	public static View inflate(Context context, int resId, ViewGroup root) {
		
		View v = null;
		
		// Activities take the Activity overload; other contexts follow the same three paths using
		// the ContextImpl fields.
		if( context instanceof Activity )
			v = inflate((Activity)context, resId, root);
		else {
			
			XmlResourceParser parser = null;
			
			if( mUseDefault ) {
				
				parser = mContext.getResources().getXml(resId);
				v = LayoutInflater.from(context).inflate(parser, root);
				parser.close();
			}
			else {
				if( mInflating ) {
					
					parser = context.getResources().getXml(resId);
					v = LayoutInflater.from(context).inflate(parser, root);
					parser.close();
				}
				else {
					
					boolean changed = false;
					XmlResourceParser pullParser = mCustomResources.getXml(resId);
					
					try {
						
						changed = switchToCustomResources(context);
						mInflating = true;
						
						v = LayoutInflater.from(context).inflate(pullParser, root);
						
						mInflating = false;
						
					}
					catch(Throwable e) {
						Logger.e(TAG, e.toString());
					}
					finally {
						mInflating = false;
						if( changed ) 
							restoreDefaultResources(context);
						if( pullParser != null )
							pullParser.close();
					}
				}
			}
		}
		
		return v;
	}
	
	/**
	 * Parses the animation XML from getResources(), so it comes from the skin when one is active.
	 * Parse and read errors become NotFoundException with the id in hex, for example id 2130968576
	 * gives "#0x7f040000"; the parser is closed in every case.
	 */
	public static Animation loadAnimation(Context context, int id) throws NotFoundException {

		XmlResourceParser parser = null;
		
		try {
			
			parser = getResources().getAnimation(id);
			return createAnimation(context, parser);
		}
		catch (XmlPullParserException ex) {
			
			NotFoundException rnf = new NotFoundException("Can't found animation resource ID #0x" + Integer.toHexString(id));
            rnf.initCause(ex);
            throw rnf;
		}
		catch (IOException ex) {
			
			NotFoundException rnf = new NotFoundException("Can't found animation resource ID #0x" + Integer.toHexString(id));
            rnf.initCause(ex);
            throw rnf;
		}
		finally {
			if (parser != null) 
				parser.close();
		}
	}
	
	/**
	 * Reads the XML from getResources() and wraps errors and closes the parser the same way as
	 * loadAnimation.
	 */
	public static LayoutAnimationController loadLayoutAnimation(Context context, int id) throws NotFoundException {

		XmlResourceParser parser = null;
		
		try {
			
			parser = getResources().getAnimation(id);
			return createLayoutAnimation(context, parser);
		}
		catch (XmlPullParserException ex) {
			
			NotFoundException rnf = new NotFoundException("Can't found animation resource ID #0x" + Integer.toHexString(id));
            rnf.initCause(ex);
            throw rnf;
		}
		catch (IOException ex) {
			
			NotFoundException rnf = new NotFoundException("Can't found animation resource ID #0x" + Integer.toHexString(id));
            rnf.initCause(ex);
            throw rnf;
		}
		finally {
			if (parser != null) 
				parser.close();
		}
	}
	
	/**
	 * Same loading and error wrapping as loadAnimation, with "interpolator" in the message.
	 */
	public static Interpolator loadInterpolator(Context context, int id) throws NotFoundException {

		XmlResourceParser parser = null;
		
		try {
			
			parser = getResources().getAnimation(id);
			return createInterpolator(context, parser);
		}
		catch (XmlPullParserException ex) {

			NotFoundException rnf = new NotFoundException("Can't found interpolator resource ID #0x" + Integer.toHexString(id));
            rnf.initCause(ex);
            throw rnf;
		}
		catch (IOException ex) {

			NotFoundException rnf = new NotFoundException("Can't found interpolator resource ID #0x" + Integer.toHexString(id));
            rnf.initCause(ex);
            throw rnf;
		}
		finally {
			if (parser != null) 
				parser.close();
		}
	}
	
	public static boolean isUsingDefault() {
		return mUseDefault;
	}
	
	/**
	 * Turns a dotted name into the value of a static field of a nested R class. For
	 * "com.android.internal.R.style.Theme": ".R." starts at index 20, so pos is 20 + 3 - 1 = 22
	 * and packPath is "com.android.internal.R"; fieldName is "Theme", the class part is "style",
	 * and the field is read from "com.android.internal.R$style". Returns -1 before init or on any
	 * failure, which is logged only at debug level.
	 */
	public static int getInnerRIdValue(String clsName) {
		
		final String CRITICAL_MARK = ".R.";
		
		int id = -1;
		
		if( mInited ) {
			
			try {
				
				int pos = clsName.indexOf(CRITICAL_MARK) + CRITICAL_MARK.length() - 1;
				String packPath = clsName.substring(0, pos);
				
				pos = clsName.lastIndexOf(".");
				String fieldName = clsName.substring(pos + 1, clsName.length());
				
				clsName = clsName.substring(0, pos);
				pos = clsName.lastIndexOf(".");
				
				clsName = clsName.substring(pos + 1, clsName.length());
				
				Class<?> rid = Class.forName(packPath + "$" + clsName);
				Field field = rid.getDeclaredField(fieldName);

				id = field.getInt(null);
				Logger.d(TAG, "Get resource: " + packPath + "." + clsName + " = 0x" + Integer.toHexString(id));
			}
			catch(Throwable e) {
				Logger.d(TAG, e.toString());
			}
		}
		else
			Logger.e(TAG, "[getInnerRIdValue] -> Uninitialized!");
		
		return id;
	}
	
	/**
	 * Replaces the theme held by the dialog's context. The dialog's mContext must be a
	 * ContextThemeWrapper, otherwise the cast throws, which is caught and gives false. Does not
	 * need init.
	 */
	public static boolean dialogApplyTheme(Dialog dialog, Resources.Theme theme) {
		
		boolean result = false;
		
		try {
			
			Class<?> cls = Class.forName("android.app.Dialog");
			Field field = cls.getDeclaredField("mContext");
			field.setAccessible(true);
			
			ContextThemeWrapper wrapper = (ContextThemeWrapper) field.get(dialog);
			field = null;
			
			cls = Class.forName("android.view.ContextThemeWrapper");
			field = cls.getDeclaredField("mTheme");
			field.setAccessible(true);
			
			field.set(wrapper, theme);
			
			result = true;
		}
		catch(Throwable e) {
			Logger.e(TAG, e.toString());
		}
		
		return result;
	}
	
	/**
	 * Builds skin Resources over mCustomAssets with DisplayMetrics.setToDefaults values instead of
	 * the context's own metrics, and the application's current configuration.
	 */
	private static Resources getCustomResources() {
		
		DisplayMetrics metrics = new DisplayMetrics();
		metrics.setToDefaults();
		
		Configuration config = mContext.getResources().getConfiguration();
		return new Resources(mCustomAssets, metrics, config);
	}
	
	/**
	 * Returns the application's assets in default mode. Otherwise it creates an AssetManager
	 * through its constructor and calls addAssetPath with the package path, both by reflection;
	 * errors are logged, giving null if construction failed or an AssetManager without the path if
	 * only addAssetPath failed.
	 */
	private static AssetManager getCustomAssets() {
		
		AssetManager asset = null;
		
		if( mUseDefault )
			asset = mContext.getAssets();
		else {
			try {
				
				Class<?> cls = Class.forName("android.content.res.AssetManager");					
				Constructor<?> constructor = cls.getConstructor((Class[])null);
				asset = (AssetManager) constructor.newInstance((Object[])null);
				
				Method method = cls.getDeclaredMethod("addAssetPath", String.class);
				method.invoke(asset, mResourcesJarPath);
			}
			catch(Throwable e) {
				Logger.e(TAG, e.toString());
			}
		}
		
		return asset;
	}
	
	/**
	 * Builds the assets and resources first if they are missing, then applies the application's
	 * theme id, looked up in the skin resources, to a new theme. When the app declares no theme
	 * (id 0) a platform theme is chosen by API level: Theme up to 10, Theme_Holo for 11 to 13,
	 * Theme_DeviceDefault after that.
	 */
	private static Resources.Theme getCustomTheme() {
		
		if( mCustomAssets == null )
			mCustomAssets = getCustomAssets();
		
		if( mCustomResources == null )
			mCustomResources = getCustomResources();
		
		Resources.Theme theme = mCustomResources.newTheme();
		
		String name = null;
		int id = mContext.getApplicationInfo().theme;
		
		if( id <= 0 ) {
		
			int apiVersion = Build.VERSION.SDK_INT;
			if( apiVersion <= 10 )
				name = "com.android.internal.R.style.Theme";
			else if( apiVersion <= 13 )
				name = "com.android.internal.R.style.Theme_Holo";
			else
				name = "com.android.internal.R.style.Theme_DeviceDefault";
			
			// If the lookup fails this is -1, and that value is still passed to applyStyle.
			id = getInnerRIdValue(name);
		}
		
		theme.applyStyle(id, true);
		
		return theme;
	}
	
	/**
	 * Walks the children of the current element until its end tag or the end of the document. Each
	 * element is built from attrs, which reads whatever element the parser is on. A "set" is
	 * filled by recursing with itself as parent, and each animation is added to parent when one is
	 * given. Returns the last top-level animation built; an unknown tag throws RuntimeException.
	 */
	private static Animation createAnimation(Context context, XmlPullParser parser, AnimationSet parent, AttributeSet attrs) throws XmlPullParserException, IOException {

		Animation anim = null;

		int depth = parser.getDepth();

		// Keeps going while the event is not an end tag, or is an end tag deeper than the starting
		// depth, and stops at the end of the document.
		while (((parser.next() != XmlPullParser.END_TAG) || (parser.getDepth() > depth)) && (parser.getEventType() != XmlPullParser.END_DOCUMENT)) {
			
			if (parser.getEventType() != XmlPullParser.START_TAG)
				continue;

			String name = parser.getName();
			if (name.equals("set")) {
			
				anim = new AnimationSet(context, attrs);
				createAnimation(context, parser, (AnimationSet) anim, attrs);
			}
			else if (name.equals("alpha"))
				anim = new AlphaAnimation(context, attrs);
			else if (name.equals("scale"))
				anim = new ScaleAnimation(context, attrs);
			else if (name.equals("rotate"))
				anim = new RotateAnimation(context, attrs);
			else if ( name.equals("translate"))
				anim = new TranslateAnimation(context, attrs);
			else
				throw new RuntimeException("Unknow animation name: " + parser.getName());
			
			Logger.d(TAG, "New Animation: " + name);

			if (parent != null)
				parent.addAnimation(anim);
		}

		return anim;
	}

	private static Animation createAnimation(Context context, XmlPullParser parser) throws XmlPullParserException, IOException{
		
		// One AttributeSet view over the parser serves every element, because it follows the
		// parser's current position.
		return createAnimation(context, parser, null, Xml.asAttributeSet(parser));
	}
	
	/**
	 * Logs each layoutAnimation or gridLayoutAnimation element among the children of the current
	 * element and throws RuntimeException for any other element name.
	 */
	private static LayoutAnimationController createLayoutAnimation(Context context, XmlPullParser parser, AttributeSet attrs) throws XmlPullParserException, IOException {
		
		LayoutAnimationController controller = null;

		int depth = parser.getDepth();

		while (((parser.next() != XmlPullParser.END_TAG) || (parser.getDepth() > depth)) && (parser.getEventType() != XmlPullParser.END_DOCUMENT)) {
			
			if( parser.getEventType() != XmlPullParser.START_TAG )
				continue;

			String name = parser.getName();
			if( name.equals("layoutAnimation") || name.equals("gridLayoutAnimation") ) {
				
				Logger.d(TAG, "New LayoutAnimationController: " + name);
			}
			else
				throw new RuntimeException("Unknow layout animation name: " + parser.getName());
		}
		
		return controller;
	}
	
	private static LayoutAnimationController createLayoutAnimation(Context context, XmlPullParser parser) throws XmlPullParserException, IOException {
		
		return createLayoutAnimation(context, parser, Xml.asAttributeSet(parser));
	}
	
	/**
	 * Builds an interpolator for each child element by tag name, passing that element's
	 * attributes, and returns the last one built; an unknown name throws RuntimeException.
	 */
	private static Interpolator createInterpolator(Context context, XmlResourceParser parser) throws XmlPullParserException, IOException {
		
		BaseInterpolator interpolator = null;
		final int depth = parser.getDepth();

		while (((parser.next() != XmlPullParser.END_TAG) || (parser.getDepth() > depth)) && (parser.getEventType() != XmlPullParser.END_DOCUMENT)) {

            if( parser.getEventType() != XmlPullParser.START_TAG ) 
            	continue;

            AttributeSet attrs = Xml.asAttributeSet(parser);

            String name = parser.getName();
            if (name.equals("linearInterpolator"))
            	interpolator = new LinearInterpolator(context, attrs);
            else if( name.equals("accelerateInterpolator") )
            	interpolator = new AccelerateInterpolator(context, attrs);
            else if( name.equals("decelerateInterpolator") )
            	interpolator = new DecelerateInterpolator(context, attrs);
            else if( name.equals("accelerateDecelerateInterpolator") )
            	interpolator = new AccelerateDecelerateInterpolator(context, attrs);
            else if( name.equals("cycleInterpolator") )
            	interpolator = new CycleInterpolator(context, attrs);
            else if( name.equals("anticipateInterpolator") )
            	interpolator = new AnticipateInterpolator(context, attrs);
            else if( name.equals("overshootInterpolator") )
            	interpolator = new OvershootInterpolator(context, attrs);
            else if( name.equals("anticipateOvershootInterpolator") )
                interpolator = new AnticipateOvershootInterpolator(context, attrs);
            else if( name.equals("bounceInterpolator") )
                interpolator = new BounceInterpolator(context, attrs);    
            else
            	throw new RuntimeException("Unknown interpolator name: " + parser.getName());
		}

		return interpolator;
	}
	
}
