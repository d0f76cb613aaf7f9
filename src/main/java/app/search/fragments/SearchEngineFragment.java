/*
 * Dialog that shows and changes the stored search engine. onCreateView reads the "engin" entry of
 * the "sharedprefs2" preferences (default "google") and checks the matching radio button. Picking
 * another button writes the engine name, applies it and closes the dialog, and Cancel closes it
 * without saving.
 */
package app.search.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.elreria.reverseimagesearch.R;

public class SearchEngineFragment extends DialogFragment {
    public TextView cancelView;
    public RadioButton googleRadio,yandexRadio,bingRadio;
    public String engine;
    /**
     * Holds the same preferences file name that onCreateView passes as a literal.
     */
    public static String prefsName="sharedprefs2";

    public SearchEngineFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_search_engine, container, false);
        googleRadio=view.findViewById(R.id.idradiogoogle);
        yandexRadio=view.findViewById(R.id.idradioyandex);
        bingRadio =view.findViewById(R.id.idradiobing);
        cancelView=view.findViewById(R.id.idtvcancelen);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });

        SharedPreferences sharedPreferences =getActivity().getSharedPreferences("sharedprefs2", Context.MODE_PRIVATE);
        // The editor made here is reused by the listener for each write.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Reads key "engin"; code reading this choice must use the same key and file. An unknown
        // stored value leaves every button unchecked.
        engine=sharedPreferences.getString("engin","google");
        if(engine.equals("google")){
            googleRadio.setChecked(true);
        }
        else if(engine.equals("yandex")){
            yandexRadio.setChecked(true);
        }
        else if(engine.equals("bing")){
            bingRadio.setChecked(true);
        }

        final RadioGroup radioGroup= view.findViewById(R.id.radioGroup1);
        // Attached after the initial check, so restoring the stored engine does not save or
        // dismiss.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case writes and applies its own value before the shared dismiss() below;
                // e.g. tapping Yandex stores "yandex" and closes the dialog.
                switch (checkedId) {
                    case (R.id.idradiogoogle):
                        Toast.makeText(getContext(),"google",Toast.LENGTH_SHORT).show();
                        editor.putString("engin","google");
                        editor.apply();
                        // setSelected changes the view's selected state, which is separate from
                        // the checked state the group tracks.
                        googleRadio.setSelected(true);
                        break;
                    case (R.id.idradioyandex):
                        Toast.makeText(getContext(),"yandex",Toast.LENGTH_SHORT).show();
                        editor.putString("engin","yandex");
                        editor.apply();
                        yandexRadio.setSelected(true);
                        break;
                    case (R.id.idradiobing):
                        Toast.makeText(getContext(),"bing",Toast.LENGTH_SHORT).show();
                        editor.putString("engin","bing");
                        editor.apply();
                        break;
                    default:
                        // An unknown id, such as -1 after the group is cleared, returns without
                        // saving or calling dismiss().
                        return;
                }
                // Reached only after a known button was saved, since the default case returns
                // first.
                dismiss();
            }
        });

        return view;
    }


}
