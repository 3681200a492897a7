/*
 * Main menu screen: it forwards each button press to the GameControl listener and runs the
 * language picker itself. On Amazon builds or devices without Google Play services, the sign-in,
 * sign-out, achievements and records buttons are hidden. Otherwise onStart shows the sign-in
 * button only while the listener reports no connection. The language row shows a flag and a
 * display name for Helper's current language code, and picking an entry passes its key to
 * Helper.setLang.
 */
package ru.mirilia.findwords;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.TreeMap;

import ru.mirilia.findwords.tools.Helper;

public class MenuFragment extends Fragment implements View.OnClickListener {
    GameControl listener;
    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_menu, container, false);
        int[] buttons = {R.id.sign_in_button, R.id.sign_out_button, R.id.newGame,
                R.id.achievements, R.id.tvChooseLanguage, R.id.records, R.id.exit, R.id.feedBack};

        // Click listeners go on every button first; the branch below only hides some of them.
        for (int i : buttons) {
            mView.findViewById(i).setOnClickListener(this);
        }

        setFavoriteFlag();

        if (Helper.isAmazon() || (!Helper.isGPServicesInstalled())) {
            buttons = new int[]{R.id.sign_in_button, R.id.sign_out_button, R.id.achievements, R.id.records};

            for (int i : buttons) {
                mView.findViewById(i).setVisibility(View.GONE);
            }
        }
        return mView;
    }

    public void setListener(GameControl listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Visibility changes only when Play services exist, because otherwise onCreateView has
        // already hidden the button.
        if (Helper.isGPServicesInstalled()) {
            if (Helper.isAmazon() || listener.isConnected())
                mView.findViewById(R.id.sign_in_button).setVisibility(View.GONE);
            else
                mView.findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
        }

        // The application object must be Analytics; the version label is refreshed on every start.
        Analytics app = (Analytics) getActivity().getApplication();
        TextView tvVer = mView.findViewById(R.id.tvVersion);
        tvVer.setText(app.getVersion());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.newGame) {
            listener.onSelectLevelRequested();
        } else if (v.getId() == R.id.exit) {
            listener.onExitRequested();
        } else if (v.getId() == R.id.achievements) {
            listener.onShowAchievementsRequested();
        } else if (v.getId() == R.id.records) {
            listener.onShowAllRecordsRequested();
        } else if (v.getId() == R.id.feedBack) {
            listener.onFeedBackRequested();
        } else if (v.getId() == R.id.tvChooseLanguage) {
            chooseLangDialog();
        }
    }

    private void setLanguage() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setFavoriteFlag() {
        // Any code other than "ru" or "uk" keeps the English flag.
        int resource = R.drawable.flag_en;
        String lang = Helper.getLangCode();
        if (lang.equals("ru"))
            resource = R.drawable.flag_ru;
        else if (lang.equals("uk"))
            resource = R.drawable.flag_uk;


        mView.findViewById(R.id.ivLang).setBackgroundResource(resource);
        TextView tv = mView.findViewById(R.id.tvChooseLanguage);
        TreeMap<String, String> map = Helper.getLangMap();
        // The label is the map's display name for the current code.
        tv.setText(map.get(lang));
    }

    private void chooseLangDialog() {

        final TreeMap<String, String> map = Helper.getLangMap();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose an item");


        // TreeMap iterates keys and values in the same sorted order, so the index of the tapped
        // name is also the index of its key.
        builder.setItems(map.values().toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String key = Arrays.asList(map.keySet().toArray(new String[0])).get(which);
                Helper.setLang(key, true);

                // The 'which' argument contains the index position of the selected item
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

}
