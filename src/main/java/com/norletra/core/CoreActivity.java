/*
 * Base activity that turns the window fullscreen, hands itself to the Core singleton and either
 * starts the core on the view's surface or, when Core.getState() is nonzero, only rebinds surface
 * and context. Subclasses hook in through onMainCreate, onInit, onReady and onTerm. They must have
 * called setCoreView by the time onMainCreate returns, because both branches of onCreate read
 * mCoreView's holder. A main-thread Handler maps message ids 0 to 2 to ad show, ad hide and the
 * modal dialog, and passes every other id to onMessage. Pause and resume forward to Core and
 * SoundManager, and onDestroy stops and then terminates the core.
 */
package com.norletra.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

//=======================================================================
public class CoreActivity extends Activity
{
	//---------------------------------------------------------
	private static final String TAG = CoreActivity.class.getSimpleName();
	//---------------------------------------------------------
	public static final int DEF_MSG_SHOW_AD = 0;
	public static final int DEF_MSG_HIDE_AD = 1;
	public static final int DEF_MSG_SHOW_HELP = 2;
	/**
	 * Ids from here up are free for subclasses; the handler's default branch passes any id other
	 * than 0, 1 and 2 to onMessage.
	 */
	public static final int DEF_MSG_NEXT_ID = 3;
	//---------------------------------------------------------
	protected CoreView mCoreView;
	/**
	 * Only quit() sets this to true, and onCreate resets it for each new instance.
	 */
	protected boolean mIsQuiting = false;
	protected AdViewCtrl mAdCtrl;
	/**
	 * Stays null until onCreate builds it, so sendMessage must not be called before that,
	 * including from onMainCreate.
	 */
	protected Handler mMainHandler;
	//-----------------------------------------------------------
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		// A window feature must be requested before any content is set, which is why this comes
		// right after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // initialize singleton's context
		Core.setContext(this);
		
		// main external constructor
        onMainCreate();
        
        mIsQuiting = false;
        
        //define main handler
        mMainHandler = new Handler()
    	{
            @Override
            public void handleMessage(Message msg)
            {
            	switch (msg.what)
            	{
            		case DEF_MSG_SHOW_AD:
            		{
            			showAd();
            			break;
            		}
            		case DEF_MSG_HIDE_AD:
            		{
            			hideAd();
            			break;
            		}
            		case DEF_MSG_SHOW_HELP:
            		{
            			showModalDialog();
            			break;
            		}
            		default:
            			onMessage(msg.what, msg.obj);
           			break;
            	}
            }
    	};
    	
