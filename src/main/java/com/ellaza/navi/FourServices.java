/*
 * Wraps a native search for car service stations and car brands in a lazily created singleton
 * whose readiness is the static mInited flag. init sets the flag only once NativeEnv is ready, and
 * cleanup clears it. Every getter or query first checks the flag and otherwise returns 0, null,
 * INVALID_INDEX, false or an empty array. Searches go through query or queryByBrand, and results
 * are read back through getResultNumber, getResultByIndex and getResults instead of being returned
 * by the search call.
 */
package com.ellaza.navi;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;

/**
 * 
 * @ClassName: FourServices
 * @Description: 四大服务查询
 */
public class FourServices {

	private static final String TAG = "[FourServices]";
	/**
	 * Returned by getCarBrandIndex when uninitialized, and passed as the sortRule argument by the
	 * query and queryByBrand overloads that take no rule.
	 */
	public static final int INVALID_INDEX = -1;

	/**
	 * Values for requestSort and the sortRule argument of query and queryByBrand.
	 */
	public class SortRule {
		/**
		 * These codes pass to native unchanged, and no method here checks that a caller's sortRule
		 * is one of them.
		 */
		public static final int distance = 0;
		public static final int keyword = 1;
	}

	/**
	 * 
	 * @ClassName: SingletonHolder
	 * @Description: 单例实现
	 */
	private static class SingletonHolder {
		/**
		 * The JVM creates this instance when the holder class is first loaded, which happens on
		 * the first getInstance call, and class loading makes that creation happen once even
		 * across threads.
		 */
		public static final FourServices instance = new FourServices();
	}

	/**
	 * Static and shared by the single instance. Every query method checks it and returns a neutral
	 * value when it is false.
	 */
	private static boolean mInited = false;

	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private FourServices() {
	}

	public static FourServices getInstance() {
		return SingletonHolder.instance;
	}
	
	// ================================
	// interface functions
	// ================================

	public boolean isInited() {
		return mInited;
	}

	/**
	 * The NativeEnv check runs before any state changes, so a failed call leaves mInited false. A
	 * repeated call after success only logs an error, and the main-thread check is made only on
	 * the call that actually initializes.
	 */
	public void init() throws Exception {
		if (!NativeEnv.isInited()) {
			throw new InitializationException(
					"NativeEnv is not initialized, so that FourService cann't be initialized!");
		}
		// A false result from nativeInit is only logged; mInited becomes true either way.
		if (!mInited) {
			NativeEnv.enforceMainThread();
			if (!nativeInit()) {
				Logger.e(TAG,
						"Error on initialzing the FourServes, the necessary files maybe missed!");
			}
			mInited = true;
		} else {
			Logger.e(TAG, "Has initialized somewhere!");
		}
	}

	/**
	 * mInited is cleared before nativeCleanup, so the flag already reads false while native
	 * cleanup runs.
	 */
	public void cleanup() {
		// The main-thread check runs before the init check, so it applies even when nothing is
		// initialized.
		NativeEnv.enforceMainThread();
		if (mInited) {
			mInited = false;
			nativeCleanup();
		} else {
			Logger.e(TAG, "[cleanup] -> Uninitialized!");
		}

	}

	/**
	 * Returns 0 when uninitialized, which a caller cannot tell apart from an empty type list.
	 */
	public int getCarTypeNumber() {
		if (mInited) {
			int typeNumber = nativeGetCarTypeNumber();
			Logger.i(Logger.Package.Navi, TAG, "[getCarTypeNumber] -> type number = "
					+ typeNumber);
			return typeNumber;
		} else {
			Logger.e(TAG, "[getCarTypeNumber] -> Uninitialized!");
			return 0;
		}
	}

	public String getCarTypeByIndex(int index) {
		if (mInited) {
			// Requests a single entry. An empty array or an empty first string gives null.
			String[] carTypes = nativeGetCarTypeByIndex(index, 1);
			if (carTypes.length == 0 || TextUtils.isEmpty(carTypes[0])) {
				return null;
			} else {
				Logger.i(Logger.Package.Navi, TAG, "[getCarTypeByIndex] -> index = " + index
						+ ", type = " + carTypes[0]);
				return carTypes[0];
			}
		} else {
			Logger.e(TAG, "[getCarTypeByIndex] -> Uninitialized!");
			return null;
		}
	}

