/*
 * Shows a non-cancelable dialog with the win, loss and play totals read from GameConfig when it is
 * created. Its single OK button clears GameConfig's statistics-visible flag and closes the dialog.
 */
package com.norletra.floodextreme;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DlgStatistics extends Dialog {
    public DlgStatistics(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_statistics);
        setTitle("Statistics");

        // The counters are read only here, so the numbers shown do not change while the dialog
        // stays open.
        int total_wins = GameConfig.getInstance().getTotalWins();
        int total_loss = GameConfig.getInstance().getTotalLoss();
        int total_plays = GameConfig.getInstance().getTotalPlays();

        Button ok_button = (Button) findViewById(R.id.statsBtnOk);
        ok_button.setOnClickListener(new DlgStatisticsOkListener());

        TextView wins = (TextView) findViewById(R.id.statsTxtWins);
        wins.setText(Integer.toString(total_wins));

        TextView loss = (TextView) findViewById(R.id.statsTxtLoss);
        loss.setText(Integer.toString(total_loss));

        TextView plays = (TextView) findViewById(R.id.statsTxtPlays);
        plays.setText(Integer.toString(total_plays));

        // With cancel disabled, the OK listener is the only way out, which keeps the visibility
        // flag in step with the dialog.
        setCancelable(false);
    }

    private class DlgStatisticsOkListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            GameConfig.getInstance().setDlgStatisticsVisible(false);
            Resources.playSound(3, 0);
            dismiss();
        }
    }
}
