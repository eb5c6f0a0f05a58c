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
	private static final String HOMEPAGE = "http://studio.example/";
	/** Width of the screen the game's sizes are made for. */
	private static final float BASE_WIDTH = 320.0f;
	//---------------------------------------------------------
	private static final Object sLock = new Object();
	private static final Random sRandom = new Random();
	private static final Timer sTimer = new Timer();
	private static final ArrayList<GameState> sStates = new ArrayList<GameState>();
	/** State changes wait here until the game thread applies them between two steps of a frame. */
	private static final ArrayList<Object[]> sPending = new ArrayList<Object[]>();
	private static final ConcurrentLinkedQueue<InputEvent> sInput = new ConcurrentLinkedQueue<InputEvent>();
	//---------------------------------------------------------
	private static Context sContext;
	private static SurfaceHolder sHolder;
	private static int sState;
	private static Thread sThread;
	private static volatile boolean sRunning;
	private static boolean sReady;
	private static boolean sPaused;
	private static long sPausedAt;
	private static long sPausedTotal;
	private static float sScale = 1.0f;
	private static float sInputScale = 1.0f;
	private static int sMaxFps = 30;
	private static boolean sVibrationEnabled = true;
	private static boolean sAdsEnabled;
	private static boolean sDlgShown;
	private static boolean sShowFps;
	private static int sFps;
	private static int sFrames;
	//---------------------------------------------------------
	private static final int OP_CHANGE = 0;
	private static final int OP_PUSH = 1;
	private static final int OP_POP = 2;

	//---------------------------------------------------------
	/**
	 * Starts the game thread drawing on the given holder. Returns 0 on success.
	 */
	public static int init(SurfaceHolder holder, Context context)
	{
		synchronized (sLock)
		{
			sContext = context;
			sHolder = holder;
			sReady = false;
			sPaused = false;
			sPausedTotal = 0;
			sDlgShown = false;
			sRunning = true;
			sState = 1;
			sThread = new Thread(new Runnable()
			{
				public void run()
				{
					loop();
				}
			}, "core");
			sThread.start();
		}
		Debug.inf(TAG, "Core initialized");
		return 0;
	}

	//---------------------------------------------------------
	private static void loop()
	{
		long nextFrame = 0;
		while (sRunning)
		{
			// The activity's onReady runs once, when the surface exists and has its size.
			if (!sReady && sHolder != null && Renderer.getWidth() > 0 && sContext instanceof CoreActivity)
			{
				sReady = true;
				((CoreActivity) sContext).ready();
			}
			long wait = nextFrame - SystemClock.uptimeMillis();
			if (wait > 0)
			{
				// Short slices, so that a clock that jumps (as Robolectric's does) is seen at once.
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
			nextFrame = SystemClock.uptimeMillis() + 1000 / sMaxFps;
			frame();
		}
	}

	//---------------------------------------------------------
	private static void frame()
	{
		synchronized (sLock)
		{
			if (!sPaused)
			{
				applyPending();
				InputEvent event;
				while ((event = sInput.poll()) != null && !sStates.isEmpty())
				{
					GameState top = sStates.get(sStates.size() - 1);
					if (event.getType() == InputEvent.TYPE_TOUCH)
					{
						top.onTouchEvent(event);
					}
					else if (event.getType() == InputEvent.TYPE_KEY_DOWN)
					{
						top.onKeyDown(event);
					}
					else
					{
						top.onKeyUp(event);
					}
					applyPending();
				}
				if (!sStates.isEmpty())
				{
					sStates.get(sStates.size() - 1).onUpdate();
				}
				applyPending();
			}
			render();
		}
	}

	//---------------------------------------------------------
	private static void render()
	{
		SurfaceHolder holder = sHolder;
		if (holder == null || sStates.isEmpty())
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
			for (GameState state : sStates)
			{
				state.onRender();
			}
			sFrames++;
			sTimer.update();
			if (sTimer.getTimeElapsedMillis() >= 1000)
			{
				sFps = sFrames;
				sFrames = 0;
				sTimer.restart();
			}
			if (sShowFps)
			{
				Renderer.setColor(Color.WHITE);
				Renderer.setTextSize((int) (12 * sScale));
				Renderer.drawText("fps: " + sFps, 2, Renderer.getHeight() - 2);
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
			synchronized (sPending)
			{
				if (sPending.isEmpty())
				{
					return;
				}
				op = sPending.remove(0);
			}
			int type = (Integer) op[0];
			GameState state = (GameState) op[1];
			if (type == OP_CHANGE)
			{
				termStates();
				sStates.add(state);
				state.onInit();
			}
			else if (type == OP_PUSH)
			{
				if (!sStates.isEmpty())
				{
					sStates.get(sStates.size() - 1).onPause();
				}
				sStates.add(state);
				state.onInit();
			}
			else if (!sStates.isEmpty())
			{
				sStates.remove(sStates.size() - 1).onTerm();
				if (!sStates.isEmpty())
				{
					sStates.get(sStates.size() - 1).onResume();
				}
			}
		}
	}

	//---------------------------------------------------------
	private static void termStates()
	{
		while (!sStates.isEmpty())
		{
			sStates.remove(sStates.size() - 1).onTerm();
		}
	}

	//---------------------------------------------------------
	private static int request(int type, GameState state)
	{
		synchronized (sPending)
		{
			sPending.add(new Object[] { type, state });
		}
		return 0;
	}

	//---------------------------------------------------------
	/**
	 * Terminates every state on the stack and starts the given one.
	 */
	public static int changeState(GameState state)
	{
		return request(OP_CHANGE, state);
	}

	//---------------------------------------------------------
	/**
	 * Pauses the state on top and starts the given one above it.
	 */
	public static int pushState(GameState state)
	{
		return request(OP_PUSH, state);
	}

	//---------------------------------------------------------
	/**
	 * Terminates the state on top and resumes the one beneath.
	 */
	public static int popState()
	{
		return request(OP_POP, null);
	}

	//---------------------------------------------------------
	/**
	 * Stops updating: animations, transitions and timers stand still until resume.
	 */
	public static void pause()
	{
		synchronized (sLock)
		{
			if (sState == 0 || sPaused)
			{
				return;
			}
			sPaused = true;
			sPausedAt = SystemClock.uptimeMillis();
			if (!sStates.isEmpty())
			{
				sStates.get(sStates.size() - 1).onPause();
			}
		}
	}

	//---------------------------------------------------------
	public static void resume()
	{
		synchronized (sLock)
		{
			if (!sPaused)
			{
				return;
			}
			sPausedTotal += SystemClock.uptimeMillis() - sPausedAt;
			sPaused = false;
			if (!sStates.isEmpty())
			{
				sStates.get(sStates.size() - 1).onResume();
			}
		}
	}

	//---------------------------------------------------------
	/**
	 * Ends the game thread. Returns 0 on success.
	 */
	public static int stop()
	{
		Thread thread = sThread;
		sRunning = false;
		sThread = null;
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
		synchronized (sLock)
		{
			synchronized (sPending)
			{
				sPending.clear();
			}
			termStates();
			sInput.clear();
			SoundManager.release();
			Renderer.setSize(0, 0);
			sHolder = null;
			sPaused = false;
			sState = 0;
		}
		return 0;
	}

	//---------------------------------------------------------
	/**
	 * Game time in milliseconds; it stands still while the core is paused.
	 */
	public static long getTime()
	{
		synchronized (sLock)
		{
			return (sPaused ? sPausedAt : SystemClock.uptimeMillis()) - sPausedTotal;
		}
	}

	//---------------------------------------------------------
	/**
	 * Called by CoreView when its surface has a size.
	 */
	static void setSurface(SurfaceHolder holder, int width, int height)
	{
		synchronized (sLock)
		{
			sHolder = holder;
			Renderer.setSize(width, height);
			sScale = width / BASE_WIDTH;
		}
	}

	//---------------------------------------------------------
	static void surfaceDestroyed(SurfaceHolder holder)
	{
		synchronized (sLock)
		{
			if (sHolder == holder)
			{
				sHolder = null;
			}
		}
	}

	//---------------------------------------------------------
	/**
	 * Queues a touch, given in view pixels, for the state on top.
	 */
	static void queueTouch(int action, float x, float y)
	{
		sInput.add(new InputEvent(InputEvent.TYPE_TOUCH, action, x * sInputScale, y * sInputScale, 0));
	}

	//---------------------------------------------------------
	static void queueKey(int type, int keyCode)
	{
		sInput.add(new InputEvent(type, 0, 0, 0, keyCode));
	}

	//---------------------------------------------------------
	public static void setSurfaceHolder(SurfaceHolder holder)
	{
		synchronized (sLock)
		{
			sHolder = holder;
		}
	}

	//---------------------------------------------------------
	public static void setContext(Context context)
	{
		sContext = context;
	}

	//---------------------------------------------------------
	public static Context getContext()
	{
		return sContext;
	}

	//---------------------------------------------------------
	public static int getState()
	{
		return sState;
	}

	//---------------------------------------------------------
	public static Object getLock()
	{
		return sLock;
	}

	//---------------------------------------------------------
	public static Random getRandom()
	{
		return sRandom;
	}

	//---------------------------------------------------------
	public static Timer getTimer()
	{
		return sTimer;
	}

	//---------------------------------------------------------
	public static float getScale()
	{
		return sScale;
	}

	//---------------------------------------------------------
	public static void setInputScale(float scale)
	{
		sInputScale = scale;
	}

	//---------------------------------------------------------
	public static void setMaxFps(int fps)
	{
		sMaxFps = fps;
	}

	//---------------------------------------------------------
	public static void hideFps()
	{
		sShowFps = false;
	}

	//---------------------------------------------------------
	public static void setVibrationEnabled(boolean enabled)
	{
		sVibrationEnabled = enabled;
	}

	//---------------------------------------------------------
	/**
	 * Vibrates for the given time while vibration is enabled.
	 */
	public static void vibrate(long millis)
	{
		if (sVibrationEnabled && sContext != null)
		{
			((Vibrator) sContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(millis);
		}
	}

	//---------------------------------------------------------
	public static void enableAds()
	{
		sAdsEnabled = true;
	}

	//---------------------------------------------------------
	public static void showAd()
	{
		if (sAdsEnabled)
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
		if (sContext instanceof CoreActivity)
		{
			Message msg = Message.obtain();
			msg.what = id;
			msg.obj = obj;
			((CoreActivity) sContext).sendMessage(msg);
		}
	}

	//---------------------------------------------------------
	/**
	 * Like sendMessage, but only while no dialog of the core is open; hideDlg closes the record.
	 */
	public static void showDlg(int id, Object obj)
	{
		synchronized (sLock)
		{
			if (sDlgShown)
			{
				return;
			}
			sDlgShown = true;
		}
		sendMessage(id, obj);
	}

	//---------------------------------------------------------
	public static void hideDlg()
	{
		synchronized (sLock)
		{
			sDlgShown = false;
		}
	}

	//---------------------------------------------------------
	public static String getString(int resId)
	{
		return sContext.getString(resId);
	}

	//---------------------------------------------------------
	public static void startBrowser(final String url)
	{
		final Activity activity = (Activity) sContext;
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
		startBrowser(HOMEPAGE);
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
