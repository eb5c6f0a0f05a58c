/*
 * Presents a settings dialog for sound, music, vibration, skin, game mode and difficulty. onCreate
 * records each current value from GameConfig and SkinManager in an mOrg field, and copies the
 * three choice values into working fields. The skin, mode and difficulty buttons open
 * single-choice pickers that change only the working fields and their labels. OK runs
 * saveSettings, which compares each control or working field to its recorded value and writes back
 * only what differs. Cancel just closes, so nothing chosen is applied.
 */
package com.norletra.floodextreme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.SoundManager;

public class DlgSettings extends Dialog {
    private static final String TAG = DlgSettings.class.getSimpleName();

    /**
     * Values read when the dialog is built; saveSettings compares against them so that only
     * changed settings are written and only their side effects run.
     */
    private boolean mOrgSoundEnabled;
    private boolean mOrgMusicEnabled;
    private boolean mOrgVibrationEnabled;
    private int mOrgSkinId = -1;
    /**
     * Working skin index edited by the skin picker; it is -1 until onCreate sets both this and
     * mOrgSkinId to the current skin id.
     */
    private int mSkinId = -1;

    /**
     * Recorded and working game mode index; the working value is what the picker preselects and
     * what OK saves.
     */
    private int mOrgGameMode;
    private int mGameMode;

    /**
     * Same pairing for difficulty: the recorded value is used for change detection, the working
     * value is edited by the picker.
     */
    private int mOrgGameDifficulty;
    private int mGameDifficulty;

    public DlgSettings(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_settings);
        setTitle("Settings");

        // Each checkbox starts from the recorded value, so its checked state at OK time can be
        // compared against the matching mOrg field.
        mOrgSoundEnabled = GameConfig.getInstance().isSoundEnabled();
        ((CheckBox)findViewById(R.id.settingsChboxSound)).setChecked(mOrgSoundEnabled);

        mOrgMusicEnabled = GameConfig.getInstance().isMusicEnabled();
        ((CheckBox)findViewById(R.id.settingsChboxMusic)).setChecked(mOrgMusicEnabled);

        mOrgVibrationEnabled = GameConfig.getInstance().isVibrationEnabled();
        ((CheckBox)findViewById(R.id.settingsChboxVibration)).setChecked(mOrgVibrationEnabled);

        Button ok_button = (Button) findViewById(R.id.settingsBtnOk);
        ok_button.setOnClickListener(new DlgSettingsOkListener());

        Button cancel_button = (Button) findViewById(R.id.settingsBtnCancel);
        cancel_button.setOnClickListener(new DlgSettingsCancelListener());

        TextView skin_name_text = (TextView) findViewById(R.id.settingsTxtSkinName);
        skin_name_text.setText(SkinManager.getInstance().getCurrentSkin().getName());

        Button change_skin_button = (Button) findViewById(R.id.settingsBtnChangeSkin);
        change_skin_button.setOnClickListener(new DlgSettingsChangeSkinListener());

        // Both start at the current skin id, so saveSettings sees no change unless the picker
        // stores a different index.
        mOrgSkinId = mSkinId = SkinManager.getInstance().getCurrentSkinId();

        // init game modes
        mOrgGameMode = GameConfig.getInstance().getGameMode();
        mGameMode = mOrgGameMode;

        // init game difficulty
        mOrgGameDifficulty = GameConfig.getInstance().getDifficulty();
        mGameDifficulty = mOrgGameDifficulty;

        TextView game_mode_text = (TextView) findViewById(R.id.settingsTxtGameMode);
        game_mode_text.setText(GameConfig.getInstance().getGameModeName(mOrgGameMode));

        Button change_game_mode_button = (Button) findViewById(R.id.settingsBtnChangeGameMode);
        change_game_mode_button.setOnClickListener(new DlgSettingsChangeGameModeListener());

        TextView game_dif_text = (TextView) findViewById(R.id.settingsTxtGameDifficulty);
        game_dif_text.setText(GameConfig.getInstance().getDifficultyName(mOrgGameDifficulty));

        Button change_game_diff_button = (Button) findViewById(R.id.settingsBtnChangeGameDifficulty);
        change_game_diff_button.setOnClickListener(new DlgSettingsChangeGameDifficultyListener());

