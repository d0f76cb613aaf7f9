/*
 * Robolectric tests of MainActivity's other entry points: the voice and typing buttons, the
 * options menu and the interstitial ad state. Helpers click a button and return what it opened,
 * and results are delivered with receiveResult, so each test checks only what MainActivity starts
 * or toasts in reply.
 */
package com.elreria.reverseimagesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.search.fragments.TypeSearchFragment;
import com.elreria.reverseimagesearch.Activities.MainActivity;
import com.elreria.reverseimagesearch.Activities.Search;
import com.elreria.reverseimagesearch.Activities.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Voice search, typed search, the main menu, and the buttons with no ad loaded. */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySearchTest {

    private MainActivity activity;
    private ShadowActivity shadow;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    private Intent voice() {
        activity.findViewById(R.id.idfabvoice).performClick();
        IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.getAction());
        assertEquals(1111, started.requestCode);
        // Clearing here leaves only the activities started in reply to a result for
        // getNextStartedActivity to find.
        shadow.clearNextStartedActivities();
        return started.intent;
    }

    private TypeSearchFragment type() {
        activity.findViewById(R.id.idfabtyping).performClick();
        // Idling lets the fragment transaction commit before the tag lookup; the cast assumes the
        // tag names a TypeSearchFragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (TypeSearchFragment) activity.getSupportFragmentManager().findFragmentByTag("Type");
    }

    private Fragment typeAfterIdle() {
        // Idling first lets a dismissal commit, so null here means the dialog is gone.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("Type");
    }

    private static void assertSearch(String text, Intent intent) {
        assertEquals(Search.class.getName(), intent.getComponent().getClassName());
        assertEquals(text, intent.getStringExtra("textOrUrl"));
        assertEquals("text", intent.getStringExtra("source"));
    }

    private static Intent matches(String... words) {
        // Builds a recognizer reply whose EXTRA_RESULTS list holds the given matches in order;
        // with no words the list is empty.
        return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList(words)));
    }

    @Test
    public void voiceSearchesFirstMatchOrToasts() {
        Intent recognizer = voice();
        // Of the two matches, only the first becomes the search text.
        shadow.receiveResult(recognizer, Activity.RESULT_OK, matches("red cat", "bed cat"));
        assertSearch("red cat", shadow.getNextStartedActivity());

        // The same recognizer intent is reused for each result. An empty list and a cancel each
        // show a toast, and neither starts Search.
        shadow.receiveResult(recognizer, Activity.RESULT_OK, matches());
        assertEquals("Nothing speaked", ShadowToast.getTextOfLatestToast());
        shadow.receiveResult(recognizer, Activity.RESULT_CANCELED, null);
        assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void typedSearchOpensSearchWithTrimmedTextAndCancelCloses() {
        TypeSearchFragment dialog = type();
        ((EditText) dialog.requireView().findViewById(R.id.idedsearch)).setText("  blue car ");
        dialog.requireView().findViewById(R.id.idfabseach).performClick();
        assertSearch("blue car", shadow.getNextStartedActivity());
        assertNull(typeAfterIdle());

        // Cancel must close the dialog without starting anything.
        type().requireView().findViewById(R.id.idimgcancel).performClick();
        assertNull(typeAfterIdle());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void menuOpensSettingsAndSharesStoreLink() {
        shadow.clickMenuItem(R.id.idmanusetting);
        assertEquals(Setting.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Sharing wraps an ACTION_SEND carrying the store link in a chooser.
        shadow.clickMenuItem(R.id.idmanushare);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.elreria.reverseimagesearch",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withNoAdLoadedButtonsActAtOnce() {
        // With the test unit id and no ad loaded, voice and typing must act on the first click, or
        // the helpers' own asserts would fail.
        assertEquals(activity.getString(R.string.interstial_ads_test), activity.interstitialAd.getAdUnitId());
        assertFalse(activity.interstitialAd.isLoaded());
        voice();
        assertNotNull(type());
    }
}