	/**
	 * Returns the native array as it is, so empty entries are not turned into null the way
	 * getCarTypeByIndex does for its single entry.
	 */
	public String[] getCarTypes(int startIndex, int count) {
		if (mInited) {
			Logger.i(Logger.Package.Navi, TAG, "[getCarTypes] -> start = " + startIndex
					+ ", number = " + count);
			return nativeGetCarTypeByIndex(startIndex, count);
		} else {
			Logger.e(TAG, "[getCarTypes] -> Uninitialized!");
			return null;
		}
	}

	/**
	 * The brand keyword is logged under the label initials, the name of the matching native
	 * parameter.
	 */
	public int queryCarBrands(String carTypeName, String carBrandKeyword) {
		if (mInited) {
			int brandNum = nativeQueryCarBrands(carTypeName, carBrandKeyword);
			Logger.i(Logger.Package.Navi, TAG, "[queryCarBrands] -> typeName = " + carTypeName
					+ ", initials = " + carBrandKeyword + ", brandNum = "
					+ brandNum);
			return brandNum;
		} else {
			Logger.e(TAG, "[queryCarBrands] -> Uninitialized!");
			return 0;
		}
	}

	public String getCarBrandByIndex(int index) {
		if (mInited) {
			String brandName = nativeGetCarBrandByIndex(index);
			// An empty name from native is reported as null.
			if (TextUtils.isEmpty(brandName)) {
				brandName = null;
			}
			Logger.i(Logger.Package.Navi, TAG, "[queryCarBrandByIndex] -> index = " + index
					+ ", brandName = " + brandName);
			return brandName;
		} else {
			Logger.e(TAG, "[getCarBrandByIndex] -> Uninitialized!");
			return null;
		}
	}

	/**
	 * Only passes the rule on to native code and reports no result; nothing happens when
	 * uninitialized.
	 */
	public void requestSort(int sortRule) {
		if (mInited) {
			Logger.i(Logger.Package.Navi, TAG, "[requestSort] -> type = " + sortRule);
			nativeRequestSort(sortRule);
		} else {
			Logger.e(TAG, "[requestSort] -> Uninitialized!");
		}
	}

	public void query(Point carPos, int cityId, String keyword, String region, String category) {
		if (mInited) {
			// carPos must be non-null; it is dereferenced for logging before the query.
			Logger.i(Logger.Package.Navi, TAG, "[query] -> carPos is " + carPos.toString()
					+ ", cityId = " + cityId);
			// INVALID_INDEX (-1) goes in the sortRule slot when no rule is given.
			nativeQuery(carPos.x, carPos.y, cityId, keyword, region, category,
					INVALID_INDEX);
		} else {
			Logger.e(TAG, "[query] -> Uninitialized!");
		}
	}

	/**
	 * The caller's sortRule goes to native unchecked; the other overload passes INVALID_INDEX
	 * instead.
	 */
	public void query(Point carPos, int cityId, String keyword, String region,
			String category, int sortRule) {
		if (mInited) {
			Logger.i(Logger.Package.Navi, TAG, "[query] -> carPos is " + carPos.toString()
					+ ", cityId = " + cityId);
			nativeQuery(carPos.x, carPos.y, cityId, keyword, region,
					category, sortRule);
		} else {
			Logger.e(TAG, "[query] -> Uninitialized!");
		}
	}

	/**
	 * Returns 0 when uninitialized, the same value as a query with no results.
	 */
	public int getResultNumber() {
		if (mInited) {
			int num = nativeGetResultNumber();
			Logger.i(Logger.Package.Navi, TAG, "[getResultNumber] -> num = " + num);
			return num;
		} else {
			Logger.e(TAG, "[getResultNumber] -> Uninitialized!");
			return 0;
		}
	}

	/**
	 * Returns the results from beginIndex to endIndex, both inclusive.
	 */
	public FourServicesInfo[] getResultByIndex(int beginIndex, int endIndex) {
		if (mInited) {
			Logger.i(Logger.Package.Navi, TAG, "[getResultByIndex] -> beginIndex = " + beginIndex
					+ ", endIndex = " + endIndex);
			// Inclusive bounds become a count, e.g. 3..7 gives 7 - 3 + 1 = 5. Reversed or negative
			// bounds give null.
			if (beginIndex <= endIndex) {
				if (beginIndex >= 0 && endIndex >= 0) {
					return nativeGetResultByIndex(beginIndex,
							endIndex - beginIndex + 1);
				} else {
					Logger.e(
							TAG,
							"[getResultByIndex] -> beginIndex or endIndex is negative number, beginIndex = "
									+ beginIndex + ", endIndex = " + endIndex);
					return null;
				}
			} else {
				Logger.e(TAG,
						"[getResultByIndex] -> beginIndex > endIndex, beginIndex = "
								+ beginIndex + ", endIndex = " + endIndex);
				return null;
			}
		} else {
			Logger.e(TAG, "[getResultByIndex] -> Uninitialized!");
			return null;
		}
	}

