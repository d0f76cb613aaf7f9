/*
 * Robolectric tests of Search, the results screen. Each test opens it with a "source" of text or
 * url and a "textOrUrl" extra. It then reads which engine URL each tab's WebView loaded, what the
 * menu shares and what a long-press on a page offers. The engine choice comes from the same
 * preference files Setting writes, which oneEngine fills before a test opens Search.
 */
package com.elreria.reverseimagesearch;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.webkit.WebView.HitTestResult.IMAGE_TYPE;
import static android.webkit.WebView.HitTestResult.SRC_ANCHOR_TYPE;
import static android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.elreria.reverseimagesearch.Activities.Search;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Result tabs per engine, the results menu, and saving an image from a result page. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * These are the search URL prefixes the text tests expect. IMG has a query part, so its ':',
     * '/', '?' and '=' show how each engine encodes an image URL.
     */
    static final String G = "https://www.google.com/search?tbm=isch&q=", B = "https://www.bing.com/images/search?q=",
            Y = "https://yandex.com/images/search?text=", IMG = "http://img.test/a.jpg?s=1";
    final Application app = RuntimeEnvironment.getApplication();

    Search open(String source, String text) {
        Intent intent = new Intent(app, Search.class).putExtra("source", source).putExtra("textOrUrl", text);
        return Robolectric.buildActivity(Search.class, intent).setup().get();
    }

    void oneEngine(String engine) {
        // commit is used rather than apply so the values are written before Search reads them on
        // creation. switch1 set to false means one engine, and engin names it.
        app.getSharedPreferences("sharedprefs", Context.MODE_PRIVATE).edit().putBoolean("switch1", false).commit();
        app.getSharedPreferences("sharedprefs2", Context.MODE_PRIVATE).edit().putString("engin", engine).commit();
    }

    WebView page(Search s, int i) {
        // Each page's fragment view is the WebView itself.
        return (WebView) s.pagerAdapter.getItem(i).getView();
    }

    /** "Title url-loaded-by-its-page" for each tab. */
    List<String> tabs(Search s) {
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < s.tabLayout.getTabCount(); i++)
            tabs.add(s.tabLayout.getTabAt(i).getText() + " " + shadowOf(page(s, i)).getLastLoadedUrl());
        return tabs;
    }

    String shared(Search s, int menuItem) {
        shadowOf(s).clickMenuItem(menuItem);
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    ContextMenuBuilder longPress(Search s, int page, int type, String extra) {
        WebView web = page(s, page);
        // The shadow hit test result plays the part of what the user long-pressed, and
        // createContextMenu asks Search to build its menu for it.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        ContextMenuBuilder menu = new ContextMenuBuilder(s);
        web.createContextMenu(menu);
        return menu;
    }

    void saveImage(Search s, int page, int type, String extra) {
        ContextMenuBuilder menu = longPress(s, page, type, extra);
        assertEquals(1, menu.size());
        assertEquals("Save Image", menu.getItem(0).getTitle().toString());
        // Runs the item's action as a tap would.
        menu.performItemAction(menu.getItem(0), 0);
    }

    ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void multiEngineShowsATabPerEngineLoadingItsTextSearch() {
        // With no prefs saved, all three engines show, in this order.
        assertEquals(List.of("Google " + G + "cat", "Bing " + B + "cat", "Yandex " + Y + "cat"), tabs(open("text", "cat")));
        // Spaces become %20 for Google and Bing but + for Yandex, while '&', '#' and '+' are
        // escaped for all three.
        assertEquals(List.of("Google " + G + "a%20%26%20b%23%2B", "Bing " + B + "a%20%26%20b%23%2B", "Yandex " + Y + "a+%26+b%23%2B"),
                tabs(open("text", "a & b#+")));
    }

    @Test
    public void imageUrlIsEncodedIntoEachEngineUrl() {
        // Bing and Yandex get the image URL percent-encoded once. Google's expected string has the
        // escapes of ':', '?' and '=' encoded again as %25, while '/' stays %2F.
        assertEquals(List.of(
                "Google https://www.google.com/searchbyimage?&image_url=http%253A%2F%2Fimg.test%2Fa.jpg%253Fs%253D1",
                "Bing " + B + "imgurl:http%3A%2F%2Fimg.test%2Fa.jpg%3Fs%3D1&view=detailv2&selectedIndex=0&pageurl=&mode=ImageViewer&iss=sbi",
                "Yandex https://yandex.com/images/search?url=http%3A%2F%2Fimg.test%2Fa.jpg%3Fs%3D1&rpt=imageview"),
                tabs(open("url", IMG)));
    }

    @Test
    public void switchOffShowsOnlyTheSavedEngine() {
        String[][] engines = {{"google", "Google " + G}, {"bing", "Bing " + B}, {"yandex", "Yandex " + Y}};
        for (String[] e : engines) {
            oneEngine(e[0]);
            // open builds a new activity on each loop, so it picks up the engine just saved.
            assertEquals(List.of(e[1] + "cat"), tabs(open("text", "cat")));
        }
    }

    @Test
    public void copyLinkSharesShownTabsResultAndShareSendsStoreLink() {
        Search all = open("text", "cat");
        all.tabLayout.getTabAt(2).select();
        // Copy shares the URL of the selected tab, here index 2, which is Yandex.
        assertEquals(Y + "cat", shared(all, R.id.idmanucopy));
        assertEquals("https://play.google.com/store/apps/details?id=com.elreria.reverseimagesearch",
                shared(all, R.id.idmanushare));
        // With one engine there is one tab, and copy shares its URL.
        oneEngine("bing");
        assertEquals(B + "cat", shared(open("text", "cat"), R.id.idmanucopy));
    }

    @Test
    public void saveImageQueuesDownloadWhenStorageGranted() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        Search s = open("text", "cat");
        saveImage(s, 0, IMAGE_TYPE, IMG);
        assertEquals(1, downloads().getRequestCount());
        assertEquals(IMG, shadowOf(downloads().getRequest(0)).getUri().toString());
        // With both permissions already granted, no request is made.
        assertNull(shadowOf(s).getLastRequestedPermission());
    }

    @Test
    public void saveImageAsksForStorageWhenNotGranted_andOnlyForImages() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        Search s = open("text", "cat");
        // A long-press on a plain link gets no menu, while an image inside a link gets Save Image.
        assertEquals(0, longPress(s, 1, SRC_ANCHOR_TYPE, IMG).size());
        saveImage(s, 1, SRC_IMAGE_ANCHOR_TYPE, IMG);
        ShadowActivity.PermissionsRequest asked = shadowOf(s).getLastRequestedPermission();
        // Missing write access makes Save Image ask for both storage permissions and queue
        // nothing.
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void saveImageWithInvalidUrlToastsError() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        Search s = open("text", "cat");
        // A string that is not a URL ends in the error toast, with no download queued.
        saveImage(s, 2, IMAGE_TYPE, "not a url");
        assertEquals("Something Went Wrong.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads().getRequestCount());
    }
}
