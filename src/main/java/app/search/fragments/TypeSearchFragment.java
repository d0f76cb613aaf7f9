/*
 * Dialog where the user types a text query and starts a search with it. The search button trims
 * the input, launches the Search activity with the query and closes the dialog; the cancel image
 * closes it without searching.
 */
package app.search.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elreria.reverseimagesearch.Activities.Search;
import androidx.fragment.app.DialogFragment;

import com.elreria.reverseimagesearch.R;
import com.github.clans.fab.FloatingActionButton;

public class TypeSearchFragment extends DialogFragment {

    public FloatingActionButton searchButton;
    public ImageView cancelButton;
    public EditText queryInput;
    /**
     * queryText keeps the last submitted query after the button handler runs.
     */
    public String queryText;

    public TypeSearchFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_type, container, false);
        cancelButton=view.findViewById(R.id.idimgcancel);
        searchButton=view.findViewById(R.id.idfabseach);
        queryInput=view.findViewById(R.id.idedsearch);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Cancel closes the dialog without starting any search.
                dismiss();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // trim() drops surrounding spaces, so "  cats " becomes "cats"; an empty or
                // all-space entry is still sent as an empty query.
                queryText=queryInput.getText().toString().trim();
                Toast.makeText(getContext()
                        ,""+queryText
                        ,Toast.LENGTH_SHORT)
                        .show();
                // Extra "source" is set to "text", the same value the result fragments test to
                // pick their text-search URL. The query travels in "textOrUrl".
                startActivity(new Intent(getContext(), Search.class).putExtra("source","text").putExtra("textOrUrl",queryText));
                // Closing the dialog after launching keeps it from staying open when the user
                // comes back from the search.
                dismiss();
            }
        });

        return view;
    }

}
