/*
 * Shows Bing image results in a WebView, either for typed text or for an image URL, and lets a
 * long press save a shown image to the Downloads folder. onCreateView reads query and source, so
 * both must be set before the view is created; it builds the search URL, loads it and copies it
 * into resultUrl. Long presses reach onCreateContextMenu because the fragment registers itself as
 * the WebView's menu listener. Its Save Image item queues a DownloadManager request when storage
 * permissions are granted, or asks for them otherwise.
 */
package app.search.fragments;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

public class BingFragment extends Fragment {

    public WebView webView;
    /**
     * resultUrl holds the same string passed to loadUrl, so it names the first page requested even
     * if the WebView later redirects.
     */
    public String query,source,resultUrl;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View bingView=inflater.inflate(R.layout.fragment_bing, container, false);
        webView =bingView.findViewById(R.id.webview);
        // Enable Javascript
        webView.getSettings().setJavaScriptEnabled(true);

        // Force links and redirects to open in the WebView instead of in a browser
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setOnCreateContextMenuListener(this);
        // A "text" search appends the encoded query. Any other source treats the query as an
        // image URL and encodes it.
        if(source.equals("text")){
            // Uri.encode writes spaces as %20, so "red car" loads images/search?q=red%20car.
            webView.loadUrl("https://www.bing.com/images/search?q="+Uri.encode(query));
            resultUrl = "https://www.bing.com/images/search?q="+Uri.encode(query);
        }
        else{
            String url = null;
            try {
                url = URLEncoder.encode(query,"utf-8");
            } catch (UnsupportedEncodingException e) {
                url=query;
            }
            webView.loadUrl("https://www.bing.com/images/search?q=imgurl:"+url+"&view=detailv2&selectedIndex=0&pageurl=&mode=ImageViewer&iss=sbi");
            resultUrl = "https://www.bing.com/images/search?q=imgurl:"+url+"&view=detailv2&selectedIndex=0&pageurl=&mode=ImageViewer&iss=sbi";
        }

        return bingView;
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View vw, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, vw, menuInfo);

        // Captured as final so the click listener below reads the hit from this long press, not a
        // later one.
        final WebView.HitTestResult webViewHitTestResult = webView.getHitTestResult();

        // Only images and linked images get the Save Image item; other targets leave the menu as
        // the superclass built it.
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
                            // With both permissions granted, the system DownloadManager fetches
                            // the file in the background into the public Downloads folder, named
                            // by a millisecond count such as 1234567.jpeg, and keeps its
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
                            // Without both permissions nothing is queued; the system dialog opens
                            // with request code 1.
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }

                        Toast.makeText(getContext(),"Image Downloaded .", Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(getContext(),"Something Went Wrong.",Toast.LENGTH_LONG).show();
                    }
                    // False leaves the click unconsumed, so other menu-item handlers can still
                    // receive it.
                    return false;

                }

            });
        }
    }


}
