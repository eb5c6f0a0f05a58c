/*
 * Dialog for choosing a level from 1 to mMaxLevel with a number field, minus/plus buttons and a
 * seek bar kept in step. The number field holds the chosen level: an input filter keeps only
 * digits, and a text watcher clamps the value and refreshes the seek bar and buttons through
 * checkControls. The seek bar shows level minus one, and the buttons step the field by one inside
 * the range. OK parses the field and passes the zero-based index to GameManager.jumpToLevel while
 * holding the lock from Core.getLock.
 */
package com.norletra.floodextreme;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import com.norletra.core.Core;
import com.norletra.core.Debug;

//==========================================================
public class DlgJumpLevel extends Dialog
{
    //------------------------------------------------------
    // private members
    private int mMaxLevel;
    /**
     * Shows the one-based level; OK reads the level from this field.
     */
    private EditText mEditLevel;
    private Button mBtnMinus;
    private Button mBtnPlus;
    private SeekBar mSeekBar;
    //------------------------------------------------------
    private TextWatcher mEditLevelWatcher;
    //------------------------------------------------------
    private final static String TAG = DlgJumpLevel.class.getSimpleName();
    //------------------------------------------------------
    public DlgJumpLevel(Context context)
    {
        super(context);
    }
    //------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dlg_jumplevel);
        setTitle("Jump to level");
        
        // adjust max level depending on current game mode
        int curGameMode = GameConfig.getInstance().getGameMode();
        int curDifficulty = GameConfig.getInstance().getDifficulty();        
        // Read once per onCreate for the current mode and difficulty, and used as the upper clamp
        // everywhere below.
        mMaxLevel = GameConfig.getInstance().getMaxLevel(curGameMode, curDifficulty);

        // current level
        int curLevel = GameManager.getInstance().getCurrentLevelId();
        
        // level edit
        mEditLevel = (EditText)findViewById(R.id.jumplevelEdit);
        mEditLevel.setText(Integer.toString(curLevel));
        mEditLevel.setSingleLine();
        
        // text edit listeners
        initEditFilter();
        
        // select all text of the edit
        mEditLevel.setSelection(0, mEditLevel.getText().toString().length());
        
        // listener for ok button
        Button okBtn = (Button)findViewById(R.id.jumplevelBtnOk);
        okBtn.setOnClickListener(new DlgJumpLevelOkListener());
        
        // listener for cancel button
        Button cancelBtn = (Button)findViewById(R.id.jumplevelBtnCancel);
        cancelBtn.setOnClickListener(new DlgJumpLevelCancelListener());
        
        mBtnMinus = (Button)findViewById(R.id.jumplevelBtnMinus);
        mBtnMinus.setOnClickListener(new DlgJumpLevelMinusListener());
        mBtnMinus.setText("<<");
        mBtnPlus = (Button)findViewById(R.id.jumplevelBtnPlus);
        mBtnPlus.setOnClickListener(new DlgJumpLevelPlusListener());
        mBtnPlus.setText(">>");
        
