/*
 * Robolectric tests of Setting that click its rows and let the main looper run so dialogs and
 * fragment transactions settle. They then check both the screen and the preference files Setting
 * writes: sharedprefs for switch1, sharedprefs2 for the engine, sharedprefs3 for the safe search
 * filter and Language for the language code.
 */
package com.elreria.reverseimagesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.elreria.reverseimagesearch.Activities.Setting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** The all-engines switch, the engine and safe search pickers, and the language. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * The default locale is captured when the test is built and restored after each test, because
     * picking a language changes it.
     */
    private final Locale locale = Locale.getDefault();
    private Setting activity;

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static SharedPreferences prefs(String file) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private Setting open() {
        // Keeps the activity in the field the helpers use, and returns it for chaining.
        return activity = Robolectric.buildActivity(Setting.class).setup().get();
    }

    private DialogFragment clickFor(int id, String tag) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pickers are DialogFragments found by tag once the transaction has run, so null means
        // the picker is not shown.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private boolean checked(DialogFragment picker, int id) {
        return ((RadioButton) picker.requireView().findViewById(id)).isChecked();
    }

    private void assertEngineRow(boolean allEngines) {
        assertEquals(allEngines, ((SwitchCompat) activity.findViewById(R.id.idbtnswitcher)).isChecked());
        // The engine row is clickable only while the all-engines switch is off.
        assertEquals(!allEngines, activity.findViewById(R.id.idlayoutengin).isClickable());
        // The row's label is drawn in the translucent grey while the switch is on and in the dark
        // colour while it is off.
        assertEquals(Color.parseColor(allEngines ? "#997A7A7A" : "#0A0A0B"),
                ((TextView) activity.findViewById(R.id.txt1)).getCurrentTextColor());
    }

    @Test
    public void switchIsSavedAndLocksEngineRowWhenOn() {
        open();
        // With nothing saved, the switch starts on.
        assertEngineRow(true);
        activity.findViewById(R.id.idbtnswitcher).performClick();
        assertFalse(prefs("sharedprefs").getBoolean("switch1", true));
        assertEngineRow(false);

        // Reopening reads the saved off state back, and a second click saves true.
        open();
        assertEngineRow(false);
        activity.findViewById(R.id.idbtnswitcher).performClick();
        assertTrue(prefs("sharedprefs").getBoolean("switch1", false));
        assertEngineRow(true);
    }

    @Test
    public void enginePickerShowsSavedEngineAndSavesThePickedOne() {
        // The switch is set off first so that the engine row can be clicked.
        prefs("sharedprefs").edit().putBoolean("switch1", false).commit();
        open();
        DialogFragment picker = clickFor(R.id.idlayoutengin, "Fragment");
        // With no engine saved, Google is shown as picked.
        assertTrue(checked(picker, R.id.idradiogoogle));
        picker.requireView().findViewById(R.id.idradiobing).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a radio button saves the engine at once and closes the picker.
        assertEquals("bing", prefs("sharedprefs2").getString("engin", null));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Fragment"));

        picker = clickFor(R.id.idlayoutengin, "Fragment");
        // A new picker shows the saved engine and no longer Google.
        assertTrue(checked(picker, R.id.idradiobing));
        assertFalse(checked(picker, R.id.idradiogoogle));
    }

    @Test
    public void safeSearchPickerShowsSavedLevelCancelKeepsItPickSavesIt() {
        prefs("sharedprefs3").edit().putString("filter", "medium").commit();
        open();
        DialogFragment picker = clickFor(R.id.idlayoutfilter, "Safe");
        assertTrue(checked(picker, R.id.idradiomedium));
        assertFalse(checked(picker, R.id.idradiohigh));
        // Cancel closes the picker and leaves the saved level as it was.
        picker.requireView().findViewById(R.id.idtvcancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Safe"));
        assertEquals("medium", prefs("sharedprefs3").getString("filter", null));

        picker = clickFor(R.id.idlayoutfilter, "Safe");
        // Off is saved as the lowercase "off".
        picker.requireView().findViewById(R.id.idradioOff).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("off", prefs("sharedprefs3").getString("filter", null));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Safe"));
    }

    @Test
    public void pickingALanguageAppliesAndSavesItsCode() {
        open().findViewById(R.id.idlanguage).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("French", dialog.getListView().getAdapter().getItem(2).toString());
        // Row 2 must be French, matching "fr" at index 2 of the listener's codes.
        dialog.getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();

        // The code must reach the default locale, the activity's resources configuration and the
        // Language prefs, and the dialog must close.
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals("fr", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("fr", prefs("Language").getString("My_Lang", null));
        assertFalse(dialog.isShowing());
    }
}
