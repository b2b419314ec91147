/*
 * An on-screen keyboard view that builds a letter keyboard and a separate numeric pad from two
 * inflated layouts, and sends every key press to an InputResultListener or to the InputPanel
 * singleton. Clicks from all keys go through the single onClick, which maps a view id to a
 * LetterKey, DigitKey or NumpadKey ordinal and reads the text to send from a string array at that
 * index. The integer inputMode decides which array and which listener callback a letter press
 * uses; changeMode and changeInputMode update it along with the key labels. The attribute-set
 * constructor builds the views, and initResource must then run before the keys do anything,
 * because it registers most click listeners and loads the label arrays. Candidate words shown
 * above the keys live in a CandidateAdapter2: updateWords refreshes it through a handler post, and
 * paging runs on an executor that cleanup shuts down.
 */
package com.meldeza.android.welink.control.input.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldeza.android.welink.control.input.CandidateAdapter2;
import com.meldeza.android.welink.control.input.ExecutorHolder;
import com.meldeza.android.welink.control.input.InputController;
import com.meldeza.android.welink.control.input.InputLog;
import com.meldeza.android.welink.control.input.InputPanel;
import com.meldeza.android.welink.control.input.R;
import com.meldeza.android.welink.control.input.listener.InputResultListener;

import java.util.concurrent.ExecutorService;

/**
 * Registers itself as the click listener for every key of both layouts, so onClick holds all key
 * handling.
 */
public class CustomKeybroadView extends LinearLayout implements View.OnClickListener {

  /**
   * Divider view of the letter layout; setLineColor colours it together with numKeyboardLine so
   * both keyboards match.
   */
  private View keyboardLine;
  private View numKeyboardLine;
  private LinearLayout candidateLayout;
  /**
   * Receives every key result; onClick ignores all clicks while this is null, and changeMode calls
   * it without a null check, so it must be set before any mode change.
   */
  private InputResultListener resultListener;
  /**
   * Created in initView with an empty char array; updateWords replaces its characters, and
   * nextLine and previousLine page through them.
   */
  private CandidateAdapter2 candidateAdapter;
  /**
   * Taken from ExecutorHolder in initView; candidate paging runs on it, and cleanup shuts it down.
   */
  private ExecutorService executor;
  public static int returnError = 0;
  /**
   * Status passed with every key sent from this class; each send shown here passes returnSuccess
   * (1).
   */
  public static int returnSuccess = 1;
  /** 普通 */
  public static final int KeyBorad_CommonKey = 1;
  /** 退格键 */
  public static final int KeyBorad_BackKey = 2;
  /** 最左边 */
  public static final int KeyBorad_Focus_Left = 3;
  /** 最右边 */
  public static final int KeyBorad_Focus_Right = 4;
  /** 候选词翻页按钮 */
  public ImageView bt_keyboard_candidateLeft, bt_keyboard_candidateRight;
  /** 候选词区域 */
  private GridView candidateGrid;
  /** Q:0,W:1,E:2,R:3,T:4,Y:5,U:6,I:7,O:8,P:9 */
  private Button keyQ, keyW, keyE, keyR, keyT, keyY, keyU, keyI, keyO, keyP;
  /** A:0,S:1,D:2,F:3,G:4,H:5,J:6,K:7,L:8 */
  private Button keyA, keyS, keyD, keyF, keyG, keyH, keyJ, keyK, keyL;
  /** Z:0,X:1,C:2,V:3,B:4,N:5,M:6 */
  private Button keyZ, keyX, keyC, keyV, keyB, keyN, keyM;
  /** 删除按钮 */
  private ImageView deleteButton;
  /** 大小写按钮 */
  private ImageButton capsButton;
  /** 中英文按钮 */
  private Button chineseEnglishButton;
  /** 空格按钮 */
  private ImageButton blankButton;
  /** 左移光标 按钮 */
  private ImageButton cursorLeftButton;
  /** 右移光标 按钮 */
  private ImageButton cursorRightButton;
  /** 关闭按钮 */
  private ImageButton closeButton;
  /** 输入模式切换 */
  private CustomSwitcher inputModeSwitcher;
  /**
   * The bt_keyboard_enter key; its click asks InputPanel for an "ENTER" editor action.
   */
  private Button enterButton;
  /** 当前输入模式: 0 中文, 1 英文小写, 3 数字键盘, 4 英文大写, 5 带数字行; -1 表示尚未设置. */
  private int inputMode = -1;
  /** 上一个模式，用于切换回去. -1 表示没有上一个模式. */
  private int lastMode = -1;

  /**
   * Background of the letter keyboard; setBackColor colours it and numKeyboardBg together.
   */
  private LinearLayout keyboardBody;
  private LinearLayout numKeyboardBg;
  /**
   * ll_Wash in the letter layout, the strip that holds the candidate grid; setTopColor colours it
   * and the numeric pad's ll_Wash.
   */
  private LinearLayout washLayout;
  private LinearLayout numWashLayout;

  public InputResultListener getInputResultListener() {
    return resultListener;
  }

  /**
   * Until this is called, onClick returns before doing anything, so even the close and delete keys
   * do nothing.
   */
  public void setInputResultListener(InputResultListener resultListener) {
    this.resultListener = resultListener;
  }// 用于返回给用户的结果集 设置代理 监听输入法 按下不同按键时的回调.

  public void setBlankEnable(boolean flag) {
  }

  /**
   * Colours both keyboards at once so the colour stays the same when mode 3 swaps in the numeric
   * pad; it needs the fields set by the attribute-set constructor.
   */
  public void setBackColor(int color) {
    keyboardBody.setBackgroundColor(color);
    numKeyboardBg.setBackgroundColor(color);
  }

