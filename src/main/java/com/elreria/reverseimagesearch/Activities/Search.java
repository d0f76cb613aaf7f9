/*
 * Builds a tabbed results screen for one search. It reads the multi-engine switch and the chosen
 * engine from shared preferences, gives each engine fragment it shows the intent's source and
 * text, and adds those fragments with their tab titles to the pager adapter. The tab layout
 * mirrors the pager once the adapter is set. The options menu then finds which fragment sits on
 * the current page and shares that fragment's result URL, or shares a fixed link to this app.
 */
package com.elreria.reverseimagesearch.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.elreria.reverseimagesearch.R;
import com.elreria.reverseimagesearch.adapters.SearchPagerAdapter;
import app.search.fragments.BingFragment;
import app.search.fragments.GoogleFragment;
import app.search.fragments.SearchEngineFragment;
import app.search.fragments.YandexFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Search extends AppCompatActivity {
    /**
     * Both are replaced in onCreate by the intent extras, and each becomes null if its extra is
     * missing, because getStringExtra does not keep the empty defaults.
     */
    public String searchSource = "", searchText = "";
    public String engine;
    public TabLayout tabLayout;

    //The viewPager
    public ViewPager viewPager;


    //Menu variable
    public String copiedText;

    //View pagers with its Adapters
    public SearchPagerAdapter pagerAdapter;

    //Fragments for custom serching
    public BingFragment bingFragment;
    public GoogleFragment googleFragment;
    public YandexFragment yandexFragment;

    //Pereference to check search engin settings
    public boolean multiEngine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        FirebaseAnalytics.getInstance(this);
        SharedPreferences preferences = getSharedPreferences(Setting.prefsFileName, MODE_PRIVATE);
        // The settings screen writes this key; with no saved value every engine gets a page.
        multiEngine = preferences.getBoolean(Setting.switchKey, true);
        SharedPreferences enginePrefs = getSharedPreferences(SearchEngineFragment.prefsName, MODE_PRIVATE);
        // Only the values google, bing and yandex select a page below; any other stored value
        // leaves the pager with no pages.
        engine = enginePrefs.getString("engin", "google");

        //Init fragments
        googleFragment = new GoogleFragment();
        // All three fragments are created even when only one is shown, so indexOf in the menu
        // handler returns -1 for any fragment that was not added.
        bingFragment = new BingFragment();
        yandexFragment = new YandexFragment();

        //Info from intent
        searchSource = getIntent().getStringExtra("source");
        searchText = getIntent().getStringExtra("textOrUrl");

        tabLayout = findViewById(R.id.idtabview);
        viewPager = findViewById(R.id.idviewpager);
        // A limit of 5 is more than the three possible pages, so every engine page stays alive
        // when the user swipes away.
        viewPager.setOffscreenPageLimit(5);
        // The adapter's lists start empty and are filled below before the adapter is attached.
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        //Custom search based on view
        if (multiEngine) {
            // Each fragment gets the same source and query before it joins the adapter.
            googleFragment.source = searchSource;
            googleFragment.query = searchText;
            // Add order sets tab order (Google 0, Bing 1, Yandex 2), and each title is added
            // beside its fragment so both lists share the same index.
            pagerAdapter.fragmentList.add(googleFragment);
            pagerAdapter.titleList.add("Google");
            bingFragment.source = searchSource;
            bingFragment.query = searchText;
            pagerAdapter.fragmentList.add(bingFragment);
            pagerAdapter.titleList.add("Bing");
            yandexFragment.source = searchSource;
            yandexFragment.query = searchText;
            pagerAdapter.fragmentList.add(yandexFragment);
            pagerAdapter.titleList.add("Yandex");
        } else {
            if (engine.equals("google")) {
                googleFragment.source = searchSource;
                googleFragment.query = searchText;
                pagerAdapter.fragmentList.add(googleFragment);
                pagerAdapter.titleList.add("Google");
            } else if (engine.equals("bing")) {
                bingFragment.source = searchSource;
                bingFragment.query = searchText;
                pagerAdapter.fragmentList.add(bingFragment);
                pagerAdapter.titleList.add("Bing");
            } else if (engine.equals("yandex")) {
                yandexFragment.source = searchSource;
                yandexFragment.query = searchText;
                pagerAdapter.fragmentList.add(yandexFragment);
                pagerAdapter.titleList.add("Yandex");
            }
        }

        // The adapter is attached only after its lists are full, and the tabs are linked
        // afterwards, so there is one tab per title.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Wraps the text in a plain-text send intent and opens a chooser; String.valueOf turns a null
     * text into the word null instead of failing.
     */
    public final void shareText(String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
        sendIntent.putExtra(Intent.EXTRA_TEXT, String.valueOf(text));
        startActivity(Intent.createChooser(sendIntent, "Share link!"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.coplink, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The copy item shares the result URL of whichever engine page is showing.
        if (item.getItemId() == R.id.idmanucopy) {
            // Each engine's position is where it was added to the pager; a position with no
            // engine shares nothing.
            int currentPosition = viewPager.getCurrentItem();
            // With only Bing shown, indexOf(googleFragment) is -1 and Bing's index is 0, so page 0
            // shares Bing's resultUrl.
            if (currentPosition == pagerAdapter.fragmentList.indexOf(googleFragment))
                copiedText = googleFragment.resultUrl;
            else if (currentPosition == pagerAdapter.fragmentList.indexOf(bingFragment))
                copiedText = bingFragment.resultUrl;
            else if (currentPosition == pagerAdapter.fragmentList.indexOf(yandexFragment))
                copiedText = yandexFragment.resultUrl;
            else
                return true;

            // Shares whatever resultUrl the fragment holds at the moment of the tap.
            shareText(copiedText);
            return true;
        } else if (item.getItemId() == R.id.idmanushare) {
            // The share item sends a fixed store link to this app instead of a search result.
            String url = "https://play.google.com/store/apps/details?id=com.elreria.reverseimagesearch";
            shareText(url);
        }
        return super.onOptionsItemSelected(item);
    }
}
