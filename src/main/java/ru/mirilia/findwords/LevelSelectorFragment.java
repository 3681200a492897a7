/*
 * Screen for choosing the field size and challenge mode before a game. It borrows the shared
 * PlayInfo from the GameControl listener in onStart and hands it back in onStop and when Start is
 * pressed, so setListener must be called before the fragment starts. The seek bar holds the size
 * minus MIN_SIZE, while the challenge flag is kept in the Analytics.pr preferences rather than in
 * the fragment.
 */
package ru.mirilia.findwords;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class LevelSelectorFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Smallest field size: seek bar progress 0 means a 5-wide field and progress 3 means 8.
     */
    static int MIN_SIZE = 5;
    GameControl listener;
    View mView;
    SeekBar seekBar;
    TextView tvFieldSize;
    CheckBox cbChallengeMode;

    PlayInfo playInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_level_selector, container, false);

        mView.findViewById(R.id.start).setOnClickListener(this);
        seekBar = mView.findViewById(R.id.sbFieldSize);
        seekBar.setOnSeekBarChangeListener(this);
        tvFieldSize = mView.findViewById(R.id.tvFieldSize);
        cbChallengeMode = mView.findViewById(R.id.cbChallengeMode);
        cbChallengeMode.setOnClickListener(this);

        return mView;
    }

    public void setListener(GameControl listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        playInfo = listener.onGetPlayInfoRequested();
        updateUI();
    }

    @Override
    public void onStop() {
        super.onStop();

        listener.onSetPlayInfoRequested(playInfo);
    }

    public void updateUI() {
        seekBar.setProgress(playInfo.getSize() - MIN_SIZE);
        tvFieldSize.setText(String.valueOf(playInfo.getSize()));
        // The checkbox shows the stored preference, not playInfo.challenge.
        cbChallengeMode.setChecked(Analytics.pr.getBoolean("challenge", false));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start) {
            // The language is read from preferences at start time, defaulting to "en".
            playInfo.lang = Analytics.pr.getString("lang", "en");
            playInfo.challenge = cbChallengeMode.isChecked();

            //сохранить playInfo
            listener.onSetPlayInfoRequested(playInfo);

            listener.onStartGameRequested();
        } else if (v.getId() == R.id.cbChallengeMode) {
            // Saved on every toggle, so the choice persists even if no game is started.
            SharedPreferences.Editor ed = Analytics.pr.edit();
            ed.putBoolean("challenge", cbChallengeMode.isChecked());
            ed.apply();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic changes come from updateUI, which sets the label itself.
        if (!fromUser)
            return;

        int newSize = progress + MIN_SIZE;
        //вывод на экран размер поля.
        tvFieldSize.setText(String.valueOf(newSize));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // The size is committed to playInfo only when the drag ends; onProgressChanged only
        // updates the label.
        playInfo.setSize(seekBar.getProgress() + MIN_SIZE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // updateUI needs playInfo, which onStart has already set by the time onResume runs.
        updateUI();
    }
}
