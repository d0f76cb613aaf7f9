/*
 * Splash screen that first reapplies the saved language to the default locale and the resources.
 * After three seconds it opens onboarding on the first launch, or the main screen on later
 * launches, then closes itself. A flag string in its own preferences file records whether
 * onboarding has been shown, and onDestroy cancels the delayed task.
 */
package com.elreria.reverseimagesearch.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.elreria.reverseimagesearch.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public class Splash extends AppCompatActivity {
    public String isFirstRun;
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        FirebaseAnalytics.getInstance(this);
        SharedPreferences langPreference = getSharedPreferences("Language", MODE_PRIVATE);
        String lang = langPreference.getString("My_Lang", "");
        // Same steps as the settings screen's updateLocale: apply the saved code, then write the
        // same value back.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();

        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        SharedPreferences.Editor langPreferenceEditor = langPreference.edit();
        langPreferenceEditor.putString("My_Lang", lang);
        langPreferenceEditor.apply();


        SharedPreferences preferences = getSharedPreferences("ps", MODE_PRIVATE);
        // Any value other than yes, such as the no written below, goes straight to the main
        // screen.
        isFirstRun = preferences.getString("isfirst", "yes");
        handler = new Handler();
        // The 3000 ms delay is how long the splash stays on screen before it moves on.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFirstRun.equals("yes")) {
                    Intent intent = new Intent(Splash.this, OnBoarding.class);
                    startActivity(intent);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Written only on the onboarding path, so onboarding is shown on the first
                    // launch whose delay completes.
                    editor.putString("isfirst", "no");
                    editor.apply();
                } else {
                    startActivity(new Intent(Splash.this, MainActivity.class));
                }
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish();
            }
        }, 3000);
    }

    @Override
    public void onDestroy() {
        // A splash left or recreated (rotation) before the delay opens no screen of its own.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
