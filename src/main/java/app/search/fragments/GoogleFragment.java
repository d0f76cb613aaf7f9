/*
 * Shows Google image results in a WebView, either for typed text or for an image URL, and lets a
 * long press save a shown image to the Downloads folder. onCreateView reads source and query,
 * builds the search URL, loads it and copies it into resultUrl. Both fields start empty, so an
 * unset source falls to the image branch with an empty image_url. The fragment registers itself as
 * the WebView's context-menu listener, so long presses reach onCreateContextMenu. Its Save Image
 * item queues a DownloadManager request when storage permissions are granted, or requests them
 * otherwise.
 */
package app.search.fragments;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

public class GoogleFragment extends Fragment {

    /**
     * resultUrl repeats the string passed to loadUrl, so it names the first page requested even
     * after redirects.
     */
    public String source="",query="",resultUrl;
    public WebView webView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View googleView=inflater.inflate(R.layout.fragment_google, container, false);
        webView =googleView.findViewById(R.id.webview);

        // Enable Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Without this registration long presses never reach onCreateContextMenu and no Save Image
        // item appears.
        webView.setOnCreateContextMenuListener(this);

        // Force links and redirects to open in the WebView instead of in a browser
        webView.setWebViewClient(new WebViewClient());
        String url="";
        // A "text" search appends the encoded query.
        if(source.equals("text")){
            // Uri.encode writes spaces as %20: "red car" loads search?tbm=isch&q=red%20car.
            webView.loadUrl("https://www.google.com/search?tbm=isch&q="+Uri.encode(query));
            resultUrl="https://www.google.com/search?tbm=isch&q="+Uri.encode(query);
        }
        else{
            try {
                url = URLEncoder.encode(query,"utf-8").replace("%","%25").replace("%252F","%2F");
            } catch (UnsupportedEncodingException e) {
                url=query;
            }
            Log.d("testing", "onCreateView: "+url);
            webView.loadUrl("https://www.google.com/searchbyimage?&image_url="+url);
            resultUrl="https://www.google.com/searchbyimage?&image_url="+url;
        }

        return googleView;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View vw, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, vw, menuInfo);

        final WebView.HitTestResult webViewHitTestResult = webView.getHitTestResult();

        // Only images and linked images get the menu item; other targets keep the menu the
        // superclass built.
        if (webViewHitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                webViewHitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            menu.setHeaderTitle("Menu");
            menu.add(0, 1, 0, "Save Image").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    String DownloadImageURL = webViewHitTestResult.getExtra();

                    // isValidUrl sends a missing or malformed extra to the error toast.
                    if(URLUtil.isValidUrl(DownloadImageURL))
                    {
                        // We can only save image like this if we have read and write permission.
                        String localrandomImage = System.currentTimeMillis() + ".jpeg"; //names each downloaded image after the current time.
                        //If you have permission to read and write
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                            // With both permissions granted, the DownloadManager fetches the file
                            // into the public Downloads folder under a millisecond-count name,
                            // showing a notification that stays after completion.
                            DownloadManager mgr = (DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri downloadUri = Uri.parse(DownloadImageURL);
                            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                            request.setTitle("Downloading " + localrandomImage);
                            request.setDescription("Downloading...");
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, localrandomImage);
                            mgr.enqueue(request);
                        }else { //you do not have permission ask for it.
                            // Without both permissions no download is queued; request code 1 tags
                            // the permission dialog's result.
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }

                        Toast.makeText(getContext(),"Downloading", Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(getContext(),"Something Went Wrong.",Toast.LENGTH_LONG).show();
                    }
                    // False leaves the click unconsumed for any other menu-item handler.
                    return false;

                }

            });
        }
    }

}