	/**
	 * Takes a start and a count instead of two inclusive bounds, so getResults(3, 5) asks native
	 * for the same range as getResultByIndex(3, 7).
	 */
	public FourServicesInfo[] getResults(int startIndex, int count) {
		if (mInited) {
			Logger.i(Logger.Package.Navi, TAG, "[getResults] -> start = " + startIndex
					+ ", number = " + count);
			// Unlike getResultByIndex, the arguments reach native without any range check.
			return nativeGetResultByIndex(startIndex, count);
		} else {
			Logger.e(TAG, "[getResults] -> Uninitialized!");
			return null;
		}
	}

	/**
	 * Returns whatever index native code reports for the name, or INVALID_INDEX when
	 * uninitialized.
	 */
	public int getCarBrandIndex(String brandName) {
		if (mInited) {
			int index = nativeGetCarBrandIndex(brandName);
			Logger.i(Logger.Package.Navi, TAG, "[getCarBrandIndex] -> brandName = " + brandName
					+ ", index = " + index);
			return index;
		} else {
			Logger.e(TAG, "[getCarBrandIndex] -> Uninitialized!");
			return INVALID_INDEX;
		}
	}

	public String[] getAllBrands() {
		if (mInited) {
			String[] brand = nativeGetAllBrands();
			// The result is dereferenced for its length, so the array from native code must be
			// non-null here.
			Logger.i(Logger.Package.Navi, TAG, "[getAllBrands] -> result size = " + brand.length);
			return brand;
		} else {
			Logger.e(TAG, "[getAllBrands] -> Uninitialized!");
			// When uninitialized this returns an empty array rather than null, unlike the other
			// array getters.
			return new String[] {};
		}
	}

	/**
	 * Like query, this passes INVALID_INDEX as the sort rule and dereferences carPos, so carPos
	 * must be non-null. Unlike query, it returns the boolean from native code.
	 */
	public boolean queryByBrand(Point carPos, int cityId, String brandName) {
		if (mInited) {
			boolean result = nativeQueryByBrand(carPos.x, carPos.y, cityId,
					brandName, INVALID_INDEX);
			Logger.i(Logger.Package.Navi, TAG, "[queryByBrand] -> " + result);
			return result;
		} else {
			Logger.e(TAG, "[queryByBrand] -> Uninitialized!");
			return false;
		}
	}

	public boolean queryByBrand(Point carPos, int cityId, String brandName,
			int sortRule) {
		if (mInited) {
			boolean result = nativeQueryByBrand(carPos.x, carPos.y, cityId,
					brandName, sortRule);
			Logger.i(Logger.Package.Navi, TAG, "[queryByBrand] -> " + result);
			return result;
		} else {
			Logger.e(TAG, "[queryByBrand] -> Uninitialized!");
			return false;
		}
	}

	// ================================
	// native functions
	// ================================

	private static native boolean nativeInit();

	private static native void nativeCleanup();

	private static native int nativeGetCarTypeNumber();

	/**
	 * Shared by getCarTypeByIndex, which always asks for one entry, and by getCarTypes, which
	 * passes the caller's count.
	 */
	private static native String[] nativeGetCarTypeByIndex(int startIndex,
			int count);

	private static native boolean nativeQuery(int carPosX, int carPosY,
			int cityId, String keyword, String region, String category,
			int sortRule);

	private static native int nativeQueryCarBrands(String typeName,
			String initials);

	private static native String nativeGetCarBrandByIndex(int index);

	private static native void nativeRequestSort(int type);

	private static native int nativeGetResultNumber();

	/**
	 * Both result getters reach this call. getResultByIndex converts its inclusive bounds to a
	 * count first, while getResults passes its arguments through.
	 */
	private static native FourServicesInfo[] nativeGetResultByIndex(
			int startIndex, int count);

	private static native int nativeGetCarBrandIndex(String brandName);

	private static native String[] nativeGetAllBrands();

	/**
	 * Both queryByBrand overloads funnel here, with sortRule either the caller's value or
	 * INVALID_INDEX.
	 */
	private static native boolean nativeQueryByBrand(int carPosX, int carPosY,
			int cityId, String brandName, int sortRule);

}