    	// check if core is not initialized
    	if (Core.getState() == 0)
    	{
    		// need to initialize the core
    		Debug.inf(TAG, "onCreate - first time, creating activity!");
    		
    		// rescale surface if it's too big
            // for devices that are expanding surface
			int width, height;
			// From API 13 (HONEYCOMB_MR2) Display.getSize is used; older releases fall back to the
			// getWidth/getHeight calls.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB_MR2)
			{
				Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				width = size.x;
				height = size.y;
			}
			else
			{
				Display display = getWindowManager().getDefaultDisplay(); 
				width = display.getWidth();
				height = display.getHeight();
			}
			// The scale is reset first so a device that skips halving never keeps 0.5 from an
			// earlier run.
			Core.setInputScale(1.0f);
			// The surface is halved when either half reaches the limit. For example 1080x1920
			// gives 540 >= 480, so the surface becomes 540x960 at input scale 0.5. At 720x1280,
			// 360 < 480 and 640 < 800, so it keeps its full size.
			if (width / 2 >= 480 || height / 2 >= 800)
			{
				width = (int)(width / 2f);
				height = (int)(height / 2f);	
				Core.setInputScale(0.5f);
		        mCoreView.getHolder().setFixedSize(width, height);			
			}      
    		
    		// initialize core
    		int result = Core.init(mCoreView.getHolder(), this);
    		// A failed init is only logged; onInit below still runs.
    		if (result != 0)
    		{
    			Debug.err(TAG, "Problem with initializing the core!");	
    		}
    		
    		// init external
            onInit();
    	}
    	else
    	{
    		Debug.inf(TAG, "Core already initialized, initializing surface and context!");    		
    		
    		// no need for activity reinitialization,
    		// just let the new context take control
    		Core.setSurfaceHolder(mCoreView.getHolder());	
    		Core.setContext(this);
    	}
	}
	
	/**
	 * Message to main/ui thread
	 * @param msg
	 */
	public void sendMessage(Message msg)
	{
		// Posts to the main-thread queue, so the message is handled later in handleMessage rather
		// than during this call.
		mMainHandler.sendMessage(msg);
	}
	
	/**
	 * Default target for message ids other than the three built-in ones; it only logs the id.
	 */
	protected void onMessage(int id, Object obj)
	{
		Debug.inf(TAG, "Received message: " + id);
	}
	
	//-----------------------------------------------------------
	public void onDestroy()
	{
		Debug.inf(TAG, "onDestroy");
		Debug.inf(TAG, "onDestroy - activity finished!");
		
		// stop the core
		int result = Core.stop();
		// Each failure is only logged so that term, onTerm and super.onDestroy still run, and stop
		// always comes before term.
		if (result != 0)
		{
			Debug.err(TAG, "Couldn't stop the core!");
		}
		// terminate the core
		result = Core.term();
		if (result != 0)
		{
			Debug.err(TAG, "Couldn't terminate the core!");				
		}
    	Log.i("----", "###################################################################");        	
    	// external
    	onTerm();			
		super.onDestroy();		
	}
		
	/**
	 * After init is done, external
	 */
	protected void onInit()
	{
		Debug.inf(TAG, "onInit");
	}
	
	//---------------------------------------------------------
    /**
     * Before the core is initialized, external
     */
    protected void onMainCreate()
    {
    	Debug.inf(TAG, "onMainCreate");
    }
	
	//---------------------------------------------------------
	/**
	 * After terminate is done, external
	 */
	protected void onTerm()
	{
		Debug.inf(TAG, "onTerm");
	}
	
	/**
	 * After activity and every part of the core are prepared
	 * to be displayed, external
	 */
	protected void onReady()
	{
		Debug.inf(TAG, "onReady");
	}
		
	//---------------------------------------------------------
	public void ready()
	{
		// ready may be called from any thread; runOnUiThread makes sure the onReady hook runs on
		// the UI thread.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// just calls external
				onReady();
			}
		});		
	}
	
	//---------------------------------------------------------
	public void showAd()
	{
		if(mAdCtrl != null)
		{
			Debug.inf(getClass().getName(), "Showing ad!");
	        mAdCtrl.showAd();
		}
	}
	
	//---------------------------------------------------------
	public void hideAd()
	{
		if(mAdCtrl != null)
		{
			Debug.inf(getClass().getName(), "Hiding ad!");			
			mAdCtrl.hideAd();
		}
	}

	//-----------------------------------------------------------
	protected void setAdCtrl(AdViewCtrl adCtrl)
	{
		mAdCtrl = adCtrl;
	}
	//-----------------------------------------------------------
	protected void enableTestAd()
	{
		if(mAdCtrl != null)
		{
			mAdCtrl.enableTestAds();			
		}
	}
	
	//---------------------------------------------------------
	protected void setCoreView(CoreView view)
	{
		mCoreView = view;
	}
	
	//-----------------------------------------------------------
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Debug.inf(TAG, "onSaveInstanceState()");
	}
	
	//-----------------------------------------------------------
	public void onPause()
	{
		super.onPause();
		// Music is paused before the core, and onResume reverses the order by resuming the core
		// first and the music last.
		SoundManager.pauseMusic();
        Core.pause();
        if (mCoreView != null)
        {
            mCoreView.clearFocus();
        }
        Debug.inf(TAG, "onPause");
	}
	
	//-----------------------------------------------------------
	public void onResume()
	{
		super.onResume();
        Core.resume();
        if (mCoreView != null)
        {
	        // Focus is taken back on resume, which onPause cleared, and requestFocusFromTouch also
	        // covers touch mode.
	        mCoreView.requestFocus(); 	
	        mCoreView.requestFocusFromTouch();
        }
        SoundManager.resumeMusic();
        Debug.inf(TAG, "onResume");
	}
	// -----------------------------------------------------------
	public void onStart()
	{
		super.onStart();
		Debug.inf(TAG, "onStart");
	}
	// -----------------------------------------------------------
	public void onStop()
	{
		super.onStop();
		Debug.inf(TAG, "onStop");
	}
	//-----------------------------------------------------------
	/**
	 * Should be used to quit the activity properly
	 */
	public void quit()
	{
		mIsQuiting = true;
		finish();
	}    
    //-----------------------------------------------------------
	public int getAdHeight()
	{
		if (mAdCtrl != null)
		{
			return mAdCtrl.getAdHeight();
		}
		// Returns 0 when no ad controller was set, so callers can subtract it from the layout
		// without a null check.
		return 0;
	}
	//-----------------------------------------------------------
	public AdViewCtrl getAdViewCtrl()
	{
		return mAdCtrl;
	}
	//-----------------------------------------------------------
	/**
	 * Show modal dialog, empty by default
	 */
	public void showModalDialog()
	{
		// implemented in client app
	}    	
    //-----------------------------------------------------------
	public void keepScreenOn(boolean enable)
	{
		// The flag only holds while this window is visible, so it is cleared explicitly when
		// enable is false.
		if(enable)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}    	
	//-----------------------------------------------------------
}

       //=======================================================================
