/*
 * Dialog that shows and changes the stored safe-search level. onCreateView reads the "filter"
 * entry of the "sharedprefs3" preferences (default "high") and checks the matching radio button.
 * Choosing another button saves the new level with apply() and closes the dialog, while Cancel
 * closes it without saving.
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

public class SafeSearchFragment extends DialogFragment {

    public TextView cancelView;
    public RadioButton highRadio,mediumRadio,offRadio;
    /**
     * filter holds the level read from preferences when the view is created.
     */
    public String filter;

    public SafeSearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_safe_search, container, false);
        highRadio=view.findViewById(R.id.idradiohigh);
        mediumRadio=view.findViewById(R.id.idradiomedium);
        offRadio=view.findViewById(R.id.idradioOff);
        cancelView=view.findViewById(R.id.idtvcancel);
        // Cancel dismisses without touching the preferences.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dismiss();
            }
        });

        // One editor is created here and reused by the listener for every later write.
        SharedPreferences sharedPreferences =getActivity().getSharedPreferences("sharedprefs3", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // A stored value other than high, medium or off leaves every button unchecked.
        filter=sharedPreferences.getString("filter","high");
        if(filter.equals("high")){
            highRadio.setChecked(true);
        }
        else if(filter.equals("medium")){
            mediumRadio.setChecked(true);
        }
        else if(filter.equals("off")){
            offRadio.setChecked(true);
        }
        final RadioGroup radioGroup= view.findViewById(R.id.radioGroupsafe);
        // The listener is attached after the initial check above, so restoring the saved level
        // does not itself save and dismiss.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                boolean isChecked = radioButton.isChecked();
                // This local filter shadows the field, so the field keeps the level read when the
                // view was created.
                String filter="";
                switch (checkedId) {
                    case (R.id.idradiohigh):
                        Toast.makeText(getContext(),"high",Toast.LENGTH_SHORT).show();
                        filter="high";
                        break;
                    case (R.id.idradiomedium):
                        Toast.makeText(getContext(),"medium",Toast.LENGTH_SHORT).show();
                        filter="medium";
                        break;
                    case (R.id.idradioOff):
                        Toast.makeText(getContext(),"off",Toast.LENGTH_SHORT).show();
                        filter="off";
                        break;
                    default:
                        // An unknown id, such as -1 after the group is cleared, returns without
                        // saving or calling dismiss().
                        return;
                }
                // apply() writes in the background, so the dialog can close at once, while readers
                // of "sharedprefs3" in the same process see the new level immediately.
                editor.putString("filter",filter);
                editor.apply();
                dismiss();
            }
        });
        return view;
    }
}
