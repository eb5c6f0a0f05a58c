package com.norletra.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

//=======================================================================
/**
 * Engine core: one game thread that, at most mMaxFps times a second and under the core lock,
 * applies the requested state changes, hands queued input to the state on top of the stack,
 * updates that state and renders every state from the bottom up onto the surface.
 */
public class Core
{
	//---------------------------------------------------------
	private static final String TAG = "Core";
	private static final String DEF_HOMEPAGE = "http://studio.example/";
	/** Width of the screen the game's sizes are made for. */
	private static final float DEF_BASE_WIDTH = 320.0f;
	//---------------------------------------------------------
	private static final Object mLock = new Object();
	private static final Random mRandom = new Random();
	private static final Timer mTimer = new Timer();
	private static final ArrayList<GameState> mStates = new ArrayList<GameState>();
	/** State changes wait here until the game thread applies them between two steps of a frame. */
	private static final ArrayList<Object[]> mPending = new ArrayList<Object[]>();
	private static final ConcurrentLinkedQueue<InputEvent> mInput = new ConcurrentLinkedQueue<InputEvent>();
	//---------------------------------------------------------
	private static Context mContext;
	private static SurfaceHolder mHolder;
	private static int mState;
	private static Thread mThread;
	private static volatile boolean mRunning;
	private static boolean mReady;
	private static boolean mPaused;
	private static long mPausedAt;
	private static long mPausedTotal;
	private static float mScale = 1.0f;
	private static float mInputScale = 1.0f;
	private static int mMaxFps = 30;
	private static boolean mVibrationEnabled = true;
	private static boolean mAdsEnabled;
	private static boolean mDlgShown;
	private static boolean mShowFps;
	private static int mFps;
	private static int mFrames;
	//---------------------------------------------------------
	private static final int DEF_OP_CHANGE = 0;
	private static final int DEF_OP_PUSH = 1;
	private static final int DEF_OP_POP = 2;

	//---------------------------------------------------------
	/**
	 * Starts the game thread drawing on the given holder. Returns 0 on success.
	 */
	public static int init(SurfaceHolder holder, Context context)
	{
		synchronized (mLock)
		{
			mContext = context;
			mHolder = holder;
			mReady = false;
			mPaused = false;
			mPausedTotal = 0;
			mDlgShown = false;
			mRunning = true;
			mState = 1;
			mThread = new Thread(new Runnable()
			{
				public void run()
				{
					loop();
				}
			}, "core");
			mThread.start();
		}
		Debug.inf(TAG, "Core initialized");
		return 0;
	}

	//---------------------------------------------------------
	private static void loop()
	{
		long nextFrame = 0;
		while (mRunning)
		{
			// The activity's onReady runs once, when the surface exists and has its size.
			if (!mReady && mHolder != null && Renderer.getWidth() > 0 && mContext instanceof CoreActivity)
			{
				mReady = true;
				((CoreActivity) mContext).ready();
			}
			long wait = nextFrame - SystemClock.uptimeMillis();
			if (wait > 0)
			{
				// Short slices, so that a clock that jumps is seen at once.
				try
				{
					Thread.sleep(Math.min(wait, 5));
				}
				catch (InterruptedException e)
				{
					return;
				}
				continue;
			}
			nextFrame = SystemClock.uptimeMillis() + 1000 / mMaxFps;
			frame();
		}
	}

	//---------------------------------------------------------
	private static void frame()
	{
		synchronized (mLock)
		{
			if (!mPaused)
			{
				applyPending();
				InputEvent event;
				while ((event = mInput.poll()) != null && !mStates.isEmpty())
				{
					GameState top = mStates.get(mStates.size() - 1);
					if (event.getType() == InputEvent.DEF_TYPE_TOUCH)
					{
						top.onTouchEvent(event);
					}
					else if (event.getType() == InputEvent.DEF_TYPE_KEY_DOWN)
					{
						top.onKeyDown(event);
					}
					else
					{
						top.onKeyUp(event);
					}
					applyPending();
				}
				if (!mStates.isEmpty())
				{
					mStates.get(mStates.size() - 1).onUpdate();
				}
				applyPending();
			}
			render();
		}
	}

