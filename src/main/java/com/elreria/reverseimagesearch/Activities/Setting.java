/*
 * Settings screen that keeps three choices in shared preferences: the switch between all engines
 * and a single engine, dialogs for the engine and the safe search filter, and a language list.
 * onCreate first reapplies the saved language, then restores the switch and styles the engine and
 * filter rows to match it. Toggling the switch saves it at once and restyles the rows; the engine
 * row opens its picker only while the switch is off. The language dialog passes its chosen item to
 * a listener built with this activity.
 */
package com.elreria.reverseimagesearch.Activities;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.elreria.reverseimagesearch.R;
import app.search.fragments.SafeSearchFragment;
import app.search.fragments.SearchEngineFragment;
import com.elreria.reverseimagesearch.listeners.LanguageSelectListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public class Setting extends AppCompatActivity {
    /**
     * The search screen reads switchKey from this same file to choose between all engines and a
     * single one.
     */
    public static String prefsFileName = "sharedprefs";
    public static String switchKey = "switch1";
    public TextView engineLabel;
    public TextView filterLabel;

    public LinearLayout engineLayout;
    public LinearLayout filterLayout;
    public LinearLayout languageLayout;

    public SwitchCompat toggleSwitch;

    public SearchEngineFragment engineDialog;
    public SafeSearchFragment safeDialog;
    public boolean switchOn;

    /**
     * A static entry that forwards to updateLocale on the given activity.
     */
    public static void applyLanguage(Setting activity, String languageCode) {
        activity.updateLocale(languageCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        FirebaseAnalytics.getInstance(this);

        SharedPreferences langPreference = getSharedPreferences("Language", MODE_PRIVATE);
        String lang = langPreference.getString("My_Lang", "");
        // The saved language, or the empty default, is reapplied and written back each time this
        // screen is created.
        updateLocale(lang);
        //Basic view inits
        toggleSwitch = findViewById(R.id.idbtnswitcher);
        engineLayout = findViewById(R.id.idlayoutengin);
        filterLayout = findViewById(R.id.idlayoutfilter);
        languageLayout = findViewById(R.id.idlanguage);
        engineLabel = findViewById(R.id.txt1);
        filterLabel = findViewById(R.id.txt2);
        //Setting initial states
        toggleSwitch.setChecked(true);
        SharedPreferences switcherPref = getSharedPreferences(prefsFileName, MODE_PRIVATE);
        switchOn = switcherPref.getBoolean(switchKey, true);
        toggleSwitch.setChecked(switchOn);
        // Switch on means every engine is searched, so the engine row is made non-clickable and
        // both labels take one pair of colors; switch off makes the row clickable and sets the
        // other colors.
        if (toggleSwitch.isChecked()) {
            engineLayout.setClickable(false);
            engineLabel.setTextColor(Color.parseColor("#997A7A7A"));
            filterLabel.setTextColor(Color.parseColor("#997A7A7A"));
        } else {
            engineLayout.setEnabled(true);
            engineLayout.setClickable(true);
            engineLabel.setTextColor(Color.parseColor("#0A0A0B"));
            filterLabel.setTextColor(Color.parseColor("#99000000"));
        }
        //Switcher onCLick
        toggleSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When onClick runs, the switch has already flipped, so isChecked is the new
                // state. apply writes it in the background, and the search screen reads it the
                // next time it is created.
                SharedPreferences.Editor switcherPrefEditor = getSharedPreferences(prefsFileName, MODE_PRIVATE).edit();
                switcherPrefEditor.putBoolean(switchKey, toggleSwitch.isChecked());
                switcherPrefEditor.apply();
                if (toggleSwitch.isChecked()) {
                    engineLayout.setClickable(false);
                    engineLabel.setTextColor(Color.parseColor("#997A7A7A"));
                    filterLabel.setTextColor(Color.parseColor("#997A7A7A"));
                } else {
                    engineLayout.setEnabled(true);
                    engineLayout.setClickable(true);
                    engineLabel.setTextColor(Color.parseColor("#0A0A0B"));
                    filterLabel.setTextColor(Color.parseColor("#99000000"));
                }

            }
        });
        //Opens the search engine picker
        engineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds a new dialog fragment and shows it under the tag Fragment.
                engineDialog = new SearchEngineFragment();
                engineDialog.show(getSupportFragmentManager(), "Fragment");
            }
        });
        // setOnClickListener makes a view clickable, so the state is set again here. Without this,
        // the engine row would open its picker while the switch is on.
        engineLayout.setClickable(!toggleSwitch.isChecked());
        //Opens the safe search filter picker
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds a new safe search dialog, shown under the tag Safe.
                safeDialog = new SafeSearchFragment();
                safeDialog.show(getSupportFragmentManager(), "Safe");
            }
        });
        //Opens the language picker
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the activity itself, because the static dialog method and its listener
                // need it to build the dialog and apply the choice.
                showLanguageDialog(Setting.this);

            }
        });

    }

    /**
     * Sets the default locale of the process and this activity's resource configuration, then
     * saves the code under My_Lang so this screen and the splash reapply it on their next create.
     */
    public final void updateLocale(String langCode) {
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();

        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        SharedPreferences langPreference = getSharedPreferences("Language", MODE_PRIVATE);
        SharedPreferences.Editor langPreferenceEditor = langPreference.edit();
        langPreferenceEditor.putString("My_Lang", langCode);
        langPreferenceEditor.apply();
    }

    public static void showLanguageDialog(Setting act) {
        // Only display names; the position of a name in this array is the index the dialog passes
        // to the listener, so reordering changes which choice each index means.
        String[] listItems = {"English", "Hindi", "French", "Afrikans", "Amharic", "Arabic", "Armenian", "Azerbijani",
                "Bangla", "Basque", "Belarusian", "Bulagarian", "Burmese", "Catalan", "Chinese", "Croatian", "Czech",
                "Dutch", "Estonian", "Filipino", "Finnish", "Galician", "Georgian", "German", "Greek", "Hebrew",
                "Hungarian", "Icelandic", "Indonesian", "Italian", "Japanese", "Kannada", "Kazakh", "Khmer", "Korean",
                "kyrgyz", "Lao", "Latvian", "Lithuanian", "Macedonian", "Malay", "Malaalam", "Marathi", "Mongolian",
                "Nepali"};

        AlertDialog.Builder builder = new AlertDialog.Builder(act);

        builder.setTitle("Chose Language..");
        LanguageSelectListener languageSelectListener = new LanguageSelectListener(act);

        // -1 opens the list with no item checked; each tap calls the listener with that item's
        // position.
        builder.setSingleChoiceItems(listItems, -1, languageSelectListener);

        builder.create().show();

    }


}
