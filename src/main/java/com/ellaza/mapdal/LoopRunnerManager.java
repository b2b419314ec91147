/*
 * Runs nested Android message loops on the current thread and ends them one at a time, either on
 * request or after a timeout. Each run call pushes a new ExitHandler onto a per-thread stack and
 * blocks inside Looper.loop. Posting a message to a handler makes it throw
 * ExitAndTimeoutException, which unwinds the innermost Looper.loop call. The LoopRunner that owns
 * that handler pops it and returns. An exception meant for an outer handler instead marks that
 * handler and re-enters the loop. When an inner loop ends, marked handlers directly beneath it get
 * their exit message posted again, so outer loops unwind in stack order.
 */
package com.ellaza.mapdal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Stack;

final class LoopRunnerManager {
	/**
	 * One stack per thread, so loops on different threads never see each other's handlers. The top
	 * entry belongs to the innermost loop still running.
	 */
	private ThreadLocal<Stack<ExitHandler>> mExitHandlerStack = null;
	
	private LoopRunnerManager() {
		mExitHandlerStack = new ThreadLocal<Stack<ExitHandler>>(){

			@Override
			protected Stack<ExitHandler> initialValue() {
				return new Stack<ExitHandler>();
			}

		};
	}
	
	/**
	 * The holder class is initialized on the first getInstance call, and JVM class initialization
	 * creates exactly one instance even when several threads race.
	 */
	private static class SingleInstanceHolder {
		public static LoopRunnerManager instance = new LoopRunnerManager();
	}
	
	public static LoopRunnerManager getInstance() {
		return SingleInstanceHolder.instance;
	}

	private static final String TAG = "[LoopRunnerManager]";
	
	private static class ExitAndTimeoutException extends RuntimeException {
		private static final long serialVersionUID = 234553956827285924L;
		
		private ExitHandler mExitHandler;
		
		public ExitAndTimeoutException(ExitHandler exitHandler, String detailMessage) {
			super(detailMessage);
			mExitHandler = exitHandler;
		}
	}
	
	private static class ExitHandler extends Handler {
		/**
		 * Cleared once the owning loop has ended, so a stale timeout or quit message is ignored
		 * instead of throwing out of some other loop.
		 */
		private boolean mIsValid = true;
		
		/**
		 * Set when an exit for this handler's loop arrives while a deeper loop is still running,
		 * so the exit can be replayed once that deeper loop ends.
		 */
		private boolean mIsMark = false;
		
		public void invalidate() {
			mIsValid = false;
		}

		public void mark() {
			mIsMark = true;
		}
		
		public boolean isMarked() {
			return mIsMark;
		}
		
		public ExitHandler(){
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			if(mIsValid) {
				// Throwing from dispatch is the only way Looper.loop returns here. The exception
				// carries this handler so the catching runner can tell whose exit it is.
				throw new ExitAndTimeoutException(ExitHandler.this, "Timeout exit");
			}
		}
	}
	
	private class LoopRunner {
		private ExitHandler mExitHandler = null;
		
		public LoopRunner(ExitHandler exitHandler) {
			super();
			mExitHandler = exitHandler;
		}
		
		/**
		 * A timeout of zero or less means no timer, so only an explicit quit message can end the
		 * loop.
		 */
		public void run(long timeout) {
			while(true) {
				try {
					if(timeout > 0) {
						// Runs on every pass, including after re-entry for another loop's exit, so
						// a fresh delayed message is queued each time and earlier ones stay
						// queued.
						mExitHandler.sendEmptyMessageDelayed(0, timeout);
					}
					Looper.loop();
				} catch (ExitAndTimeoutException e) {
					ExitHandler exitAndTimeoutHandler = e.mExitHandler;
					// Decides whether the exit targets the loop this runner owns or an outer one.
					if(exitAndTimeoutHandler.equals(mExitHandler)) {
						Stack<ExitHandler> stack = mExitHandlerStack.get();
						Logger.d(TAG, "[run] -> before exit message loop. stack size = " + stack.size());
						// Invalidating and removing queued messages keep a pending timeout from
						// firing after the loop is gone.
						mExitHandler.invalidate();
						mExitHandler.removeMessages(0);
						// Assumes this handler is on top, which holds because the exception
						// unwinds only the innermost loop.
						stack.pop();
						
						// re-post exit messages to outer loops that were marked while this one was running
						for(int i = 0; i < stack.size(); i++) {
							// Walks down from the new top and stops at the first unmarked handler.
							// Example: bottom-to-top stack [A marked, B, C marked] gets C
							// re-posted and stops at B; A is re-posted later, when B's loop ends.
							ExitHandler exitHandler = stack.get(stack.size() - i - 1);
							if(exitHandler.isMarked()) {
								exitHandler.sendEmptyMessage(0);
							} else {
								break;
							}
						}
						
						Logger.d(TAG, "[run] -> after exit message loop. stack size = " + stack.size());
						// Leaves the while loop, so run returns to the caller of runLoop or
						// runLoopTimeout.
						break;
					} else {
						Logger.d(TAG, "[run] -> before mark message loop");
						
						// The while loop then calls Looper.loop again, so this inner loop keeps
						// running until its own exit arrives.
						exitAndTimeoutHandler.mark();
						
						Logger.d(TAG, "[run] -> after mark message loop ");
					}
				}
			}
		}
		
	}
	
	/**
	 * Blocks until quitLoop is called on this thread and this loop is the innermost. A thread with
	 * no Looper gets one prepared first.
	 */
	public void runLoop() {
		if(Looper.myLooper() == null) {
			Looper.prepare();
		}
		
		ExitHandler exitHandler = new ExitHandler();
		mExitHandlerStack.get().push(exitHandler);
		
		new LoopRunner(exitHandler).run(0);
	}
	
	/**
	 * Returns false at once, without running anything, when timeout is zero or less. Otherwise it
	 * blocks until the timeout expires or quitLoop is called, and returns true in both cases.
	 */
	public boolean runLoopTimeout(long timeout) {
		if(timeout > 0) {
			if(Looper.myLooper() == null) {
				Looper.prepare();
			}
			
			ExitHandler exitHandler = new ExitHandler();
			mExitHandlerStack.get().push(exitHandler);
			
			new LoopRunner(exitHandler).run(timeout);
			
			return true;
		} else {
			return false;
		}
	}
	
	public void quitLoop() {
		// Only reaches this thread's stack, so it ends the innermost loop started on the calling
		// thread. With no loop running, peek throws EmptyStackException.
		mExitHandlerStack.get().peek().sendEmptyMessage(0);
	}
}
