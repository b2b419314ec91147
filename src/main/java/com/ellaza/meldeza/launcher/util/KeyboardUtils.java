/*
 * Decides, on a touch down, whether the in-app input view should close, and hides the system soft
 * keyboard on request. keyboardAutoClose uses getChild and isViewTouched to find the deepest
 * touchable view under the touch in the current page. It keeps the input open when the touch is on
 * the keyboard view or on a ScaleEditText. The hit tests reuse static int arrays and Rects, so
 * they suit a single thread such as the UI thread.
 */
package com.ellaza.meldeza.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.ellaza.scale.ScaleEditText;
import com.ellaza.meldeza.launcher.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class KeyboardUtils {
    private static int[] outLocation = new int[2];
    private static Rect sRect = new Rect();

    private static List<View> sFilterViews = new ArrayList<>();

    public static void setFilterViews(List<View> filterViews) {
        // Stores the given list itself, so later single-view additions go into that list.
        sFilterViews = filterViews;
    }

    public static void setFilterViews(View filterView) {
        if (!sFilterViews.contains(filterView)) {
            sFilterViews.add(filterView);
        }
    }

    public static boolean keyboardAutoClose(Activity activity, MotionEvent event) {
        // Only ACTION_DOWN is handled; every other action returns false and changes nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getChild((ViewGroup) (MainActivity.getInstance().getCurrentPageObj().getView()), event);
            MainActivity mainActivity = (MainActivity) activity;
            if (isKeyboardTouched(mainActivity.mKeyboardView, event)) {
                return false;
            } else if (view != null && view instanceof ScaleEditText) {
                return false;
            } else {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).mMainController.mInputController.setInputViewVisible(false);
                }
            }
            // true means the touch was outside the keyboard view and not on a ScaleEditText.
            return true;
        }
        return false;
    }

    private static int[] keyboardLocation = new int[2];
    private static Rect keyboardRect = new Rect();

    private static boolean isKeyboardTouched(View keyboardView, MotionEvent event) {
        keyboardView.getLocationInWindow(keyboardLocation);
        keyboardRect.left = keyboardLocation[0];
        keyboardRect.top = keyboardLocation[1];
        keyboardRect.right = keyboardRect.left + keyboardView.getWidth();
        keyboardRect.bottom = keyboardRect.top + keyboardView.getHeight();
        // For one device model, identified by its product, device and brand strings on API 26 or
        // later, the event's local coordinates are compared instead of the raw screen ones.
        if (TextUtils.equals(android.os.Build.PRODUCT, "PAR-AL00") && TextUtils.equals(android.os.Build.DEVICE, "HWPAR") && TextUtils.equals(android.os.Build.BRAND, "HUAWEI") && Build.VERSION.SDK_INT >= 26) {
            return keyboardRect.contains((int) event.getX(), ((int) event.getY()));
        }
        return keyboardRect.contains(((int) event.getRawX()), ((int) event.getRawY()));
    }

    private static View getChild(ViewGroup parent, MotionEvent event) {
        int childCount = parent.getChildCount();
        // An empty group returns itself, so a touched leaf group reaches the caller, which then
        // checks its touchables.
        if (childCount == 0) {
            return parent;
        }
        // Depth-first in child order: the first touched child that yields a view with touchables
        // wins, and null means none did.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isViewTouched(child, event)) {
                if (child instanceof ViewGroup) {
                    View ret = getChild((ViewGroup) child, event);
                    if (ret != null && ret.getTouchables().size() > 0) {
                        return ret;
                    }
                } else if (child.getTouchables().size() > 0) {
                    return child;
                }
            }
        }
        return null;
    }

    private static boolean isViewTouched(View view, MotionEvent event) {
        view.getLocationOnScreen(outLocation);
        sRect.left = outLocation[0];
        sRect.top = outLocation[1];
        sRect.right = sRect.left + view.getWidth();
        sRect.bottom = sRect.top + view.getHeight();
        return sRect.contains(((int) event.getRawX()), ((int) event.getRawY()));
    }

    public static void closeKeyboard(View view, Context context) {
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Uses the view only for its window token.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
