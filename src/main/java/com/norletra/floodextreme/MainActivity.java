/*
 * Android activity that hosts the game's core view and turns messages from the core into dialogs,
 * quitting or state changes. onMainCreate sets the layout and core view, and onReady applies the
 * saved sound and vibration settings, loads sounds and skins and enters the main menu state.
 * onMessage maps each message id to an action. Dialog buttons reply through Core.sendMessage, so a
 * confirmed choice comes back into onMessage as a second message. The context menu numbers its
 * entries on each call into the id fields, which its click listener then reads.
 */
package com.norletra.floodextreme;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.norletra.core.CookieHelper;
import com.norletra.core.Core;
import com.norletra.core.CoreActivity;
import com.norletra.core.CoreView;
import com.norletra.core.Renderer;
import com.norletra.core.SoundManager;

public class MainActivity extends CoreActivity {
	/**
	 * Selects the confirmation dialog's text and which message its Yes button sends back; any
	 * other value is treated like STATE_EXIT_GAME.
	 */
	public static int STATE_EXIT_APP = 0;
	public static int STATE_EXIT_GAME = 1;	
	/**
	 * Each id field holds the list position of its context-menu entry in the menu last built, or
	 * -1 when that entry is not shown.
	 */
	protected int idRestartBoard = -1;
	protected int idNewBoard = -1;
	protected int idUndo = -1;
	protected int idPrev = -1;
	protected int idNext = -1;
	protected int idJumpTo = -1;
	protected int idMainMenu = -1;
	
	private static final String DEF_ADMOB_BANNER_UNIT_ID = "YOUR_ADMOB_BANNER_UNIT_ID";
	
	/**
	 * Gate that keeps the cookies dialog from reopening on later main-menu loads; only the
	 * dialog's Details button sets it again.
	 */
	private boolean mIsEuCookies = true;
	
	@Override
	protected void onMainCreate() {
		setContentView(R.layout.norletra_layout);
		// findViewById can only find the view after setContentView has inflated the layout, so
		// these two calls must stay in this order.
		setCoreView((CoreView)findViewById(R.id.id_norletra_view));		
		keepScreenOn(true);
		Core.enableAds();
		Core.setMaxFps(30);
	}
		
	@Override
    public void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onReady() {
		super.onReady();
		Core.checkPackage("4@>]<2DFC@:5]7=@@56IEC6>6");
		Renderer.setAntiAlias(true);
		Core.setVibrationEnabled(GameConfig.getInstance().isVibrationEnabled());
		SoundManager.setEnabledSound(GameConfig.getInstance().isSoundEnabled());		
		Resources.loadSounds();
		// Skin loading, skin setup and the first state change run under the core lock, so code
		// that holds the same lock sees them as one step; skins are loaded before initSkin picks
		// one.
		synchronized(Core.getLock()) {
			GameManager.getInstance().loadSkins();
			GameManager.getInstance().initSkin();
			Core.changeState(new StateMainMenu());
		}
	}