        // Back presses and outside taps do not close the dialog, so it ends only through OK or
        // Cancel, which are the paths that clear the settings-visible flag in GameConfig.
        setCancelable(false);
    }

    /**
     * Lists skin names for indices 0 to count-1 and preselects mSkinId, so a list position is
     * treated as a skin id. Picking an item updates only the label and mSkinId; nothing is applied
     * until OK.
     */
    private void showSkinDialog() {
        final int skin_count = SkinManager.getInstance().getSkinCount();
        final CharSequence[] adapter = new CharSequence[skin_count];

        for(int i = 0; i < skin_count; i++) {
            adapter[i] = SkinManager.getInstance().getSkinName(i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Choose a skin");
        builder.setSingleChoiceItems(adapter, mSkinId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Resources.playSound(3, 0);
                TextView skin_name_text = (TextView) findViewById(R.id.settingsTxtSkinName);
                skin_name_text.setText(SkinManager.getInstance().getSkin(item).getName());
                mSkinId = item;
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showGameModeDialog() {
        // The mode count is fixed at two, so only mode indices 0 and 1 can be offered; the chosen
        // list position becomes mGameMode.
        final int gm_count = 2;
        final CharSequence[] adapter = new CharSequence[gm_count];

        for(int i = 0; i < gm_count; i++) {
            adapter[i] = GameConfig.getInstance().getGameModeName(i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Choose a game mode");
        builder.setSingleChoiceItems(adapter, mGameMode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Resources.playSound(3, 0);
                TextView game_mode_text = (TextView) findViewById(R.id.settingsTxtGameMode);
                game_mode_text.setText(GameConfig.getInstance().getGameModeName(item));
                mGameMode = item;
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showGameDifficultyDialog() {
        // Five difficulty entries, indices 0 to 4; choosing the third row, for example, stores
        // difficulty 2.
        final int gd_count = 5;
        final CharSequence[] adapter = new CharSequence[gd_count];

        for(int i = 0; i < gd_count; i++) {
            adapter[i] = GameConfig.getInstance().getDifficultyName(i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Choose a game difficulty");
        builder.setSingleChoiceItems(adapter, mGameDifficulty, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Resources.playSound(3, 0);
                TextView game_dif_text = (TextView) findViewById(R.id.settingsTxtGameDifficulty);
                game_dif_text.setText(GameConfig.getInstance().getDifficultyName(item));
                mGameDifficulty = item;
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Called only from the OK listener. Each setting is compared to its recorded value and, when
     * different, applied to the live subsystem and persisted to GameConfig.
     */
    private void saveSettings() {
        boolean new_val = ((CheckBox)findViewById(R.id.settingsChboxSound)).isChecked();
        // The two branches cover on-to-off and off-to-on. When the box still matches the recorded
        // value neither runs, so SoundManager and GameConfig are left untouched.
        if(!new_val && mOrgSoundEnabled) {
            SoundManager.setEnabledSound(new_val);
            GameConfig.getInstance().setSoundEnabled(new_val);
        }
        else if(new_val && !mOrgSoundEnabled) {
            SoundManager.setEnabledSound(new_val);
            GameConfig.getInstance().setSoundEnabled(new_val);
        }

        new_val = ((CheckBox)findViewById(R.id.settingsChboxMusic)).isChecked();
        if(!new_val && mOrgMusicEnabled) {
            // Turning music off stops the playing track first, then disables music and saves the
            // flag; turning it on enables music before playback is started.
            Resources.stopMusic();
            SoundManager.setEnabledMusic(new_val);
            GameConfig.getInstance().setMusicEnabled(new_val);
        }
        else if(new_val && !mOrgMusicEnabled) {
            SoundManager.setEnabledMusic(new_val);
            Resources.playMusic(1,true);
            GameConfig.getInstance().setMusicEnabled(new_val);
        }

        new_val = ((CheckBox)findViewById(R.id.settingsChboxVibration)).isChecked();
        // Vibration applies the same change-only rule with a single inequality test.
        if(new_val != mOrgVibrationEnabled) {
            Core.setVibrationEnabled(new_val);
            GameConfig.getInstance().setVibrationEnabled(new_val);
        }

        // skin
        if(mSkinId != mOrgSkinId) {
            // The skin id is saved, made current, and then GameManager.initSkin runs. Picking the
            // skin that was already active leaves mSkinId equal to the recorded id, so this is
            // skipped.
            Debug.inf(TAG, "Skin changed, reinitizalizing!");
            GameConfig.getInstance().setSkinId(mSkinId);
            SkinManager.getInstance().setCurrentSkin(mSkinId);
            GameManager.getInstance().initSkin();
        }

        // game mode
        if(mGameMode != mOrgGameMode) {
            // Mode and difficulty are only stored in GameConfig; no other object is notified here.
            Debug.inf(TAG, "Game mode changed, saving!");
            GameConfig.getInstance().setGameMode(mGameMode);
        }

        // game difficulty
        if(mGameDifficulty != mOrgGameDifficulty) {
            Debug.inf(TAG, "Game difficulty changed, saving!");
            GameConfig.getInstance().setDifficulty(mGameDifficulty);
        }
    }

    private class DlgSettingsOkListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Saves first, then clears the visibility flag GameConfig keeps for this dialog, plays
            // the click sound and closes.
            saveSettings();
            GameConfig.getInstance().setDlgSettingsVisible(false);
            Resources.playSound(3, 0);
            dismiss();
        }
    }

    private class DlgSettingsCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Cancel skips saveSettings, so checkbox changes and picker choices held in the
            // working fields are dropped.
            GameConfig.getInstance().setDlgSettingsVisible(false);
            Resources.playSound(3, 0);
            dismiss();
        }
    }

    private class DlgSettingsChangeSkinListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Resources.playSound(3, 0);
            showSkinDialog();
        }
    }

    private class DlgSettingsChangeGameModeListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Resources.playSound(3, 0);
            showGameModeDialog();
        }
    }

    private class DlgSettingsChangeGameDifficultyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Resources.playSound(3, 0);
            showGameDifficultyDialog();
        }
    }
}
