/*
 * Help dialog that shows one fixed block of instructions and can only be closed with its OK
 * button. onCreate inflates the layout, builds the text with initHelpText, puts it into a
 * multi-line TextView and wires the OK listener. OK clears the help-visible flag in GameConfig,
 * plays sound 3 and dismisses the dialog.
 */
package com.norletra.floodextreme;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

//==========================================================
public class DlgHelp extends Dialog
{
    //------------------------------------------------------
    // private members
    private String mHelpText;
    //------------------------------------------------------
    public DlgHelp(Context context)
    {
        super(context);
    }
    //------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before findViewById, otherwise the button and text lookups below
        // return null.
        setContentView(R.layout.dlg_help);
        setTitle("Help");
        
        // init on screen help text
        initHelpText();
        
        // listener for ok button
        Button okBtn = (Button)findViewById(R.id.helpBtnOk);
        // With the dialog made non-cancelable below, this listener is the only path in this code
        // that closes it and clears the visible flag.
        okBtn.setOnClickListener(new DlgHelpOkListener());
        
        TextView txtMain = (TextView)findViewById(R.id.helpTxtMain);
        // Turning off horizontal scrolling and single-line mode lets the long help text wrap
        // across lines.
        txtMain.setHorizontallyScrolling(false);
        txtMain.setSingleLine(false);
        // initHelpText must have run earlier in onCreate, or mHelpText is still null here.
        txtMain.setText(mHelpText);
        
        // not cancelable
        setCancelable(false);
    }
    //------------------------------------------------------
    private void initHelpText()
    {
    	// The first line assigns rather than appends, so a repeated onCreate rebuilds the text
    	// instead of doubling it. Sections are joined by "\n\n---\n\n", and the closing signature
    	// follows "\n\n===\n\n".
    	mHelpText = "The aim of the game is to flood the board with a single color in less than allowed steps.";
    	mHelpText += "\n\n---\n\n";
    	mHelpText += "You start level from the top left corner. Select a new color using buttons. All the cells " +
    			"adjacent to the selected color will be added to your flood area. Level is finished when whole board " +
    			"is with a single color. If you fill the board in less than allowed steps you will be moved to the " +
    			"next level. Otherwise board will be restarted.";
       	mHelpText += "\n\n---\n\n";
    	mHelpText += "You can choose between two game modes:\n";
    	mHelpText += "#Adventure (default) - in this mode you travel through many different levels with different colors";
    	mHelpText += "\n";
    	mHelpText += "#Tactic - depends on the difficulty you have to pass levels with static number of colors";
    	mHelpText += "\n\n---\n\n";
       	mHelpText += "For every game mode you can choose between different types of the game difficulty: lame, easy, " +
       			"medium, hard and extreme! For example in Tactic in medium you have 5 colors for every level, but " +
       			"in extreme mode you have 7 colors!";
    	mHelpText += "\n\n---\n\n";
       	mHelpText += "At the top of the playing screen you can also see your statistics: number of plays, wins, loss, " +
       			"minimum number of steps in which you completed level. Those statistics are provided separately for " +
       			"every level.";
    	mHelpText += "\n\n---\n\n";
       	mHelpText += "Press MENU key during the game for game options: previous/next level, jump to level or reset " +
       			"the board. You can traverse only through completed levels.";
    	mHelpText += "\n\n---\n\n";
       	mHelpText += "See settings in main menu for different options, eg. change skin, disable/enable sound effects, " +
       			"disable/enable vibration etc.";
    	mHelpText += "\n\n---\n\n";
       	mHelpText += "When you exit the game your current level number is stored on the phone. If you start the game " +
       			"again you will play that level.";
    	mHelpText += "\n\n---\n\n";
       	mHelpText += "Thank you for playing and if you enjoy the game rate it 5! :)";
    	mHelpText += "\n\n===\n\n";
       	mHelpText += "Pixelmoor Team";
       	
    }
    //------------------------------------------------------
    private class DlgHelpOkListener implements android.view.View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The visible flag is cleared before dismiss, so GameConfig shows the help as closed
            // once the dialog is gone.
            GameConfig.getInstance().setDlgHelpVisible(false);
        	Resources.playSound(3, 0);
            dismiss();
        }   	
    }
    //------------------------------------------------------
}
//==========================================================
