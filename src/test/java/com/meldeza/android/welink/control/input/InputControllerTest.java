package com.meldeza.android.welink.control.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.mapdal.NativeEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The keyboard panel on a search field, opened and used the way SearchView and MainController do. */
@RunWith(RobolectricTestRunner.class)
public class InputControllerTest {
    private RelativeLayout keyboardRoot;
    private EditText searchEdit;
    private InputController controller;
    private final List<Object> actions = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the host grants what the app asks for (InputEngine starts the map engine)
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        searchEdit = new EditText(activity);
        keyboardRoot = new RelativeLayout(activity);
        frame.addView(searchEdit, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(keyboardRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(frame);

        // MainController
        controller = InputController.getInstance(activity);
        controller.setRootView(keyboardRoot);
        // SearchView
        controller.start(searchEdit);
        controller.setListener(new IEditorActionListener() {
            @Override
            public void onEditorAction(EditText editView, Object obj) {
                actions.add(obj);
                if ("ENTER".equals(obj)) {
                    controller.setInputViewVisible(false);
                }
            }
        });
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                controller.setCurrentEditText(searchEdit, event);
                return true;
            }
        });
    }

    @After
    public void tearDown() {
        controller.stop();
        NativeEnv.cleanup();
    }

    private void touchSearchField() {
        searchEdit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        searchEdit.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private void click(int... ids) throws Exception {
        for (int id : ids) {
            keyboardRoot.findViewById(id).performClick();
            // candidate look-ups run on the panel's executor, then post to the main looper
            ExecutorHolder.getPrimaryExecutor().submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String label(int id) {
        return ((TextView) keyboardRoot.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        View view = keyboardRoot.findViewById(id);
        return view != null && view.isShown();
    }

    @Test
    public void typesLettersAndNumbersAndDeletesIntoTheSearchField() throws Exception {
        touchSearchField();
        assertTrue(controller.isKeyboardShow());
        assertTrue(shown(R.id.CustomKeybroad));

        click(R.id.change_word);   // 中/英: English
        click(R.id.bt_keyboard_S, R.id.bt_keyboard_U, R.id.bt_keyboard_N);
        assertEquals("sun", searchEdit.getText().toString());

        click(R.id.num_change);    // number board
        click(R.id.num_one, R.id.num_two, R.id.num_spot, R.id.num_five);
        assertEquals("sun12.5", searchEdit.getText().toString());

        click(R.id.num_delete, R.id.num_delete);
        assertEquals("sun12", searchEdit.getText().toString());
        assertEquals(5, searchEdit.getSelectionStart());

        click(R.id.num_complete);  // SearchView searches on ENTER and closes the panel
        assertEquals(List.of("DEL", "DEL", "ENTER"), actions);
        assertFalse(controller.isKeyboardShow());
        assertFalse(keyboardRoot.isShown());
    }

    @Test
    public void pinyinLettersShowCandidatesAndBlankCommitsTheFirst() throws Exception {
        touchSearchField();
        click(R.id.bt_keyboard_B, R.id.bt_keyboard_E, R.id.bt_keyboard_I);
        assertEquals("bei", searchEdit.getText().toString());
        GridView candidates = (GridView) keyboardRoot.findViewById(R.id.gv_keyboard_candidate);
        assertEquals(9, candidates.getAdapter().getCount());
        assertEquals("被", candidates.getAdapter().getItem(0));
        assertEquals("北", candidates.getAdapter().getItem(1));

        click(R.id.bt_keyboard_BLANK);
        assertEquals("被", searchEdit.getText().toString());
        click(R.id.bt_keyboard_BLANK);   // nothing composed: a blank
        assertEquals("被\u00a0", searchEdit.getText().toString());

        // a tapped candidate replaces the letters typed
        click(R.id.bt_keyboard_B, R.id.bt_keyboard_E, R.id.bt_keyboard_I);
        candidates.measure(0, 0);
        candidates.layout(0, 0, 900, 100);
        candidates.getAdapter().getView(1, null, candidates).performClick();
        ExecutorHolder.getPrimaryExecutor().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("被\u00a0北", searchEdit.getText().toString());
    }

    @Test
    public void candidatesPastTheFirstFullPageCanBeShown() throws Exception {
        touchSearchField();
        click(R.id.bt_keyboard_N);   // ten characters: 你年那能女内难南呢 and 拿
        GridView candidates = (GridView) keyboardRoot.findViewById(R.id.gv_keyboard_candidate);
        assertEquals("你", candidates.getAdapter().getItem(0));
        View right = keyboardRoot.findViewById(R.id.bt_keyboard_candidateRight);
        assertTrue(right.isEnabled());

        right.performClick();
        ExecutorHolder.getTertiaryExecutor().submit(() -> { }).get();   // paging runs there
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("拿", candidates.getAdapter().getItem(0));
        assertFalse(right.isEnabled());
    }

    @Test
    public void switchingModesChangesTheKeysShown() throws Exception {
        touchSearchField();
        TextView modeWord = (TextView) keyboardRoot.findViewById(R.id.tv_switcher_word);
        assertEquals("拼音", modeWord.getText().toString());
        assertEquals("q", label(R.id.bt_keyboard_Q));
        assertFalse(keyboardRoot.findViewById(R.id.bt_keyboard_captial).isClickable());

        click(R.id.bt_keyboard_inputMode);
        assertEquals("英文", modeWord.getText().toString());
        ImageButton caps = (ImageButton) keyboardRoot.findViewById(R.id.bt_keyboard_captial);
        assertTrue(caps.isClickable());
        click(R.id.bt_keyboard_captial);
        assertTrue(caps.isSelected());
        assertEquals("Q", label(R.id.bt_keyboard_Q));
        assertEquals("M", label(R.id.bt_keyboard_M));
        click(R.id.bt_keyboard_captial);
        assertEquals("q", label(R.id.bt_keyboard_Q));

        click(R.id.bt_keyboard_inputMode);   // handwriting
        assertTrue(shown(R.id.CustomInput));
        assertFalse(shown(R.id.CustomKeybroad));
        assertEquals(2, InputPanel.getInstance(null).getInputMode());

        View handwriting = keyboardRoot.findViewById(R.id.CustomInput);
        handwriting.findViewById(R.id.bt_keyboard_inputMode).performClick();   // numbers
        assertTrue(shown(R.id.CustomKeybroad));
        assertTrue(shown(R.id.num_one));
        assertNull(keyboardRoot.findViewById(R.id.bt_keyboard_Q));

        click(R.id.num_back);
        assertNotNull(keyboardRoot.findViewById(R.id.bt_keyboard_Q));
        assertFalse(shown(R.id.num_one));
        assertEquals("q", label(R.id.bt_keyboard_Q));

        // Back closes the panel while it shows, and only then
        assertTrue(controller.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertFalse(controller.isKeyboardShow());
        assertFalse(controller.onKeyDown(KeyEvent.KEYCODE_BACK, null));
    }
}
