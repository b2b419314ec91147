/*
 * Runs an on-screen input method inside the host app. A singleton owns a keyboard view and a
 * handwriting view, places them in a host layout, and writes their output into the bound EditText.
 * Both views report through internalListener, which forwards each event to the registered result
 * listeners before editing the field. Typed pinyin is kept in pinyinBuffer, shown underlined in
 * the field, and looked up on the executor, while follow-up candidate lookups run on their own
 * thread. Inserts and commits are posted to InputController.handler. start initialises the engine
 * and UI once, bindInput attaches an EditText, setOpen shows or hides the panel, and destroy tears
 * it down.
 */
package com.meldeza.android.welink.control.input;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.meldeza.android.welink.control.input.listener.IKeyboardDataListener;
import com.meldeza.android.welink.control.input.listener.InputResultListener;
import com.meldeza.android.welink.control.input.listener.InputStatusListener;
import com.meldeza.android.welink.control.input.view.CustomInputView;
import com.meldeza.android.welink.control.input.view.CustomKeybroadRelativeLayout;
import com.meldeza.android.welink.control.input.view.CustomKeybroadView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Singleton panel that hosts the keyboard and handwriting views inside the RelativeLayout given to
 * setRootView. setRootView must be called before start(), because initInputUI adds views to that
 * layout and resizes it.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class InputPanel implements View.OnClickListener {
    /**
     * Width and height that createLayoutParams gives the panel in mode 1.
     */
    int keyWidth = 100;
    int keyHeight = 100;
    WindowManager windowManager;

    private RelativeLayout inputLayout;
    private FrameLayout assistLayout;
    private CustomInputView handwritingView;

    /**
     * Pinyin typed but not yet committed. Its length is how many characters commitText deletes
     * from the field before inserting the chosen word. resetInput, clearBuffer and commitText
     * replace it with a new builder rather than clearing it.
     */
    public StringBuilder pinyinBuffer = new StringBuilder();
    private CustomKeybroadView keyboardView;
    /**
     * Copy of pinyinBuffer read by queryCandidates on the executor thread, hence volatile.
     */
    private volatile String pendingPinyin = "";

    private View inputView;
    private Context context = null;

    private ExecutorService executor;
    /**
     * Latest candidate lookup thread. A newer lookup interrupts it, and only the newest thread's
     * result is shown.
     */
    private Thread lookupThread;
    private RelativeLayout rootLayout;
    public static String inputModePrefName = "InputMode";
    private SharedPreferences preferences;
    /**
     * 2 is handwriting; 0, 1, 3 and 4 are keyboard modes shown by keyboardView. It stays -1 until
     * initInputUI loads it.
     */
    private int inputMode = -1;
    private CustomKeybroadRelativeLayout handlerLayout;

    /**
     * Each listener here is told of an event before the panel edits the field itself.
     */
    private List<InputResultListener> resultListeners = new ArrayList<>();

    private List<InputStatusListener> statusListeners = new ArrayList<>();

    private InputResultListener internalListener = new InputResultListener() {
        @Override

        public void onPinyinInput(String text, String newSql, int key) {
            // The blank key. With no pending pinyin it inserts the text at the cursor directly,
            // not through the handler. Otherwise keyboardView.putText decides, and a false result
            // drops the pending pinyin and resets the field.
            if (text.equals(context.getString(R.string.keyboard_blank))) {
                if (pinyinBuffer.length() == 0) {
                    m_EditText.getText().insert(getCursorPosition(), Html.fromHtml(text));
                } else {
                    if (!keyboardView.putText()) {
                        resetInput();
                    }
                }
            } else {
                // Any other key extends the pinyin. The key text is also inserted underlined, so
                // the pending syllables show in the field until commitText deletes them.
                pinyinBuffer.append(text);
                System.out.print("pyinput" + text);
                context.getString(R.string.keyboard_blank);
                if (text != null && !text.equals("")) {
                    insertUnderlined(text);
                }

                // The task reads pendingPinyin only when it runs, so a quick burst of keys can
                // queue several lookups that all use the newest text.
                pendingPinyin = pinyinBuffer.toString();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        refreshCandidates();
                    }
                });

                if (resultListeners != null) {
                    for (InputResultListener listener : resultListeners) {
                        if (listener != null) {
                            listener.onPinyinInput(text, newSql, key);
                        }
                    }
                }


            }

        }

        @Override
        public void onResult(String text, int key) {
            if (resultListeners != null) {
                for (InputResultListener listener : resultListeners) {
                    if (listener != null) {
                        listener.onResult(text, key);
                    }
                }
            }

            // Listeners are told first, then the field is edited. With no bound field, only the
            // listeners get the text.
            if (m_EditText != null) {
                insertText(text);
            }

        }

        @Override
        public void onKeyInput(String text, int key) {
            if (resultListeners != null) {
                for (InputResultListener listener : resultListeners) {
                    if (listener != null) {
                        listener.onKeyInput(text, key);
                    }
                }
            }

            if (m_EditText != null) {
                insertText(text);
            }

        }

        @Override
        public void onTextInput(String text, int key) {
            if (resultListeners != null) {
                for (InputResultListener listener : resultListeners) {
                    if (listener != null) {
                        listener.onTextInput(text, key);
                    }
                }
            }
            // Unlike the other callbacks, this one does not insert empty text.
            if (m_EditText != null && !TextUtils.isEmpty(text)) {
                insertText(text);
            }
        }

        @Override
        public void onPinyinResult(String pinyinkey, String builder, int key) {
            if (resultListeners != null) {
                for (InputResultListener listener : resultListeners) {
                    if (listener != null) {
                        listener.onPinyinResult(pinyinkey, builder, key);
                    }
                }
            }

            if (m_EditText != null) {
                insertText(pinyinkey);
            }

        }

        @Override
        public void onInputModeChanged(int continueKey) {
            // A mode change drops any pending pinyin. Because inputMode is already updated,
            // updateCandidates(null) clears the candidates of the new mode's view.
            inputMode = continueKey;

            resetInput();
            updateCandidates(null);
        }


        @Override
        public void onKeyPressed(int key) {

        }

    };
    /**
     * Told of each inserted or committed text. commitText also passes the pending pinyin length;
     * the other callers pass null.
     */
    private IKeyboardDataListener keyboardDataListener;

    /**
     * The first caller's context is kept. Later calls return the same instance whatever context
     * they pass.
     */
    public static InputPanel getInstance(Context context) {
        if (instance == null) {
            instance = new InputPanel(context);
        }
        return instance;
    }

    /**
     * index must lie between 0 and the list size, or List.add throws. A null listener is ignored.
     */
    public void addStatusListener(InputStatusListener listener, int index) {
        if (statusListeners != null && listener != null)
            statusListeners.add(index, listener);
    }

    /**
     * Removes by position, so the indices of later listeners shift down by one.
     */
    public void removeStatusListener(int index) {
        if (statusListeners != null) {
            statusListeners.remove(index);
        }
    }

    private static InputPanel instance;

    private InputPanel(Context context) {
        this.context = context;
    }

    /**
     * Receives DEL from deleteChar through notifyEditorAction.
     */
    private IEditorActionListener editorActionListener;

    public void setEditorActionListener(IEditorActionListener listener) {

        editorActionListener = listener;

    }


    public void setKeyboardDataListener(IKeyboardDataListener keyboardDataListener) {
        this.keyboardDataListener = keyboardDataListener;
    }

    private boolean isRunning = false;

    private EditText m_EditText;

    /**
     * The colour setters need initInputUI to have run, because keyboardView is only assigned
     * there.
     */
    public void setBackColor(int color) {
        keyboardView.setBackColor(color);
    }

    public void setTopColor(int color) {
        keyboardView.setTopColor(color);
    }

    public void setLineColor(int color) {
        keyboardView.setLineColor(color);
    }

    /**
     * Only the first call after construction or destroy does anything. It initialises the engine,
     * builds the UI, then binds editText with a null event. That disables the soft keyboard and
     * installs the focus listener without opening the panel.
     */
    public void start(EditText editText) {

        if (InputLog.isEnabled()) {
            InputLog.logKeyEvent("start() ---> isRunning = ["
                    + isRunning + "]");
        }
        if (isRunning) {
            return;
        } else {
            isRunning = true;
            InputEngine.getInstance(context).init();
            initInputUI(context);

            bindInput(editText, null);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initInputUI(Context context) {

        if (InputLog.isEnabled()) {
            InputLog.logKeyEvent("initInputUI() ---> context = ["
                    + context + "]");
        }
        // layoutViews reads the display size from this window manager, so it must be set first.
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        executor = ExecutorHolder.getPrimaryExecutor();
        // inputMode must be known before layoutViews and createLayoutParams, since both size the
        // views by mode.
        inputMode = loadInputMode();

        inputView = LayoutInflater.from(context).inflate(R.layout.layout_input, null);
        handwritingView = (CustomInputView) inputView.findViewById(R.id.CustomInput);
        keyboardView = (CustomKeybroadView) inputView.findViewById(R.id.CustomKeybroad);
        inputLayout = (RelativeLayout) inputView.findViewById(R.id.rl_input);
        assistLayout = (FrameLayout) inputView.findViewById(R.id.fl_assClick);
        // layoutViews also sets screenHeight, which setRootViewHeight needs on the next line.
        layoutViews();
        setRootViewHeight(inputMode);
        // The host layout stays hidden until setOpen(true).
        rootLayout.setVisibility(View.GONE);
        keyboardView.setVisible4CandidateView();
        keyboardView.setInputResultListener(internalListener);
        handwritingView.setInputResultListener(internalListener);

        handlerLayout = (CustomKeybroadRelativeLayout) inputView.findViewById(R.id.rl_handler);
        //切换不同键盘
        if (inputMode == 2) {
            // Mode 2 gets the taller handwriting params, 65% of screen height; any other mode gets
            // the 50% keyboard params.
            rootLayout.addView(inputView, createLayoutParams(2, 0));
        } else {
            rootLayout.addView(inputView, createLayoutParams(3, 0));
        }

        handwritingView.initResource();
        keyboardView.initResource();
        // Zero offsets run layoutViews again at full screen width.
        setOffsets(0, 0);


    }

    public boolean isAssistVisible() {
        return assistLayout.getVisibility() == View.VISIBLE;
    }

    public void setAssistVisible(boolean visible) {
        assistLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void hide() {
        setOpen(false);
    }

    private int leftOffset = 0;
    private int rightOffset = 0;

    int screenHeight;

    /**
     * Sizes come from the default display. inputLayout is 50% or 65% of screen height depending on
     * mode, the keyboard is 50% and handwriting 65%, all at screen width minus both offsets. For
     * example, a 1080x1920 screen with zero offsets gives a 1080x960 keyboard and 1080x1248
     * handwriting.
     */
    private void layoutViews() {
        int width = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        int realWidth = width - leftOffset - rightOffset;
        int height = computeHeight(screenHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(realWidth, height);
        addAlignRule(layoutParams);
        inputLayout.setLayoutParams(layoutParams);

        int keyboardHeight = (int) (screenHeight * 0.5);
        RelativeLayout.LayoutParams keyboardParams = new RelativeLayout.LayoutParams(realWidth, keyboardHeight);
        keyboardView.setLayoutParams(keyboardParams);

        int handwritingHeight = (int) (screenHeight * 0.65);
        RelativeLayout.LayoutParams handwritingParams = new RelativeLayout.LayoutParams(realWidth, handwritingHeight);
        handwritingView.setLayoutParams(handwritingParams);

    }

    /**
     * A zero right offset pins to the right edge even when a left offset is set. A zero left
     * offset with a nonzero right one pins left, and two positive offsets centre. A negative
     * offset with the other one nonzero adds no rule.
     */
    private void addAlignRule(RelativeLayout.LayoutParams layoutParams) {
        if (rightOffset == 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (leftOffset == 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (rightOffset > 0 && leftOffset > 0) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
    }

    private int computeHeight(int screenHeight) {
        return inputMode == 2 ? (int) (screenHeight * 0.65) : (int) (screenHeight * 0.5);
    }

    /**
     * Opens the preferences on first use and returns 0, so the panel always starts in mode 0. The
     * value saved by saveInputMode is not read here.
     */
    public int loadInputMode() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(inputModePrefName,
                    Context.MODE_PRIVATE);
        }
        return 0;
    }

    /**
     * Stores the current inputMode under a key with the same name as the preference file. commit
     * writes synchronously.
     */
    public void saveInputMode() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(inputModePrefName,
                    Context.MODE_PRIVATE);
        }
        preferences.edit().putInt(inputModePrefName, inputMode).commit();
    }

    private boolean opened = false;

    public boolean isOpen() {
        return opened;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setOpen(boolean open) {
        // Compares against the view's actual visibility rather than opened, so repeated calls with
        // the same value return early.
        if (isInputViewVisible() == open) {
            return;
        }

        opened = open;
        if (inputView != null) {
            if (open) {

                Log.e("tab", "点击了3");
                // Opening needs a bound EditText. Without one, a short toast is shown and nothing
                // becomes visible.
                if (m_EditText == null) {
                    Toast.makeText(context, "请指定输入框", Toast.LENGTH_SHORT).show();
                } else {
                    // The params are rebuilt on each open so the size follows the current mode and
                    // offsets.
                    if (inputMode == 2) {
                        rootLayout.updateViewLayout(inputView, createLayoutParams(2, 0));
                    } else {
                        rootLayout.updateViewLayout(inputView, createLayoutParams(3, 0));
                    }
                    inputView.setVisibility(View.VISIBLE);
                    rootLayout.setVisibility(View.VISIBLE);
                    switchMode(inputMode);
                    if (statusListeners != null) {
                        for (InputStatusListener listener : statusListeners) {
                            if (listener != null) {
                                listener.onInputOpen(0);
                            }
                        }
                    }

                }
            } else {
                // Closing discards pending pinyin and clears both views. switchMode(-1) then hides
                // them while leaving inputMode unchanged, so saveInputMode stores the mode that
                // was in use.
                resetInput();
                clearBuffer();
                if (keyboardView != null) {
                    keyboardView.cleanupView();
                }
                if (handwritingView != null) {
                    handwritingView.cleanupView();
                }
                switchMode(-1);
                saveInputMode();
                if (statusListeners != null) {
                    for (InputStatusListener listener : statusListeners) {
                        if (listener != null) {
                            listener.onInputClose(0);
                        }
                    }
                }
                inputView.setVisibility(View.GONE);
                rootLayout.setVisibility(View.GONE);
            }

        }
    }


    private void clearBuffer() {
        pinyinBuffer = new StringBuilder();
    }

    /**
     * Sets the field to its own plain string, which strips the underline spans left by
     * insertUnderlined but keeps the characters. The cursor is restored afterwards because setText
     * moves it.
     */
    private void resetInput() {

        pinyinBuffer = new StringBuilder();
        if (m_EditText != null) {
            int cursorPosition = getCursorPosition();
            String newSql = m_EditText.getText().toString();
            m_EditText.setText(newSql);
            setCursor(cursorPosition);
        }
    }

    public boolean isInputViewVisible() {
        return inputView != null && inputView.getVisibility() == View.VISIBLE;
    }

    /**
     * Resizes the host layout for the current mode without changing which view is shown.
     */
    public void refreshInputMode() {
        if (InputLog.isEnabled()) {
            InputLog.logKeyEvent("changeFragment() ---> "
            );
        }
        setRootViewHeight(inputMode);
    }

    //切换模式
    public void switchMode(int targetInputMode) {

        if (InputLog.isEnabled()) {
            InputLog.logKeyEvent("changeFragment() ---> "
                    + "inputModeNow = [" + targetInputMode + "]");
        }

        // Modes 0, 1, 3 and 4 show the keyboard in that mode, and 2 shows handwriting. Mode 5
        // shows keyboard mode 5 but records inputMode as 1. Any other value hides the whole panel
        // and the view matching the current mode, and keeps inputMode.
        if (targetInputMode == 2) {
            keyboardView.setVisibility(View.INVISIBLE);
            handwritingView.setVisibility(View.VISIBLE);
            handwritingView.changeInputMode(2);
            inputMode = 2;
        } else if (targetInputMode == 0) {
            handwritingView.setVisibility(View.INVISIBLE);
            keyboardView.setVisibility(View.VISIBLE);
            keyboardView.changeMode(0);
            inputMode = 0;
        } else if (targetInputMode == 3) {
            handwritingView.setVisibility(View.INVISIBLE);
            keyboardView.setVisibility(View.VISIBLE);
            keyboardView.changeMode(3);
            inputMode = 3;
        } else if (targetInputMode == 1) {
            handwritingView.setVisibility(View.INVISIBLE);
            keyboardView.setVisibility(View.VISIBLE);
            keyboardView.changeMode(1);
            inputMode = 1;
        } else if (targetInputMode == 4) {
            handwritingView.setVisibility(View.INVISIBLE);
            keyboardView.setVisibility(View.VISIBLE);
            keyboardView.changeMode(4);
            inputMode = 4;
        } else if (targetInputMode == 5) {
            handwritingView.setVisibility(View.INVISIBLE);
            keyboardView.setVisibility(View.VISIBLE);
            keyboardView.changeMode(5);
            inputMode = 1;
        } else {
            inputView.setVisibility(View.INVISIBLE);
            if (inputMode == 2) {
                handwritingView.setVisibility(View.INVISIBLE);
            } else {
                keyboardView.setVisibility(View.INVISIBLE);
            }

        }

        // Runs for every target, including the hide case.
        keyboardView.updateSwitcherType();
    }

    /**
     * event selects the stage. A null event disables the soft keyboard and installs the focus
     * listener but does not open. ACTION_DOWN only disables the soft keyboard. ACTION_UP installs
     * the listener, requests focus and opens. Any other action only rebinds the field.
     */
    public void bindInput(
            final EditText m_EditText2, final MotionEvent event) {

        this.m_EditText = m_EditText2;
        // 一开始点击编辑框的行为
        if (event == null || event.getAction() == MotionEvent.ACTION_DOWN) {
            disableSoftInput(m_EditText2);
        }
        if (event == null || event.getAction() == MotionEvent.ACTION_UP) {
            m_EditText2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (InputLog.isEnabled()) {
                        InputLog.logKeyEvent("onFocusChange() ---> "
                                + "v = [" + v + "], hasFocus = ["
                                + hasFocus + "]");
                    }
                    if (hasFocus) {
                        if (getInputMode() == 0) {
                            setBlankEnable(false);
                        }
                        // On focus, the focused view becomes the bound field and the cursor moves
                        // to the end of its text.
                        m_EditText = (EditText) v;
                        if (!TextUtils.isEmpty(m_EditText.getText())) {
                            int selIndex = m_EditText.getText().length();
                            m_EditText.setSelection(selIndex);
                        }
                        // The captured event decides this. A listener installed with a null event
                        // never opens the panel on focus; it only closes it when focus is lost.
                        if (event != null) {
                            setOpen(true);
                        }
                    } else {
                        setOpen(false);
                    }
                }
            });
        }

        if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
            if (InputLog.isEnabled()) {
                InputLog.logKeyEvent("regiseterInput() ---> "
                        + "requestFocus");
            }
            m_EditText2.requestFocus();
            setOpen(true);
        }
    }

    /**
     * Keeps the system keyboard from showing for this field. On API 10 and lower, the input type
     * is cleared. Otherwise the window hides the soft input and the show-on-focus flag is turned
     * off by reflection, using the older method name below API 16. A failed lookup is printed and
     * ignored. The cast requires the field's context to be an Activity.
     */
    private void disableSoftInput(EditText editText) {
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Activity activity = (Activity) editText.getContext();
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Method setShowSoftInputOnFocus = null;
                if (Build.VERSION.SDK_INT >= 16) {
                    setShowSoftInputOnFocus = EditText.class.getMethod(
                            "setShowSoftInputOnFocus", boolean.class);
                } else {
                    setShowSoftInputOnFocus = EditText.class.getMethod(
                            "setSoftInputShownOnFocus", boolean.class);
                }
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /*
     * 改变键盘窗口所使用的LayoutParams
     */
    private RelativeLayout.LayoutParams createLayoutParams(int inputModeNow,
                                                           int continueKey) {

        // The base params are full width and half height, aligned to the bottom. Modes 2 and 3
        // also resize inputLayout. For example, on 1080x1920 with a right offset of 100, mode 3
        // gives 980 by 960 and mode 2 gives 980 by 1248. Mode 1 uses keyWidth by keyHeight, and
        // any other mode fills the parent.
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight / 2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int realWidth = screenWidth - leftOffset - rightOffset;
        if (inputModeNow == 1) {
            layoutParams.addRule(85);
            layoutParams.width = keyWidth;
            layoutParams.height = keyHeight;
        } else if (inputModeNow == 2) {
            RelativeLayout.LayoutParams inputLayoutParams = new RelativeLayout.LayoutParams(realWidth, (int) (screenHeight * 0.65));
            addAlignRule(inputLayoutParams);
            inputLayout.setLayoutParams(inputLayoutParams);
            layoutParams.width = realWidth;
            layoutParams.height = (int) (screenHeight * 0.65);
        } else if (inputModeNow == 3) {
            RelativeLayout.LayoutParams inputLayoutParams = new RelativeLayout.LayoutParams(realWidth, (int) (screenHeight * 0.5));
            addAlignRule(inputLayoutParams);
            inputLayout.setLayoutParams(inputLayoutParams);
            layoutParams.width = screenWidth - rightOffset - leftOffset;
            layoutParams.height = (int) (screenHeight * 0.5);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return layoutParams;
    }

    /*
     * 返回当前输入模式
     */
    public int getInputMode() {
        return inputMode;
    }

    /*
     * 返回输入框中光标的位置
     * @return m_EditText中光标的位置
     */
    public int getCursorPosition() {
        // Returns -1 with no bound field; setCursor ignores negative targets.
        if (m_EditText != null) {
            return m_EditText.getSelectionStart();
        }
        return -1;
    }

    /*
     * 在输入框中当前光标所在位置插入一段文字
     * @param text 要插入的文字
     */
    public void insertText(final String text) {

        // The data listener hears the text at once, while the edit itself is posted to the handler
        // and runs later.
        if (keyboardDataListener != null) {
            keyboardDataListener.onKeyboardData(text, null);
        }
        InputController.handler.post(new Runnable() {
            @Override
            public void run() {
                if (m_EditText != null) {
                    // The cursor is read inside the posted task, so it reflects edits queued
                    // before this one. The cursor then moves to just after the inserted text.
                    int cPosition = getCursorPosition();
                    // 把光标放在插入的文字的后面
                    InputLog.debug("controller", m_EditText.getText().toString());
                    InputLog.debug("controller", getCursorPosition() + "");
                    m_EditText.getText().insert(getCursorPosition(), text);
                    setCursor(cPosition + text.length());
                }
            }
        });


    }

    /**
     * Wraps the text in an underline tag parsed by Html.fromHtml, so pending pinyin looks
     * different from committed text. resetInput strips the span later.
     */
    public void insertUnderlined(final String text) {
        if (keyboardDataListener != null) {
            keyboardDataListener.onKeyboardData(text, null);
        }
        InputController.handler.post(new Runnable() {
            @Override
            public void run() {
                if (m_EditText != null) {
                    int cPosition = getCursorPosition();
                    // 把光标放在插入的文字的后面
                    m_EditText.getText().insert(getCursorPosition(), Html.fromHtml("<u>" + text.toString() + "</u>"));
                    setCursor(cPosition + 1);
                }
            }
        });
    }

    /*
     * 在输入框中当前光标所在位置插入一段文字
     * @param text 要插入的文字
     */
    public void commitText(final String text) {

        // Passes the pending pinyin length so the listener knows how many characters the commit
        // replaces.
        if (keyboardDataListener != null) {
            keyboardDataListener.onKeyboardData(text, pinyinBuffer.length());
        }

        InputController.handler.post(new Runnable() {
            @Override
            public void run() {
                if (m_EditText != null) {
                    // Deletes one character left of the cursor for each pending pinyin character,
                    // which removes the underlined pinyin before the chosen text goes in. For
                    // example, a two-letter buffer removes two characters and then inserts the
                    // word.
                    if (pinyinBuffer != null) {
                        for (int n = 0; n < pinyinBuffer.length(); n++) {
                            deleteBackward();
                        }
                    }

                    pinyinBuffer = new StringBuilder();
                    int cPosition = getCursorPosition();
                    // 把光标放在插入的文字的后面
                    m_EditText.getText().insert(getCursorPosition(),
                            text);
                    // Null or empty text leaves the cursor where the deletions put it.
                    if (text != null && !text.equals("")) {
                        setCursor(cPosition + text.length());
                    } else {
                        setCursor(cPosition);
                    }
                    // Re-enables the blank key, which the focus listener disables in mode 0.
                    keyboardView.setBlankEnable(true);
                }
            }
        });

    }

    /*
     * 删除输入框中当前光标左侧一个文字
     */
    public void deleteChar() {

        // Listeners get DEL before the field changes, even when nothing ends up deleted.
        notifyEditorAction("DEL");
        Log.e("TAGPENG", "deleteText");
        if (m_EditText != null) {
            if (!TextUtils.isEmpty(m_EditText.getText().toString())) {

                int cPosition = getCursorPosition();
                // 光标已经处于最前端
                if (cPosition < 1) {
                    return;
                }
                m_EditText
                        .getText()
                        .delete(getCursorPosition() - 1,
                                getCursorPosition());
                setCursor(cPosition - 1);
                // In mode 0 with pending pinyin, the last pinyin letter is dropped and candidates
                // are queried again on the executor. Otherwise, in mode 0 or 2, candidates come
                // from the last character of the text.
                if (inputMode == 0 && !TextUtils.isEmpty(pinyinBuffer)) {
                    // 如果缓存区容器不为空，去掉目标文字的一位拼音或者字符并反馈
                    pinyinBuffer.delete(pinyinBuffer.length() - 1, pinyinBuffer.length());
                    pendingPinyin = pinyinBuffer.toString();
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            refreshCandidates();
                        }
                    });
                } else if (inputMode == 0 || inputMode == 2) {
                    lookupLastChar();
                }

            } else {
                // An empty field clears the candidates.
                instance.updateCandidates(null);
            }
        }

    }

    /*
     * 查询最右侧字符的联想词
     */
    private void lookupLastChar() {
        if (m_EditText == null) {
            return;
        }
        // Uses the last character of the whole text, wherever the cursor is. Empty text clears the
        // candidates.
        String value = m_EditText.getText().toString();
        if (value != null && value.length() > 0) {
            lookupCandidates(value.substring(value.length() - 1, value.length()));
        } else {
            instance.updateCandidates(null);
        }
    }

    /*
     * 查询某个词语的联想是
     * @param text 要查询的词语
     */
    public void lookupCandidates(final String text) {

        // A running lookup is interrupted. Each result is posted to the handler and shown only if
        // its thread is still lookupThread, so a slow older result never overwrites a newer one.
        if (lookupThread != null && lookupThread.isAlive()) {
            lookupThread.interrupt();
        }
        lookupThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Thread self = Thread.currentThread();
                String thinkpoi = InputEngine.getInstance(context).thinkPoi(
                        text);
                // A null or empty result becomes null, which clears the candidate view.
                final char[] candidates = TextUtils.isEmpty(thinkpoi) ? null : thinkpoi.toCharArray();
                InputController.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (lookupThread == self) {
                            instance.updateCandidates(candidates);
                        }
                    }
                });
            }
        });
        lookupThread.start();
    }

    /**
     * Delete the input at the location of the cursor before it.
     */
    public void deleteBackward() {
        // Deletes the character left of the cursor and moves the cursor back one; commitText calls
        // it once per pending pinyin character.
        if (m_EditText != null
                && !TextUtils.isEmpty(m_EditText.getText().toString())) {
            int cPosition = getCursorPosition();
            m_EditText.getText().delete(getCursorPosition() - 1,
                    getCursorPosition());
            setCursor(cPosition - 1);
        }
    }

    /*
     * 设置光标位置
     * @param position 要设置的位置
     */
    public void setCursor(int position) {
        if (m_EditText != null) {
            // Out-of-range positions are ignored, so moving past either end leaves the cursor
            // where it is.
            if (position >= 0 && position <= m_EditText.getText().length()) {
                m_EditText.setSelection(position);
            }
        }
    }

    public void moveCursorLeft() {
        // In mode 0, the cursor keys are blocked while pinyin is pending. This keeps the cursor
        // right after the underlined pinyin that commitText deletes backwards.
        if (inputMode == 0) {
            if (!TextUtils.isEmpty(pinyinBuffer)) {
                return;
            }
        }
        if (m_EditText != null) {
            setCursor(getCursorPosition() - 1);
        }
    }

    public void moveCursorRight() {
        if (inputMode == 0) {
            if (!TextUtils.isEmpty(pinyinBuffer)) {
                return;
            }
        }
        if (m_EditText != null) {
            setCursor(getCursorPosition() + 1);
        }
    }

    /**
     * 更新联想词汇
     *
     * @param value 联想词汇
     */
    public void updateCandidates(char[] value) {
        // Candidates go to whichever view the current mode shows, and null clears them.
        if (inputMode == 2) {
            handwritingView.updateWords(value);
        } else {
            keyboardView.updateWords(value);

        }

    }

    /**
     * 更新联想词汇
     */

    private void refreshCandidates() {
        queryCandidates();
    }

    /**
     * Uses the newest pendingPinyin. A null result leaves the shown candidates as they are.
     */
    private void queryCandidates() {
        String candidates = null;
        candidates = InputEngine.getInstance(context).lookupPinyin(
                pendingPinyin);
        if (candidates != null) {
            updateCandidates(candidates.toCharArray());
        }
    }

    /**
     * New offsets re-lay out the views at once. The host params from createLayoutParams pick them
     * up only on the next open.
     */
    public void setOffsets(int leftOffset2, int rightOffset2) {
        leftOffset = leftOffset2;
        rightOffset = rightOffset2;
        layoutViews();
    }

    public void removeInputView() {
        rootLayout.removeView(inputView);
    }

    public void setBlankEnable(boolean enable) {
        keyboardView.setBlankEnable(enable);
    }

    /**
     * Clears isRunning so a later start builds the engine and UI again. An open panel is closed
     * first, so its listeners get onInputClose and the mode is saved.
     */
    public void destroy() {
        isRunning = false;

        if (isInputViewVisible())
            setOpen(false);
        if (executor != null && executor.isShutdown()) {
            executor.shutdown();
        }
        saveInputMode();
        if (keyboardView != null) {
            keyboardView.cleanup();
        }
        if (handwritingView != null) {
            handwritingView.cleanup();
        }
        // Takes the panel out of the host layout, so start must add it again before it can show.
        removeInputView();
    }


    public void attach(EditText editText, MotionEvent event) {
        bindInput(editText, event);
    }

    /**
     * For the host's key handling. Back closes a visible panel and reports the key as consumed;
     * anything else returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isInputViewVisible()) {
            setOpen(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The view must be a RelativeLayout. setRootViewHeight casts its params to
     * FrameLayout.LayoutParams, so its parent must be a FrameLayout.
     */
    public void setRootView(View rootView) {
        this.rootLayout = (RelativeLayout) rootView;
    }

    /**
     * Mode 0 uses 50% of screenHeight, mode 2 uses 65%, and every other mode uses 39%. For a
     * height of 1920 that gives 960, 1248 and 748. screenHeight comes from layoutViews and is 0
     * before that runs.
     */
    private void setRootViewHeight(int targetInputMode) {
        if (InputLog.isEnabled()) {
            InputLog.logKeyEvent("setRootViewHeight() ---> "
                    + "inputModeNow = [" + targetInputMode + "]");
        }
        int windowHeight = 0;
        if (targetInputMode == 0) {
            windowHeight = (int) (screenHeight * 0.5);
        } else if (targetInputMode == 2) {
            windowHeight = (int) (screenHeight * 0.65);
        } else {
            windowHeight = (int) (screenHeight * 0.39);
        }


        FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) rootLayout
                .getLayoutParams();

        rootLayoutParams.height = windowHeight;
        rootLayout.setLayoutParams(rootLayoutParams);
    }

    /**
     * Passes the bound field, which may be null, along with the action name.
     */
    public void notifyEditorAction(String action) {
        if (editorActionListener != null) {
            editorActionListener.onEditorAction(m_EditText, action);
        }
    }


    @Override
    public void onClick(View v) {

    }


}