  public void setTopColor(int color) {
    washLayout.setBackgroundColor(color);
    numWashLayout.setBackgroundColor(color);
  }

  public void setLineColor(int color) {
    keyboardLine.setBackgroundColor(color);
    numKeyboardLine.setBackgroundColor(color);
  }

  /**
   * Inflated root of the letter layout, attached to this view in the constructor.
   */
  private View keyboardView;
  /**
   * Letter key section inside keyboardParent; num_back puts it back after the numeric pad was
   * shown.
   */
  private View wordKeyboardView;
  /** 数字键盘. */
  private View numKeyboardView;
  /**
   * Container whose only child is swapped between wordKeyboardView and numKeyboardView.
   */
  private LinearLayout keyboardParent;

  /**
   * Inflates nothing and never calls initView, so every view field stays null; the other methods
   * rely on the attribute-set constructor.
   */
  public CustomKeybroadView(Context context) {
    super(context);
  }

  /**
   * Inflates both layouts without a parent, but attaches only the letter layout; the numeric pad
   * stays detached until changeMode(3) adds it to keyboardParent.
   */
  public CustomKeybroadView(Context context, AttributeSet attrs) {
    super(context, attrs);
    keyboardView =
        LayoutInflater.from(context).inflate(R.layout.layout_keyborad_input, null);
    numKeyboardView = LayoutInflater.from(context).inflate(R.layout.layout_numboard, null);

    // This must happen before initView, which finds candidateLayout through this view's own
    // findViewById and so only reaches views already attached.
    addView(keyboardView, new LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT));
    // initResource is not called here; the owner must call it afterwards to register the letter
    // key listeners and load the label arrays.
    initView();
    initNumBoard();
  }

  /**
   * 初始化数字键盘.
   */
  private void initNumBoard() {
    // The lookups go through numKeyboardView, so its ll_Wash is a different view from the letter
    // layout's view with the same id.
    numKeyboardLine = numKeyboardView.findViewById(R.id.num_keyboard_line);
    numKeyboardBg = (LinearLayout) numKeyboardView.findViewById(R.id.num_keyboardcolor);
    numWashLayout = (LinearLayout) numKeyboardView.findViewById(R.id.ll_Wash);

    // Each numeric pad key is mapped in onClick to a NumpadKey whose ordinal indexes numpadChars;
    // for example num_comma becomes num1, ordinal 0, and sends ",".
    numKeyboardView.findViewById(R.id.num_comma).setOnClickListener(this);
    numKeyboardView.findViewById(R.id.num_one).setOnClickListener(this);
    numKeyboardView.findViewById(R.id.num_two).setOnClickListener(this);
    numKeyboardView.findViewById(R.id.num_three).setOnClickListener(this);
    numKeyboardView.findViewById(R.id.num_mail).setOnClickListener(this);
    numKeyboardView.findViewById(R.id.num_sign).setOnClickListener(this);
    numKeyboardView.findViewById(R.id.num_four).setOnClickListener(this);
    numKeyboardView.findViewById(R.id.num_five).setOnClickListener(this);
    numKeyboardView.findViewById(R.id.num_six).setOnClickListener(this);
    numKeyboardView.findViewById(R.id.num_mark).setOnClickListener(this);

    numKeyboardView.findViewById(R.id.num_seven).setOnClickListener(this);
    numKeyboardView.findViewById(R.id.num_eight).setOnClickListener(this);
    numKeyboardView.findViewById(R.id.num_nine).setOnClickListener(this);
    numKeyboardView.findViewById(R.id.num_blank).setOnClickListener(this);
    numKeyboardView.findViewById(R.id.num_zero).setOnClickListener(this);
    numKeyboardView.findViewById(R.id.num_spot).setOnClickListener(this);
    // num_complete, num_delete and num_close share their onClick branches with the letter
    // keyboard's enter, delete and close keys.
    numKeyboardView.findViewById(R.id.num_complete).setOnClickListener(this);
    numKeyboardView.findViewById(R.id.num_delete).setOnClickListener(this);
    numKeyboardView.findViewById(R.id.num_close).setOnClickListener(this);
  }

  /**
   * 显示数字键行, 并禁用部分按键.
   */
  private void showNumberKeys() {
    // findViewById searches this view's attached children, so it reaches the letter layout's
    // ll_Wash and not the detached numeric pad's.
    findViewById(R.id.ll_Wash).setVisibility(View.GONE);
    findViewById(R.id.ll_keyboard_numbers).setVisibility(View.VISIBLE);
    findViewById(R.id.bt_keyboard_I)
        .setBackgroundResource(R.drawable.selector_border_corner_bg_unclick);
    findViewById(R.id.bt_keyboard_O)
        .setBackgroundResource(R.drawable.selector_border_corner_bg_unclick);
    findViewById(R.id.bt_keyboard_inputMode)
        .setBackgroundResource(R.drawable.selector_border_corner_bg_unclick);
    findViewById(R.id.bt_keyboard_I).setClickable(false);
    findViewById(R.id.bt_keyboard_O).setClickable(false);
    findViewById(R.id.bt_keyboard_inputMode).setClickable(false);
    findViewById(R.id.bt_keyboard_close).setClickable(false);
    keyI.setTextColor(getResources().getColor(R.color.ui_bg_input_unclick_text_gray));
    keyO.setTextColor(getResources().getColor(R.color.ui_bg_input_unclick_text_gray));
    inputModeSwitcher
        .changeTextColor(getResources().getColor(R.color.ui_bg_input_unclick_text_gray));

    // The number row keys get their listener only here, so they send nothing before mode 5 has
    // been shown; sendDigitKey also checks for mode 5.
    findViewById(R.id.bt_keyboard_1).setOnClickListener(this);
    findViewById(R.id.bt_keyboard_2).setOnClickListener(this);
    findViewById(R.id.bt_keyboard_3).setOnClickListener(this);
    findViewById(R.id.bt_keyboard_4).setOnClickListener(this);
    findViewById(R.id.bt_keyboard_5).setOnClickListener(this);
    findViewById(R.id.bt_keyboard_6).setOnClickListener(this);
    findViewById(R.id.bt_keyboard_7).setOnClickListener(this);
    findViewById(R.id.bt_keyboard_8).setOnClickListener(this);
    findViewById(R.id.bt_keyboard_9).setOnClickListener(this);
    findViewById(R.id.bt_keyboard_0).setOnClickListener(this);
  }

  /**
   * Switches the mode that decides what letter keys send, notifies the listener, and remembers the
   * previous mode in lastMode for num_back. Returns early on the current mode, so lastMode changes
   * only on a real switch. Mode 0 shows keybroad_sWords labels with caps disabled; mode 1 shows
   * the same labels with caps enabled and unselected; mode 4 shows keybroad_words with caps
   * selected; mode 3 swaps in the numeric pad. Another value, such as -1, only updates the
   * listener, the fields and the 中/英 text.
   */
  public void changeMode(int mode) {
    if (mode == inputMode) return;
    // For example, going 1 → 3 stores lastMode = 1, so num_back later calls changeMode(1); if the
    // numeric pad was opened first, lastMode is -1 and num_back then sets inputMode to -1.
    lastMode = inputMode;
    if (mode == 0) {
      capsButton.setImageDrawable(getContext().getResources().getDrawable(
          R.drawable.keyboard_normal));
      capsButton.setClickable(false);
      setSecondaryLabels();
    } else if (mode == 1) {
      capsButton.setImageDrawable(getContext().getResources().getDrawable(
          R.drawable.selector_for_captial));
      capsButton.setClickable(true);
      capsButton.setSelected(false);
      setSecondaryLabels();
    } else if (mode == 3) {
      // 当前是数字模式
      keyboardParent.removeAllViews();
      keyboardParent.addView(numKeyboardView, new LayoutParams(LayoutParams.MATCH_PARENT,
          LayoutParams.MATCH_PARENT));
    }
    if (mode == 4) {
      setKeyLabels();
      capsButton.setSelected(true);
    }
    resultListener.onInputModeChanged(mode);
    // Assigned before updateChineseEnglishText, which reads inputMode to choose which character to
    // enlarge.
    inputMode = mode;
    updateChineseEnglishText();
  }

  /**
   * 切换 英文/数字/中文 等模式, 大写和小写都在这里.
   */
  public void changeInputMode(int mode) {
    if (mode == 0) {
      if (inputMode == 4
          || inputMode == 1) {
        setSecondaryLabels();
      } else {
        setSecondaryLabels();
        updateArrowIcons();
      }
    } else if (mode == 4) {
      if (inputMode == 0
          || inputMode == 1) {
        setKeyLabels();
      } else {
        setKeyLabels();
        updateArrowIcons();
      }
    } else if (mode == 1) {
      if (inputMode == 4
          || inputMode == 0) {
        setKeyLabels();
      } else {
        setKeyLabels();
        updateArrowIcons();
      }
    } else if (mode == 3) {
      setDigitLabels();
      updateArrowIcons();
    } else if (mode == 5) {
      if (inputMode == 4
          || inputMode == 0) {
        setKeyLabels();
      } else {
        setKeyLabels();
        updateArrowIcons();
      }
      showNumberKeys();
    }
    inputMode = mode;
  }

  /**
   * 左右光标按钮的图标.
   */
  private void updateArrowIcons() {
    cursorLeftButton.setImageDrawable(getResources()
        .getDrawable(keybroad_drawable[2]));
    cursorRightButton.setImageDrawable(getResources().getDrawable(
        keybroad_drawable[3]));
  }

  /**
   * 按键显示 keybroad_words 中的字母.
   */
  private void setKeyLabels() {
    keyQ.setText(keybroad_words[0]);
    keyW.setText(keybroad_words[1]);
    keyE.setText(keybroad_words[2]);
    keyR.setText(keybroad_words[3]);
    keyT.setText(keybroad_words[4]);
    keyY.setText(keybroad_words[5]);
    keyU.setText(keybroad_words[6]);
    keyI.setText(keybroad_words[7]);
    keyO.setText(keybroad_words[8]);
    keyP.setText(keybroad_words[9]);
    keyA.setText(keybroad_words[10]);
    keyS.setText(keybroad_words[11]);
    keyD.setText(keybroad_words[12]);
    keyF.setText(keybroad_words[13]);
    keyG.setText(keybroad_words[14]);
    keyH.setText(keybroad_words[15]);
    keyJ.setText(keybroad_words[16]);
    keyK.setText(keybroad_words[17]);
    keyL.setText(keybroad_words[18]);
    keyZ.setText(keybroad_words[19]);
    keyX.setText(keybroad_words[20]);
    keyC.setText(keybroad_words[21]);
    keyV.setText(keybroad_words[22]);
    keyB.setText(keybroad_words[23]);
    keyN.setText(keybroad_words[24]);
    keyM.setText(keybroad_words[25]);
  }

  /**
   * 按键显示 keybroad_sWords 中的字母.
   */
  private void setSecondaryLabels() {
    keyQ.setText(keybroad_sWords[0]);
    keyW.setText(keybroad_sWords[1]);
    keyE.setText(keybroad_sWords[2]);
    keyR.setText(keybroad_sWords[3]);
    keyT.setText(keybroad_sWords[4]);
    keyY.setText(keybroad_sWords[5]);
    keyU.setText(keybroad_sWords[6]);
    keyI.setText(keybroad_sWords[7]);
    keyO.setText(keybroad_sWords[8]);
    keyP.setText(keybroad_sWords[9]);
    keyA.setText(keybroad_sWords[10]);
    keyS.setText(keybroad_sWords[11]);
    keyD.setText(keybroad_sWords[12]);
    keyF.setText(keybroad_sWords[13]);
    keyG.setText(keybroad_sWords[14]);
    keyH.setText(keybroad_sWords[15]);
    keyJ.setText(keybroad_sWords[16]);
    keyK.setText(keybroad_sWords[17]);
    keyL.setText(keybroad_sWords[18]);
    keyZ.setText(keybroad_sWords[19]);
    keyX.setText(keybroad_sWords[20]);
    keyC.setText(keybroad_sWords[21]);
    keyV.setText(keybroad_sWords[22]);
    keyB.setText(keybroad_sWords[23]);
    keyN.setText(keybroad_sWords[24]);
    keyM.setText(keybroad_sWords[25]);
  }

  /**
   * 按键显示数字和符号.
   */
  private void setDigitLabels() {
    keyQ.setText(keybroad_number[0]);
    keyW.setText(keybroad_number[1]);
    keyE.setText(keybroad_number[2]);
    keyR.setText(keybroad_number[3]);
    keyT.setText(keybroad_number[4]);
    keyY.setText(keybroad_number[5]);
    keyU.setText(keybroad_number[6]);
    keyI.setText(keybroad_number[7]);
    keyO.setText(keybroad_number[8]);
    keyP.setText(keybroad_number[9]);
    keyA.setText(keybroad_number[10]);
    keyS.setText(keybroad_number[11]);
    keyD.setText(keybroad_number[12]);
    keyF.setText(keybroad_number[13]);
    keyG.setText(keybroad_number[14]);
    keyH.setText(keybroad_number[15]);
    keyJ.setText(keybroad_number[16]);
    keyK.setText(keybroad_number[17]);
    keyL.setText(keybroad_number[18]);
    keyZ.setText(keybroad_number[19]);
    keyX.setText(keybroad_number[20]);
    keyC.setText(keybroad_number[21]);
    keyV.setText(keybroad_number[22]);
    keyB.setText(keybroad_number[23]);
    keyN.setText(keybroad_number[24]);
    keyM.setText(keybroad_number[25]);
  }

  /**
   * Labels for modes 4, 5 and changeInputMode(1), and the text sent in mode 4; the blank key reads
   * index 26, so the array needs 27 entries.
   */
  public String[] keybroad_words;
  /**
   * Labels for changeMode 0 and 1, and the text sent in those modes; like keybroad_words it is
   * read up to index 26.
   */
  public String[] keybroad_sWords;
  /**
   * Read with DigitKey ordinals 0–9 for the number row and with letter ordinal + 10 in mode 5; for
   * example Q (ordinal 0) reads index 10 and blank (ordinal 26) reads index 36, so 37 entries are
   * needed.
   */
  public String[] keybroad_sWords_numbers;
  /**
   * Resource ids resolved by resolveDrawableIds; entries 2 and 3 are the left and right cursor
   * icons.
   */
  public int[] keybroad_drawable;
  /**
   * 27 entries, indexed by LetterKey ordinal in mode 3; for example W (ordinal 1) sends "2".
   */
  public static String keybroad_number[] =
      {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", ",", ";",
          "-", "!", "~", "@", "#", "&", "*", "(", ")", "<", ">",
          "?", ".", "/", " "};

  /**
   * 注册点击事件, 并读取文本和图标资源.
   */
  public void initResource() {
    bt_keyboard_candidateLeft.setOnClickListener(this);
    bt_keyboard_candidateRight.setOnClickListener(this);
    keyQ.setOnClickListener(this);
    keyW.setOnClickListener(this);
    keyE.setOnClickListener(this);
    keyR.setOnClickListener(this);
    keyT.setOnClickListener(this);
    keyY.setOnClickListener(this);
    keyU.setOnClickListener(this);
    keyI.setOnClickListener(this);
    keyO.setOnClickListener(this);
    keyP.setOnClickListener(this);
    keyA.setOnClickListener(this);
    keyS.setOnClickListener(this);
    keyD.setOnClickListener(this);
    keyF.setOnClickListener(this);
    keyG.setOnClickListener(this);
    keyH.setOnClickListener(this);
    keyJ.setOnClickListener(this);
    keyK.setOnClickListener(this);
    keyL.setOnClickListener(this);
    keyZ.setOnClickListener(this);
    keyX.setOnClickListener(this);
    keyC.setOnClickListener(this);
    keyV.setOnClickListener(this);
    keyB.setOnClickListener(this);
    keyN.setOnClickListener(this);
    keyM.setOnClickListener(this);
    capsButton.setOnClickListener(this);
    blankButton.setOnClickListener(this);
    cursorLeftButton.setOnClickListener(this);
    cursorRightButton.setOnClickListener(this);
    closeButton.setOnClickListener(this);
    inputModeSwitcher.setOnClickListener(this);
    deleteButton.setOnClickListener(this);
    enterButton.setOnClickListener(this);

    keybroad_words = getResources().getStringArray(R.array.keybroad_words);
    keybroad_sWords = getResources().getStringArray(R.array.keybroad_sWords);
    keybroad_sWords_numbers =
        getResources().getStringArray(R.array.keybroad_sWords_numbers);
    keybroad_drawable = resolveDrawableIds(R.array.keybroad_drawable);
  }

  /**
   * 读取资源数组中的 drawable id.
   */
  private int[] resolveDrawableIds(int drawableIdsResId) {
    TypedArray typedArray = getResources().obtainTypedArray(drawableIdsResId);
    int[] drawableIds = new int[typedArray.length()];
    for (int i = 0; i < drawableIds.length; i++) {
      drawableIds[i] = typedArray.getResourceId(i, 0);
    }
    // The ids are copied out first because a TypedArray must not be read after recycle.
    typedArray.recycle();
    return drawableIds;
  }

  /**
   * Finds all the letter layout views and builds the candidate adapter; it is public, but it
   * expects keyboardView and numKeyboardView to have been inflated already.
   */
  public void initView() {
    executor = ExecutorHolder.getTertiaryExecutor();
    keyboardBody = (LinearLayout) keyboardView.findViewById(R.id.ll_keyboard);
    washLayout = (LinearLayout) keyboardView.findViewById(R.id.ll_Wash);
    keyboardLine = keyboardView.findViewById(R.id.keyboard_line);
    // 候选词汇区域-start
    bt_keyboard_candidateLeft =
        (ImageView) keyboardView.findViewById(R.id.bt_keyboard_candidateLeft);
    bt_keyboard_candidateRight =
        (ImageView) keyboardView.findViewById(R.id.bt_keyboard_candidateRight);
    candidateGrid = (GridView) keyboardView.findViewById(R.id.gv_keyboard_candidate);
    // Both paging buttons start disabled.
    bt_keyboard_candidateLeft.setEnabled(false);
    bt_keyboard_candidateRight.setEnabled(false);
    candidateAdapter = new CandidateAdapter2(getContext(), new char[] {});
    // Gives the adapter a reference back to this view.
    candidateAdapter.setKeyboardView(this);
    candidateGrid.setAdapter(candidateAdapter);
    // 候选词汇区域--end
    keyboardParent = (LinearLayout) keyboardView.findViewById(R.id.keyboard_parent);
    wordKeyboardView = keyboardView.findViewById(R.id.word_keyboard);
    // num_change and num_back are wired here, while the other numeric pad keys are wired in
    // initNumBoard.
    keyboardView.findViewById(R.id.num_change).setOnClickListener(this);
    numKeyboardView.findViewById(R.id.num_back).setOnClickListener(this);
    keyboardView.findViewById(R.id.keyboard_enter).setOnClickListener(this);

    keyQ = (Button) keyboardView.findViewById(R.id.bt_keyboard_Q);
    keyW = (Button) keyboardView.findViewById(R.id.bt_keyboard_W);
    keyE = (Button) keyboardView.findViewById(R.id.bt_keyboard_E);
    keyR = (Button) keyboardView.findViewById(R.id.bt_keyboard_R);
    keyT = (Button) keyboardView.findViewById(R.id.bt_keyboard_T);
    keyY = (Button) keyboardView.findViewById(R.id.bt_keyboard_Y);
    keyU = (Button) keyboardView.findViewById(R.id.bt_keyboard_U);
    keyI = (Button) keyboardView.findViewById(R.id.bt_keyboard_I);
    keyO = (Button) keyboardView.findViewById(R.id.bt_keyboard_O);
    keyP = (Button) keyboardView.findViewById(R.id.bt_keyboard_P);
    deleteButton = (ImageView) keyboardView.findViewById(R.id.bt_keyboard_DELETE);

    keyA = (Button) keyboardView.findViewById(R.id.bt_keyboard_A);
    keyS = (Button) keyboardView.findViewById(R.id.bt_keyboard_S);
    keyD = (Button) keyboardView.findViewById(R.id.bt_keyboard_D);
    keyF = (Button) keyboardView.findViewById(R.id.bt_keyboard_F);
    keyG = (Button) keyboardView.findViewById(R.id.bt_keyboard_G);
    keyH = (Button) keyboardView.findViewById(R.id.bt_keyboard_H);
    keyJ = (Button) keyboardView.findViewById(R.id.bt_keyboard_J);
    keyK = (Button) keyboardView.findViewById(R.id.bt_keyboard_K);
    keyL = (Button) keyboardView.findViewById(R.id.bt_keyboard_L);
    inputModeSwitcher =
        (CustomSwitcher) keyboardView.findViewById(R.id.bt_keyboard_inputMode);

    keyZ = (Button) keyboardView.findViewById(R.id.bt_keyboard_Z);
    keyX = (Button) keyboardView.findViewById(R.id.bt_keyboard_X);
    keyC = (Button) keyboardView.findViewById(R.id.bt_keyboard_C);
    keyV = (Button) keyboardView.findViewById(R.id.bt_keyboard_V);
    keyB = (Button) keyboardView.findViewById(R.id.bt_keyboard_B);
    keyN = (Button) keyboardView.findViewById(R.id.bt_keyboard_N);
    keyM = (Button) keyboardView.findViewById(R.id.bt_keyboard_M);

    capsButton = (ImageButton) keyboardView.findViewById(R.id.bt_keyboard_captial);
    chineseEnglishButton = (Button) keyboardView.findViewById(R.id.change_word);
    chineseEnglishButton.setOnClickListener(this);
    // chineseEnglishButton must be assigned first; with inputMode still -1 the default branch
    // enlarges "中/".
    updateChineseEnglishText();
    blankButton = (ImageButton) keyboardView.findViewById(R.id.bt_keyboard_BLANK);
    cursorLeftButton =
        (ImageButton) keyboardView.findViewById(R.id.bt_keyboard_cursorLeft);
    cursorRightButton =
        (ImageButton) keyboardView.findViewById(R.id.bt_keyboard_cursorRight);
    closeButton = (ImageButton) keyboardView.findViewById(R.id.bt_keyboard_close);
    enterButton = (Button) keyboardView.findViewById(R.id.bt_keyboard_enter);
    // This resolves to the same ll_Wash view as washLayout, because keyboardView is already
    // attached.
    candidateLayout = (LinearLayout) this.findViewById(R.id.ll_Wash);
    candidateLayout.setVisibility(View.VISIBLE);

  }

  /**
   * 根据当前模式放大 中/英 按钮中对应的字.
   */
  private void updateChineseEnglishText() {
    int start, end;
    if (inputMode == 0) {
      start = 0;
      end = 2;
    } else if (inputMode == 1
        || inputMode == 4) {
      start = 1;
      end = 3;
    } else {
      start = 0;
      end = 2;
    }
    SpannableString word = new SpannableString("中" + "/" + "英");
    int size;
    size = getResources().getDimensionPixelSize(R.dimen.text_size_big);
    word.setSpan(new AbsoluteSizeSpan(size),start,end,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    chineseEnglishButton.setText(word);
  }

  @Override
  public void onClick(View v) {
    int vId = v.getId();
    if (resultListener == null) {
      return;
    }
    if (vId == R.id.bt_keyboard_A) {
      sendLetterKey(LetterKey.lineS_1);
    } else if (vId == R.id.bt_keyboard_B) {
      sendLetterKey(LetterKey.lineT_5);
    } else if (vId == R.id.bt_keyboard_C) {
      sendLetterKey(LetterKey.lineT_3);
    } else if (vId == R.id.bt_keyboard_D) {
      sendLetterKey(LetterKey.lineS_3);
    } else if (vId == R.id.bt_keyboard_E) {
      sendLetterKey(LetterKey.lineF_3);
    } else if (vId == R.id.bt_keyboard_F) {
      sendLetterKey(LetterKey.lineS_4);
    } else if (vId == R.id.bt_keyboard_G) {
      sendLetterKey(LetterKey.lineS_5);
    } else if (vId == R.id.bt_keyboard_H) {
      sendLetterKey(LetterKey.lineS_6);
    } else if (vId == R.id.bt_keyboard_I) {
      sendLetterKey(LetterKey.lineF_8);
    } else if (vId == R.id.bt_keyboard_J) {
      sendLetterKey(LetterKey.lineS_7);
    } else if (vId == R.id.bt_keyboard_K) {
      sendLetterKey(LetterKey.lineS_8);
    } else if (vId == R.id.bt_keyboard_L) {
      sendLetterKey(LetterKey.lineS_9);
    } else if (vId == R.id.bt_keyboard_M) {
      sendLetterKey(LetterKey.lineT_7);
    } else if (vId == R.id.bt_keyboard_N) {
      sendLetterKey(LetterKey.lineT_6);
    } else if (vId == R.id.bt_keyboard_O) {
      sendLetterKey(LetterKey.lineF_9);
    } else if (vId == R.id.bt_keyboard_P) {
      sendLetterKey(LetterKey.lineF_10);
    } else if (vId == R.id.bt_keyboard_Q) {
      sendLetterKey(LetterKey.lineF_1);
    } else if (vId == R.id.bt_keyboard_R) {
      sendLetterKey(LetterKey.lineF_4);
    } else if (vId == R.id.bt_keyboard_S) {
      sendLetterKey(LetterKey.lineS_2);
    } else if (vId == R.id.bt_keyboard_T) {
      sendLetterKey(LetterKey.lineF_5);
    } else if (vId == R.id.bt_keyboard_U) {
      sendLetterKey(LetterKey.lineF_7);
    } else if (vId == R.id.bt_keyboard_V) {
      sendLetterKey(LetterKey.lineT_4);
    } else if (vId == R.id.bt_keyboard_W) {
      sendLetterKey(LetterKey.lineF_2);
    } else if (vId == R.id.bt_keyboard_X) {
      sendLetterKey(LetterKey.lineT_2);
    } else if (vId == R.id.bt_keyboard_Y) {
      sendLetterKey(LetterKey.lineF_6);
    } else if (vId == R.id.bt_keyboard_Z) {
      sendLetterKey(LetterKey.lineT_1);
    } else if (vId == R.id.bt_keyboard_1) {
      sendDigitKey(DigitKey.lineo_1);
    } else if (vId == R.id.bt_keyboard_2) {
      sendDigitKey(DigitKey.lineo_2);
    } else if (vId == R.id.bt_keyboard_3) {
      sendDigitKey(DigitKey.lineo_3);
    } else if (vId == R.id.bt_keyboard_4) {
      sendDigitKey(DigitKey.lineo_4);
    } else if (vId == R.id.bt_keyboard_5) {
      sendDigitKey(DigitKey.lineo_5);
    } else if (vId == R.id.bt_keyboard_6) {
      sendDigitKey(DigitKey.lineo_6);
    } else if (vId == R.id.bt_keyboard_7) {
      sendDigitKey(DigitKey.lineo_7);
    } else if (vId == R.id.bt_keyboard_8) {
      sendDigitKey(DigitKey.lineo_8);
    } else if (vId == R.id.bt_keyboard_9) {
      sendDigitKey(DigitKey.lineo_9);
    } else if (vId == R.id.bt_keyboard_0) {
      sendDigitKey(DigitKey.lineo_10);
    } else if (vId == R.id.bt_keyboard_BLANK) {
      sendLetterKey(LetterKey.lineT_8);
    } else if (vId == R.id.bt_keyboard_candidateLeft) {
      previousLine();
    } else if (vId == R.id.bt_keyboard_candidateRight) {
      nextLine();
    } else if (vId == R.id.bt_keyboard_cursorLeft) {
      // The listener is told about the key first, then InputPanel moves the cursor; both always
      // happen.
      resultListener.onKeyPressed(KeyBorad_Focus_Left);
      InputPanel.getInstance(getContext()).moveCursorLeft();
    } else if (vId == R.id.bt_keyboard_cursorRight) {
      resultListener.onKeyPressed(KeyBorad_Focus_Right);
      InputPanel.getInstance(getContext()).moveCursorRight();
    } else if (vId == R.id.bt_keyboard_DELETE || vId == R.id.num_delete) {// 删除键
      resultListener.onKeyPressed(KeyBorad_BackKey);
      InputPanel.getInstance(getContext()).deleteChar();
    } else if (vId == R.id.bt_keyboard_close || vId == R.id.num_close) {// 关闭按钮
      // Logs closeButton itself even when the click came from num_close.
      if (InputLog.isEnabled()) {
        InputLog.logKeyEvent("onClick() ---> v = [" + closeButton + "]");
      }
      InputPanel.getInstance(getContext()).hide();
    } else if (vId == R.id.bt_keyboard_inputMode) {// 切换输入模式
      // A click is ignored while the assist flag is already set; otherwise the flag is set only
      // for the length of switchNextMode and then cleared.
      if (!InputPanel.getInstance(getContext()).isAssistVisible()) {
        InputPanel.getInstance(getContext()).setAssistVisible(true);
        inputModeSwitcher.switchNextMode();
        InputPanel.getInstance(getContext()).setAssistVisible(false);
      }
    } else if (vId == R.id.bt_keyboard_enter) {
      InputPanel.getInstance(getContext()).notifyEditorAction("ENTER");
    } else if (vId == R.id.num_comma) {
      sendNumpadKey(NumpadKey.num1);
    } else if (vId == R.id.num_one) {
      sendNumpadKey(NumpadKey.num2);
    } else if (vId == R.id.num_two) {
      sendNumpadKey(NumpadKey.num3);
    } else if (vId == R.id.num_three) {
      sendNumpadKey(NumpadKey.num4);
    } else if (vId == R.id.num_mail) {
      sendNumpadKey(NumpadKey.num5);
    } else if (vId == R.id.num_sign) {
      sendNumpadKey(NumpadKey.num6);
    } else if (vId == R.id.num_four) {
      sendNumpadKey(NumpadKey.num7);
    } else if (vId == R.id.num_five) {
      sendNumpadKey(NumpadKey.num8);
    } else if (vId == R.id.num_six) {
      sendNumpadKey(NumpadKey.num9);
    } else if (vId == R.id.num_mark) {
      sendNumpadKey(NumpadKey.num10);
    } else if (vId == R.id.num_seven) {
      sendNumpadKey(NumpadKey.num11);
    } else if (vId == R.id.num_eight) {
      sendNumpadKey(NumpadKey.num12);
    } else if (vId == R.id.num_nine) {
      sendNumpadKey(NumpadKey.num13);
    } else if (vId == R.id.num_blank) {
      sendNumpadKey(NumpadKey.num16);
    } else if (vId == R.id.num_zero) {
      sendNumpadKey(NumpadKey.num14);
    } else if (vId == R.id.num_spot) {
      sendNumpadKey(NumpadKey.num15);
    } else if (vId == R.id.num_complete || vId == R.id.keyboard_enter) {
      InputPanel.getInstance(getContext()).notifyEditorAction("ENTER");
    } else if (vId == R.id.num_back) {
      // Puts the letter keys back, then returns to the mode stored before the numeric pad opened
      // (see changeMode).
      keyboardParent.removeAllViews();
      keyboardParent.addView(wordKeyboardView);
      changeMode(lastMode);
    } else if (vId == R.id.num_change) {
      changeMode(3);
    } else if (vId == R.id.change_word) {
      // Toggles between 0 and 1, and mode 4 also goes to 0; in modes 3, 5 and the initial -1 the
      // key does nothing.
      if (inputMode == 0) {
        changeMode(1);
      } else if (inputMode == 1
          || inputMode == 4) {
        changeMode(0);
      }
    }

    else if (vId == R.id.bt_keyboard_captial) {
      // Any mode other than 4 goes to 4, so from 1 caps gives 4, and a second press gives 1.
      if (inputMode == 4) {
        changeMode(1);
      } else {
        changeMode(4);
      }
    }
  }

  /**
   * Always sends through onKeyInput, whatever inputMode is; the ordinal indexes numpadChars
   * directly.
   */
  private void sendNumpadKey(NumpadKey numpadKey) {
    int position = numpadKey.ordinal();
    resultListener.onKeyInput(numpadChars[position], returnSuccess);
  }

  /**
   * 按当前模式发送字母键.
   *
   * @param letterKey 按下的字母键
   */
  private void sendLetterKey(LetterKey letterKey) {
    int position = letterKey.ordinal();
    if (inputMode == 0) {
      resultListener.onPinyinInput(keybroad_sWords[position], null, returnSuccess);
    } else if (inputMode == 4) {
      resultListener.onPinyinResult(keybroad_words[position], null, returnSuccess);
    } else if (inputMode == 1) {
      resultListener.onTextInput(keybroad_sWords[position], returnSuccess);
    } else if (inputMode == 3) {
      resultListener.onKeyInput(keybroad_number[position], returnSuccess);
    } else if (inputMode == 5) {
      resultListener.onTextInput(keybroad_sWords_numbers[position + 10], returnSuccess);
    }
  }

  /**
   * 数字行的按键, 只在模式 5 下发送.
   *
   * @param digitKey 按下的数字键
   */
  private void sendDigitKey(DigitKey digitKey) {
    int position = digitKey.ordinal();
    if (inputMode == 5) {
      resultListener.onTextInput(keybroad_sWords_numbers[position], returnSuccess);
    }
  }

  /**
   * The order must stay in step with NumpadKey: 16 entries for 16 constants, for example num16
   * (ordinal 15) gives " " and num14 (ordinal 13) gives "0".
   */
  private static String[] numpadChars = {// 数字盘操作时的字符.
      ",", "1", "2", "3", "@", "_", "4", "5", "6", "-", "7", "8", "9", "0", ".", " "};

  /**
   * Only the ordinal is used; reordering the constants changes which character each numeric pad
   * key sends.
   */
  private enum NumpadKey {
    num1,
    num2,
    num3,
    num4,
    num5,
    num6,
    num7,
    num8,
    num9,
    num10,
    num11,
    num12,
    num13,
    num14,
    num15,
    num16
  }

  /**
   * Returns without effect if the views were never built. The characters are set at once on the
   * calling thread, while the grid refresh is posted to InputController.handler; cleanupView
   * passes null here.
   */
  public void updateWords(final char[] characters) {
    if (candidateGrid == null || candidateAdapter == null) return;
    candidateAdapter.setCharacters(characters);
    InputController.handler.post(new Runnable() {
      @Override
      public void run() {
        candidateAdapter.notifyDataSetChanged();
      }
    });
  }

  /**
   * Returns whatever the adapter's commitFirstCandidate reports.
   */
  public boolean putText() {
    return candidateAdapter.commitFirstCandidate();
  }

  /**
   * 候选词下一页.
   */
  public void nextLine() {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        if (candidateAdapter != null) candidateAdapter.nextPage();
      }
    });
  }

  public void previousLine() {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        if (candidateAdapter != null) candidateAdapter.previousPage();
      }
    });
  }

  /**
   * Reads the mode from InputPanel, not this view's inputMode: the candidate strip is shown for 0
   * and hidden for 1, 3 and 4, any other value leaves it as it is, and the candidates are cleared
   * in every case.
   */
  public void setVisible4CandidateView() {
    if (candidateLayout != null) {
      int topMode = InputPanel.getInstance(getContext()).getInputMode();
      if (topMode == 4) {
        if (candidateLayout.getVisibility() != View.GONE) {
          candidateLayout.setVisibility(View.GONE);
        }
      } else if (topMode == 0) {
        if (candidateLayout.getVisibility() != View.VISIBLE) {
          candidateLayout.setVisibility(View.VISIBLE);
        }
      } else if (topMode == 3) {
        if (candidateLayout.getVisibility() != View.GONE) {
          candidateLayout.setVisibility(View.GONE);
        }
      } else if (topMode == 1) {
        if (candidateLayout.getVisibility() != View.GONE) {
          candidateLayout.setVisibility(View.GONE);
        }
      }
      cleanupView();
    }
  }

  /**
   * 清空候选词.
   */
  public void cleanupView() {
    if (candidateAdapter != null) updateWords(null);
  }

  @Override
  public void setVisibility(final int visibility) {
    if (getVisibility() == visibility) {
      return;
    }
    super.setVisibility(visibility);
  }

  public void updateSwitcherType() {
    // inputModeSwitcher is only assigned in initView, hence the null check.
    if (inputModeSwitcher != null) {
      inputModeSwitcher.updateSwitcherType();
    }
  }

  /**
   * The isShutdown check makes repeated calls do nothing; paging needs this executor, so nextLine
   * and previousLine should not run after this.
   */
  public void cleanup() {
    if (executor != null && !executor.isShutdown()) {
      executor.shutdown();
    }
  }

  /**
   * Ordinals run row by row: Q–P are 0–9, A–L are 10–18, Z–M are 19–25, and lineT_8 (blank) is 26;
   * these ordinals index every label array, so the order must match setKeyLabels.
   */
  public enum LetterKey {
    lineF_1,
    lineF_2,
    lineF_3,
    lineF_4,
    lineF_5,
    lineF_6,
    lineF_7,
    lineF_8,
    lineF_9,
    lineF_10,
    lineS_1,
    lineS_2,
    lineS_3,
    lineS_4,
    lineS_5,
    lineS_6,
    lineS_7,
    lineS_8,
    lineS_9,
    lineT_1,
    lineT_2,
    lineT_3,
    lineT_4,
    lineT_5,
    lineT_6,
    lineT_7,
    lineT_8
  }

  /**
   * The first ten constants are the number row (ordinals 0–9); the other 27 repeat LetterKey's
   * order shifted by 10, which matches the offset sendLetterKey adds in mode 5, so lineF_1 here
   * has ordinal 10.
   */
  public enum DigitKey {
    lineo_1,
    lineo_2,
    lineo_3,
    lineo_4,
    lineo_5,
    lineo_6,
    lineo_7,
    lineo_8,
    lineo_9,
    lineo_10,
    lineF_1,
    lineF_2,
    lineF_3,
    lineF_4,
    lineF_5,
    lineF_6,
    lineF_7,
    lineF_8,
    lineF_9,
    lineF_10,
    lineS_1,
    lineS_2,
    lineS_3,
    lineS_4,
    lineS_5,
    lineS_6,
    lineS_7,
    lineS_8,
    lineS_9,
    lineT_1,
    lineT_2,
    lineT_3,
    lineT_4,
    lineT_5,
    lineT_6,
    lineT_7,
    lineT_8
  }
}