	@Override
	protected void onMessage(int msg, Object param) {
		switch(msg) {
		case GameConfig.DEF_MSG_DLG_CONFIRMATION_EXIT_GAME: {
			Core.changeState(new StateMainMenu());
		}
		break;
		case GameConfig.DEF_MSG_DLG_SETTINGS: {
			showSettingsDialog();
		}
		break;
		case GameConfig.DEF_MSG_DLG_STATISTICS: {
			showStatisticsDialog();
		}
		break;
		case GameConfig.DEF_MSG_DLG_JUMPLEVEL: {
			showJumpLevelDialog();
		}
		break;
		case GameConfig.DEF_MSG_DLG_HELP: {
			showHelpDialog();
		}
		break;
		case GameConfig.DEF_MSG_DLG_MENU_CONTEXT: {
			showMenuContext();
		}
		break;
		// The CONFIRMATION_* messages are what a Yes press sends back; the SHOW_CONFIRMATION_*
		// messages below only open the dialog that asks.
		case GameConfig.DEF_MSG_DLG_CONFIRMATION_EXIT_APP: {
			quit();
		}
		break;
		case GameConfig.DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_APP: {
			showConfirmationDialog(STATE_EXIT_APP);
		}
		break;
		case GameConfig.DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_GAME: {
			showConfirmationDialog(STATE_EXIT_GAME);
		}
		break;
		case GameConfig.DEF_MSG_MAIN_MENU_LOADED: {
			checkForEUCookies();
		}
		break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on both key down and key up, so the activity's default Back handling
		// never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	protected void showHelpDialog() {
		new DlgHelp(this).show();
	}
	
	protected void showSettingsDialog() {
		new DlgSettings(this).show();
	}
	
	protected void showJumpLevelDialog() {
		new DlgJumpLevel(this).show();
	}
	
	protected void showStatisticsDialog() {
		new DlgStatistics(this).show();
	}
	
	protected void showConfirmationDialog(final int newState) {
		
		String message = newState == STATE_EXIT_APP 
				? "Are you sure you want to quit?" 
				: "Are you sure you want to stop the game and back to main menu?";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Cancelling by Back or by touching outside sends no message, so nothing changes.
		builder.setMessage(message)
		       .setCancelable(true)
		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		           public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {		        	   
		        	   // Example: newState 0 (STATE_EXIT_APP) sends
		        	   // DEF_MSG_DLG_CONFIRMATION_EXIT_APP, which onMessage handles by calling
		        	   // quit().
		        	   final int msg = newState == STATE_EXIT_APP ? GameConfig.DEF_MSG_DLG_CONFIRMATION_EXIT_APP : GameConfig.DEF_MSG_DLG_CONFIRMATION_EXIT_GAME;
				 	   Resources.playSound(3, 0);
		        	   Core.sendMessage(msg, null);
		           }
		       })
		       .setNegativeButton("No", new DialogInterface.OnClickListener() {
		           public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
				 	   Resources.playSound(3, 0);
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
				
	}
	
	/**
	 * Example: restart and next available, previous and jump not, gives restart 0, new board 1,
	 * next 2, main menu 3 and four items; new board and main menu always appear.
	 */
	protected void showMenuContext() {
		// Reset so an entry left out this time keeps no position from an earlier menu that the
		// click listener could still match.
		idRestartBoard = -1;
		idNewBoard = -1;
		idUndo = -1;
		idPrev = -1;
		idNext = -1;
		idJumpTo = -1;
		idMainMenu = -1;
		
		int itemIndex = 0;
		
		if(GameManager.getInstance().isRestartBoardAvailable()) {
			idRestartBoard = itemIndex++;
		}
		
		idNewBoard = itemIndex++;
		
		if(GameManager.getInstance().isPrevOptionsMenu()) {
			idPrev = itemIndex++;
		}
		if(GameManager.getInstance().isNextOptionsMenu()) {
			idNext = itemIndex++;
		}
		
		if(GameManager.getInstance().isJumpToAvailable()) {
			idJumpTo = itemIndex++;
		}		
		idMainMenu = itemIndex++;
		
		// The array length equals the number of entries that got a position, so every slot
		// receives a label below.
		CharSequence[] items = new CharSequence[itemIndex];
		
		if(idPrev != -1) {
			items[idPrev] = "Previous level";
		}
		if(idNext != -1) {
			items[idNext] = "Next level";
		}
		if(idRestartBoard != -1) {		
			items[idRestartBoard] = "Restart board";
		}
		if(idNewBoard != -1) {
			items[idNewBoard] = "New board";
		}
		if(idRestartBoard != -1) {
			items[idRestartBoard] = "Restart board";
		}
		if(idUndo != -1) {
			items[idUndo] = "Undo move";
		}
		if(idJumpTo != -1) {
			items[idJumpTo] = "Jump to level";
		}
		if(idMainMenu != -1) {
			items[idMainMenu] = "Main menu";
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Cancelling only hides the dialog through the core and leaves the board unchanged.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
 		@Override
		public void onCancel(@SuppressWarnings("unused") DialogInterface dialog) {
 			Core.hideDlg();
		}});
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(final DialogInterface dialog, final int item) {
		    	Core.hideDlg();
			 	Resources.playSound(3, 0);
		    	// Board changes run under the core lock. Jump to level is reached through a message
		    	// that opens its own dialog.
		    	synchronized(Core.getLock()) {
					// Entries left out hold -1, which never equals a tapped position, so only
					// shown entries can match.
					if(item == idPrev) {
						GameManager.getInstance().previousLevel();
					} else if(item == idNext) {
						GameManager.getInstance().nextLevel();
					} else if(item == idRestartBoard) {
						GameManager.getInstance().restartBoard();
					} else if(item == idNewBoard) {
						GameManager.getInstance().newBoard();
					} else if(item == idJumpTo) {
						Core.sendMessage(GameConfig.DEF_MSG_DLG_JUMPLEVEL, null);
					} else if(item == idMainMenu) {
						Core.changeState(new StateMainMenu());
					}
		    	}
		    	dialog.dismiss();
		    } });
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Shows the dialog only if the gate is open, the config still asks for the cookies notice and
	 * the user is judged to be in the EU. The gate closes before showing, so repeated main-menu
	 * messages open it once.
	 */
	protected void checkForEUCookies() {
		if(mIsEuCookies) {
			if(GameConfig.getInstance().isCookiesInfo()) {
				if(CookieHelper.isUserFromEU(this)) {
					mIsEuCookies = false;
					showCookiesDialog();
				}
			}
		}
	}
	
	/**
	 * Ok and cancel both hide the notice in the config. Details only opens the privacy page in the
	 * browser and reopens the gate, so the dialog can come back on the next main-menu load.
	 */
	protected void showCookiesDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Cookies")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int which) {
						GameConfig.getInstance().hideCookiesInfo();
						dialog.dismiss();
					}}).setNeutralButton(Core.getString(R.string.IDS_BTN_DETAILS), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int which) {
							mIsEuCookies = true;
							Core.startBrowser("http://studio.example/privacypolicy/index.html");	
						}})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(@SuppressWarnings("unused") DialogInterface dialog) {
								GameConfig.getInstance().hideCookiesInfo();
							}});
		// The dialog body comes from the cookies_view layout, inflated with no parent.
		builder.setView(getLayoutInflater().inflate(R.layout.cookies_view, null));
		builder.create().show();
	}

}
