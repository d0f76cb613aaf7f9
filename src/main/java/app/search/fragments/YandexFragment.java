/*
 * Shows Yandex image results in a WebView, either for typed text or for an image URL, and lets a
 * long press save a shown image to the Downloads folder. onCreateView encodes query once,
 * configures the WebView, then loads the text or image search URL chosen by source and copies it
 * into resultUrl; query and source must both be set first. A delayed task logs the WebView's URL
 * thirty seconds later. The fragment's own onCreateContextMenu receives long presses and offers
 * Save Image over images. That item queues a DownloadManager request when storage permissions are
 * granted, or asks for them otherwise.
 */
package app.search.fragments;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;

import com.elreria.reverseimagesearch.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class YandexFragment extends Fragment {

    public WebView webView;
    /**
     * resultUrl repeats the string given to loadUrl, so it names the first page requested even
     * after redirects.
     */
    public String query,source,resultUrl;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View yandexView=inflater.inflate(R.layout.fragment_yandex, container, false);
        webView=yandexView.findViewById(R.id.webview);
        String url="";
        try {
            // The encoded value is used by both branches; neither appends the raw
            // query.
            url = URLEncoder.encode(query,"utf-8");
        } catch (UnsupportedEncodingException e) {
            url=query;
        }
        // Force links and redirects to open in the WebView instead of in a browser
        webView.setWebViewClient(new WebViewClient());
        // These settings run before loadUrl, so the first page already loads with scripts, DOM
        // storage and the database enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Routes long presses on the WebView to onCreateContextMenu below.
        webView.setOnCreateContextMenuListener(this);
        // A "text" search appends the encoded query.
        if(source.equals("text")){
            webView.loadUrl("https://yandex.com/images/search?text="+url);
            resultUrl="https://yandex.com/images/search?text="+url;
        }
        else{
            webView.loadUrl("https://yandex.com/images/search?url="+url+"&rpt=imageview");
            resultUrl="https://yandex.com/images/search?url="+url+"&rpt=imageview";
        }
        Log.d("yadextest", "onCreateView: https://yandex.com/images/search?url="+url+"&rpt=imageview");

        // The no-argument Handler posts to the looper of the thread running onCreateView, so the
        // log runs on that thread 30000 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Log.d("testing", "run: "+webView.getUrl());
            }
        }, 30000);

        return yandexView;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View vw, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, vw, menuInfo);

        // Captured as final so the click listener reads the hit from this long press.
        final WebView.HitTestResult webViewHitTestResult = webView.getHitTestResult();

        // Only images and linked images get the Save Image item.
        if (webViewHitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                webViewHitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            menu.setHeaderTitle("Menu");
            menu.add(0, 1, 0, "Save Image").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    String DownloadImageURL = webViewHitTestResult.getExtra();

                    if(URLUtil.isValidUrl(DownloadImageURL))
                    {
                        // We can only save image like this if we have read and write permission.
                        String localrandomImage = System.currentTimeMillis() + ".jpeg"; //names each downloaded image after the current time.
                        //If you have permission to read and write
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                            // With both permissions, DownloadManager fetches the file into the
                            // public Downloads folder under a millisecond-count name and keeps its
                            // notification after completion.
                            DownloadManager mgr = (DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri downloadUri = Uri.parse(DownloadImageURL);
                            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                            request.setTitle("Downloading " + localrandomImage);
                            request.setDescription("Downloading...");
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, localrandomImage);
                            mgr.enqueue(request);
                        }else { //you do not have permission ask for it.
                            // Without both permissions nothing is queued; the dialog's result
                            // comes back tagged with request code 1.
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }

                        Toast.makeText(getContext(),"Downloading... .", Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(getContext(),"Something Went Wrong.",Toast.LENGTH_LONG).show();
                    }
                    // False leaves the click unconsumed for other menu-item handlers.
                    return false;

                }

            });
        }
    }
}