	//---------------------------------------------------------
	private static void render()
	{
		SurfaceHolder holder = mHolder;
		if (holder == null || mStates.isEmpty())
		{
			return;
		}
		Canvas canvas = holder.lockCanvas();
		if (canvas == null)
		{
			return;
		}
		try
		{
			Renderer.setCanvas(canvas);
			for (GameState state : mStates)
			{
				state.onRender();
			}
			mFrames++;
			mTimer.update();
			if (mTimer.getTimeElapsedMillis() >= 1000)
			{
				mFps = mFrames;
				mFrames = 0;
				mTimer.restart();
			}
			if (mShowFps)
			{
				Renderer.setColor(Color.WHITE);
				Renderer.setTextSize((int) (12 * mScale));
				Renderer.drawText("fps: " + mFps, 2, Renderer.getHeight() - 2);
			}
		}
		finally
		{
			holder.unlockCanvasAndPost(canvas);
		}
	}

	//---------------------------------------------------------
	private static void applyPending()
	{
		while (true)
		{
			Object[] op;
			synchronized (mPending)
			{
				if (mPending.isEmpty())
				{
					return;
				}
				op = mPending.remove(0);
			}
			int type = (Integer) op[0];
			GameState state = (GameState) op[1];
			if (type == DEF_OP_CHANGE)
			{
				termStates();
				mStates.add(state);
				state.onInit();
			}
			else if (type == DEF_OP_PUSH)
			{
				if (!mStates.isEmpty())
				{
					mStates.get(mStates.size() - 1).onPause();
				}
				mStates.add(state);
				state.onInit();
			}
			else if (!mStates.isEmpty())
			{
				mStates.remove(mStates.size() - 1).onTerm();
				if (!mStates.isEmpty())
				{
					mStates.get(mStates.size() - 1).onResume();
				}
			}
		}
	}

	//---------------------------------------------------------
	private static void termStates()
	{
		while (!mStates.isEmpty())
		{
			mStates.remove(mStates.size() - 1).onTerm();
		}
	}

	//---------------------------------------------------------
	private static int request(int type, GameState state)
	{
		synchronized (mPending)
		{
			mPending.add(new Object[] { type, state });
		}
		return 0;
	}

	//---------------------------------------------------------
	/**
	 * Terminates every state on the stack and starts the given one.
	 */
	public static int changeState(GameState state)
	{
		return request(DEF_OP_CHANGE, state);
	}

	//---------------------------------------------------------
	/**
	 * Pauses the state on top and starts the given one above it.
	 */
	public static int pushState(GameState state)
	{
		return request(DEF_OP_PUSH, state);
	}

	//---------------------------------------------------------
	/**
	 * Terminates the state on top and resumes the one beneath.
	 */
	public static int popState()
	{
		return request(DEF_OP_POP, null);
	}

	//---------------------------------------------------------
	/**
	 * Stops updating: animations, transitions and timers stand still until resume.
	 */
	public static void pause()
	{
		synchronized (mLock)
		{
			if (mState == 0 || mPaused)
			{
				return;
			}
			mPaused = true;
			mPausedAt = SystemClock.uptimeMillis();
			if (!mStates.isEmpty())
			{
				mStates.get(mStates.size() - 1).onPause();
			}
		}
	}

	//---------------------------------------------------------
	public static void resume()
	{
		synchronized (mLock)
		{
			if (!mPaused)
			{
				return;
			}
			mPausedTotal += SystemClock.uptimeMillis() - mPausedAt;
			mPaused = false;
			if (!mStates.isEmpty())
			{
				mStates.get(mStates.size() - 1).onResume();
			}
		}
	}

	//---------------------------------------------------------
	/**
	 * Ends the game thread. Returns 0 on success.
	 */
	public static int stop()
	{
		Thread thread = mThread;
		mRunning = false;
		mThread = null;
		if (thread != null && thread != Thread.currentThread())
		{
			thread.interrupt();
			try
			{
				thread.join(2000);
			}
			catch (InterruptedException e)
			{
				return 1;
			}
		}
		return 0;
	}

	//---------------------------------------------------------
	/**
	 * Terminates every state and releases the sounds, so that the next init starts afresh.
	 */
	public static int term()
	{
		synchronized (mLock)
		{
			synchronized (mPending)
			{
				mPending.clear();
			}
			termStates();
			mInput.clear();
			SoundManager.release();
			Renderer.setSize(0, 0);
			mHolder = null;
			mPaused = false;
			mState = 0;
		}
		return 0;
	}

	//---------------------------------------------------------
	/**
	 * Game time in milliseconds; it stands still while the core is paused.
	 */
	public static long getTime()
	{
		synchronized (mLock)
		{
			return (mPaused ? mPausedAt : SystemClock.uptimeMillis()) - mPausedTotal;
		}
	}