        mSeekBar = (SeekBar)findViewById(R.id.jumplevelSeekBar);
        // Progress runs from 0 to max - 1 and maps to levels 1 to max, so with max 50 progress 49
        // stands for level 50.
        mSeekBar.setMax(GameConfig.getInstance().getMaxLevel(curGameMode, curDifficulty) - 1); 
        // This value is replaced by checkControls(curLevel) at the end of onCreate, which sets
        // curLevel - 1.
        mSeekBar.setProgress(GameManager.getInstance().getCurrentLevelId());
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
				// Only drags by the user write the field, because the setProgress calls from
				// checkControls arrive with fromUser false and would otherwise loop back through
				// the text watcher.
				if(fromUser)
				{
					mEditLevel.setText(Integer.toString(progress + 1));
					setMinusPlusEnabled(progress + 1);
					Debug.inf(TAG, "progress: " + progress);					
				}
				else
				{
					Debug.inf(TAG, "progress internal: " + progress);										
				}
			}
		});
        
        // set minus plus enabled / disabled depending on max level
        checkControls(curLevel);
        
    }
	//------------------------------------------------------
	protected void initEditFilter()
	{
        // Must run after mEditLevel is looked up in onCreate; otherwise it logs and installs
        // nothing.
        if(mEditLevel == null)
        {
        	Debug.err(TAG, "Edit not initialized!");
        	return;
        }
        
        // initialize listeners etc.
        InputFilter inputFilter = new InputFilter()
        {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend)
			{
				// Keeps only the digits of the inserted range, so pasting "1a2" inserts "12"; a
				// deletion has an empty range and returns an empty string.
				String strToParse = "";
				for (int i = start; i < end; i++)
				{
					Character c = source.charAt(i);
					if (Character.isDigit(c)) 
					{
						strToParse += c;
					}
				}
				Debug.inf(TAG, "level to parse: " + strToParse);
				return strToParse;
			}
         };
	     mEditLevel.setFilters(new InputFilter[] {inputFilter});
	     
	     mEditLevelWatcher = new TextWatcher()
	     {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s)
			{
				// parse current text
				boolean selectAll = false;
				int level = 1;
				
				// parse text and find proper level number to display
				// parsing edit number and checking range (1 - max level)
				String strToParse = mEditLevel.getText().toString();
				// Past three digits the whole text is selected, so the next keystroke replaces it
				// instead of adding to it.
				if (strToParse.length() > 3) 
				{
					selectAll = true;
				}
				// An empty field becomes "1" with everything selected, so the field never stays
				// empty and later parseInt calls on it get a number.
				if (strToParse.length() == 0 || strToParse.equals(""))
				{
					// empty string
					level = 1;
					selectAll = true;
				} else 
				{
					// parse only if non null char sequence 
					try
					{
						level = Integer.parseInt(strToParse);
					} catch (NumberFormatException e)
					{
						// more digits than an int holds, so above any max level
						level = Integer.MAX_VALUE;
					}
					
					// With mMaxLevel 30, typing "45" becomes 30 and "0" becomes 1; both cases
					// select the text so the user can type over it.
					if (level > mMaxLevel) 
					{
						// avoid max level bounds
						level = mMaxLevel;
						selectAll = true;
					} else 
					{
						if (level < 1)
						{
							// between bounds, but lower than one
							level = 1;
							selectAll = true;
						} 
					}
				}	
			
				Debug.inf(TAG, "After text, level: " + level + ", str: " + strToParse);
						
				// The watcher is removed around setText so this replacement does not call
				// afterTextChanged again and recurse.
				mEditLevel.removeTextChangedListener(mEditLevelWatcher);
				String levelStr = Integer.toString(level);
				mEditLevel.setText(levelStr);
				mEditLevel.addTextChangedListener(mEditLevelWatcher);
				// set cursor in the end, after replacing
				mEditLevel.setSelection(levelStr.length());				
				if (selectAll)
				{
					mEditLevel.setSelection(0, mEditLevel.getText().toString().length());	
				}
				// Runs on every edit, so the seek bar and buttons follow typed input as well as
				// button presses.
				checkControls(level);
			}
		};
	     
		mEditLevel.addTextChangedListener(mEditLevelWatcher);
	}
	//------------------------------------------------------
	private void setMinusPlusEnabled(int level)
	{
		// show / hide minus and plus in case when we are on the boundaries
		if(level == 1)
		{
			mBtnMinus.setEnabled(false);
		}
		else
		{
			mBtnMinus.setEnabled(true);
		}
		// When mMaxLevel is 1, both buttons end up disabled.
		if(level == mMaxLevel)
		{
			mBtnPlus.setEnabled(false);
		}
		else
		{
			mBtnPlus.setEnabled(true);
		}		
	}
	//------------------------------------------------------
	private void checkControls(int level)
	{
		// Converts the one-based level to the zero-based seek bar progress.
		mSeekBar.setProgress(level - 1);		
		// show / hide minus and plus in case when we are on the boundaries
		setMinusPlusEnabled(level);
	}
	//------------------------------------------------------
	private void jumpToLevel()
	{
        Resources.playSound(3, 0);
    	
    	// The watcher keeps the text nonempty, digits-only and within 1 to mMaxLevel, so this
    	// parse gets a value in that range.
    	int level = Integer.parseInt(mEditLevel.getText().toString());

    	// change the level while holding the core lock
    	synchronized (Core.getLock())
    	{
    		// GameManager takes a zero-based level, so one is subtracted from the number shown.
    		GameManager.getInstance().jumpToLevel(level - 1);        		
		}
	}
	//------------------------------------------------------
    private class DlgJumpLevelOkListener implements android.view.View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
        	// jump to level
        	jumpToLevel();
        	
            // Dismissed only after the jump call has returned.
            dismiss();
        }   	
    }
    //------------------------------------------------------
    private class DlgJumpLevelCancelListener implements android.view.View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
        	Resources.playSound(3, 0);
            dismiss();
        }   	
    }
	//------------------------------------------------------
    private class DlgJumpLevelMinusListener implements android.view.View.OnClickListener
    {
		@Override
		public void onClick(View v)
		{
			Resources.playSound(3, 0);
			
			// decrement current level in edit
			int level = Integer.parseInt(mEditLevel.getText().toString());
			// decrement only if above lower limit
			if (level > 1) 
			{
				// setText fires the text watcher, which clamps again and calls checkControls
				// before the explicit call below.
				level--;				
				mEditLevel.setText(Integer.toString(level));
			}
			// hide / show minus / plus
			checkControls(level);
		}
   	
    }
	//------------------------------------------------------
	private class DlgJumpLevelPlusListener implements android.view.View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			Resources.playSound(3, 0);
		
			// increment current level in edit
			int level = Integer.parseInt(mEditLevel.getText().toString());
			// increment only if below maximum limit
			if(level < mMaxLevel)
			{
				// As with minus, setText runs the watcher; at mMaxLevel the value stays put and
				// only the controls are refreshed.
				level++;
				mEditLevel.setText(Integer.toString(level));				
			}
			// hide / show minus / plus
			checkControls(level);
		}
	}
	//------------------------------------------------------
}
//==========================================================
