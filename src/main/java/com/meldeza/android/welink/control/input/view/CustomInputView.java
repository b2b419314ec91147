package com.meldeza.android.welink.control.input.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.meldeza.android.welink.control.input.CandidateAdapter;
import com.meldeza.android.welink.control.input.ExecutorHolder;
import com.meldeza.android.welink.control.input.InputController;
import com.meldeza.android.welink.control.input.InputEngine;
import com.meldeza.android.welink.control.input.InputPanel;
import com.meldeza.android.welink.control.input.R;
import com.meldeza.android.welink.control.input.listener.InputResultListener;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * 手写输入: strokes written on the pad go to the recognizer after each stroke; its characters
 * fill the candidate row, and a tapped candidate is committed by CandidateAdapter.
 */
public class CustomInputView extends LinearLayout
    implements View.OnClickListener, View.OnTouchListener {

  private InputResultListener resultListener;
  private CandidateAdapter candidateAdapter;
  private GridView candidateGrid;
  private View writingPad;
  private CustomSwitcher inputModeSwitcher;
  private ExecutorService executor;
  /** Points in pad coordinates since the candidates were last cleared; (-1, 0) ends a stroke. */
  private ArrayList<Point> points = new ArrayList<>();
  /** The same strokes in this view's coordinates, drawn over the pad. */
  private Path ink = new Path();
  private Paint inkPaint = new Paint();

  public CustomInputView(Context context, AttributeSet attrs) {
    super(context, attrs);
    addView(LayoutInflater.from(context).inflate(R.layout.layout_handwriting_input, null),
        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    candidateGrid = (GridView) findViewById(R.id.gv_candidate_handwriting);
    writingPad = findViewById(R.id.hw_handwriting);
    inputModeSwitcher = (CustomSwitcher) findViewById(R.id.bt_keyboard_inputMode);
    inkPaint.setColor(getResources().getColor(R.color.black));
    inkPaint.setStyle(Paint.Style.STROKE);
    inkPaint.setStrokeWidth(6);
  }

  public void setInputResultListener(InputResultListener resultListener) {
    this.resultListener = resultListener;
  }

  public void initResource() {
    executor = ExecutorHolder.getSecondaryExecutor();
    candidateAdapter = new CandidateAdapter(getContext(), null, null);
    candidateGrid.setAdapter(candidateAdapter);
    writingPad.setOnTouchListener(this);
    findViewById(R.id.bt_keyboard_DELETE).setOnClickListener(this);
    findViewById(R.id.bt_keyboard_close).setOnClickListener(this);
    inputModeSwitcher.setOnClickListener(this);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    int x = (int) event.getX();
    int y = (int) event.getY();
    float left = x + writingPad.getLeft() + ((View) writingPad.getParent()).getLeft();
    float top = y + writingPad.getTop() + ((View) writingPad.getParent()).getTop();
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      ink.moveTo(left, top);
      points.add(new Point(x, y));
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      ink.lineTo(left, top);
      points.add(new Point(x, y));
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      points.add(new Point(-1, 0));
      final ArrayList<Point> strokes = new ArrayList<>(points);
      executor.execute(new Runnable() {
        @Override
        public void run() {
          updateWords(InputEngine.getInstance(getContext()).recognizeHandwriting(strokes)
              .toCharArray());
        }
      });
    }
    invalidate();
    return true;
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    canvas.drawPath(ink, inkPaint);
  }

  @Override
  public void onClick(View v) {
    int vId = v.getId();
    if (vId == R.id.bt_keyboard_DELETE) {
      resultListener.onKeyPressed(CustomKeybroadView.KeyBorad_BackKey);
      InputPanel.getInstance(getContext()).deleteChar();
    } else if (vId == R.id.bt_keyboard_close) {
      InputPanel.getInstance(getContext()).hide();
    } else if (vId == R.id.bt_keyboard_inputMode) {
      inputModeSwitcher.switchNextMode();
    }
  }

  /** The panel is told first, as the keyboard's changeMode does; then the switcher shows it. */
  public void changeInputMode(int mode) {
    resultListener.onInputModeChanged(mode);
    inputModeSwitcher.updateSwitcherType();
  }

  /** null clears the candidates and the strokes written for them. */
  public void updateWords(final char[] characters) {
    if (candidateAdapter == null) return;
    candidateAdapter.setCandidates(characters);
    InputController.handler.post(new Runnable() {
      @Override
      public void run() {
        if (characters == null) {
          points.clear();
          ink.reset();
          invalidate();
        }
        candidateAdapter.notifyDataSetChanged();
      }
    });
  }

  public void cleanupView() {
    updateWords(null);
  }

  public void cleanup() {
    if (executor != null && !executor.isShutdown()) {
      executor.shutdown();
    }
  }
}