	//---------------------------------------------------------
	/**
	 * Called by CoreView when its surface has a size.
	 */
	static void setSurface(SurfaceHolder holder, int width, int height)
	{
		synchronized (mLock)
		{
			mHolder = holder;
			Renderer.setSize(width, height);
			mScale = width / DEF_BASE_WIDTH;
		}
	}

	//---------------------------------------------------------
	static void surfaceDestroyed(SurfaceHolder holder)
	{
		synchronized (mLock)
		{
			if (mHolder == holder)
			{
				mHolder = null;
			}
		}
	}

	//---------------------------------------------------------
	/**
	 * Queues a touch, given in view pixels, for the state on top.
	 */
	static void queueTouch(int action, float x, float y)
	{
		mInput.add(new InputEvent(InputEvent.DEF_TYPE_TOUCH, action, x * mInputScale, y * mInputScale, 0));
	}

	//---------------------------------------------------------
	static void queueKey(int type, int keyCode)
	{
		mInput.add(new InputEvent(type, 0, 0, 0, keyCode));
	}

	//---------------------------------------------------------
	public static void setSurfaceHolder(SurfaceHolder holder)
	{
		synchronized (mLock)
		{
			mHolder = holder;
		}
	}

	//---------------------------------------------------------
	public static void setContext(Context context)
	{
		mContext = context;
	}

	//---------------------------------------------------------
	public static Context getContext()
	{
		return mContext;
	}

	//---------------------------------------------------------
	public static int getState()
	{
		return mState;
	}

	//---------------------------------------------------------
	public static Object getLock()
	{
		return mLock;
	}

	//---------------------------------------------------------
	public static Random getRandom()
	{
		return mRandom;
	}

	//---------------------------------------------------------
	public static Timer getTimer()
	{
		return mTimer;
	}

	//---------------------------------------------------------
	public static float getScale()
	{
		return mScale;
	}

	//---------------------------------------------------------
	public static void setInputScale(float scale)
	{
		mInputScale = scale;
	}

	//---------------------------------------------------------
	public static void setMaxFps(int fps)
	{
		mMaxFps = fps;
	}

	//---------------------------------------------------------
	public static void hideFps()
	{
		mShowFps = false;
	}

	//---------------------------------------------------------
	public static void setVibrationEnabled(boolean enabled)
	{
		mVibrationEnabled = enabled;
	}

	//---------------------------------------------------------
	/**
	 * Vibrates for the given time while vibration is enabled.
	 */
	public static void vibrate(long millis)
	{
		if (mVibrationEnabled && mContext != null)
		{
			((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(millis);
		}
	}

	//---------------------------------------------------------
	public static void enableAds()
	{
		mAdsEnabled = true;
	}

	//---------------------------------------------------------
	public static void showAd()
	{
		if (mAdsEnabled)
		{
			sendMessage(CoreActivity.DEF_MSG_SHOW_AD, null);
		}
	}

	//---------------------------------------------------------
	/**
	 * Hands the message to the activity's handler, which runs it on the UI thread.
	 */
	public static void sendMessage(int id, Object obj)
	{
		if (mContext instanceof CoreActivity)
		{
			Message msg = Message.obtain();
			msg.what = id;
			msg.obj = obj;
			((CoreActivity) mContext).sendMessage(msg);
		}
	}

	//---------------------------------------------------------
	/**
	 * Like sendMessage, but only while no dialog of the core is open; hideDlg closes the record.
	 */
	public static void showDlg(int id, Object obj)
	{
		synchronized (mLock)
		{
			if (mDlgShown)
			{
				return;
			}
			mDlgShown = true;
		}
		sendMessage(id, obj);
	}

	//---------------------------------------------------------
	public static void hideDlg()
	{
		synchronized (mLock)
		{
			mDlgShown = false;
		}
	}

	//---------------------------------------------------------
	public static String getString(int resId)
	{
		return mContext.getString(resId);
	}

	//---------------------------------------------------------
	public static void startBrowser(final String url)
	{
		final Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}

	//---------------------------------------------------------
	public static void openHomepage()
	{
		startBrowser(DEF_HOMEPAGE);
	}

	//---------------------------------------------------------
	/**
	 * The package check's argument is kept hidden; the call is only logged.
	 */
	public static void checkPackage(String code)
	{
		Debug.inf(TAG, "checkPackage called");
	}
	//---------------------------------------------------------
}
//=======================================================================
