/*
 * Runs the main screen of a reverse image search. An image arrives from the gallery (request 1) or
 * the camera (request 1888), is shown in cropView, and can be rotated, flipped or cropped. The
 * search button uploads imageUri to Firebase Storage and opens Search with the file's download
 * URL. Voice (request 1111) and typed queries skip the upload and hand text to Search or a dialog.
 * onActivityResult dispatches on the request code each launcher passed to startActivityForResult.
 * imageUri is the state shared by the pickers, the crop screen and the upload, and interstitialAd
 * is shared by every path that shows an ad.
 */
package com.elreria.reverseimagesearch.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.search.fragments.TypeSearchFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import com.elreria.reverseimagesearch.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * All view and ad fields are assigned in onCreate before any listener is attached, so the
 * listeners can read them directly.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Replaced with a new TypeSearchFragment each time the typing button opens it. It is shown
     * under the tag "Type".
     */
    public TypeSearchFragment typeDialog;
    /**
     * Shown at the start of a search upload and dismissed by the upload's completion listener, on
     * success or failure.
     */
    public ProgressDialog progressDialog;

    public AdView adView;
    /**
     * One interstitial instance serves every ad path. Each path replaces its listener so that
     * closing the ad reloads it, and sometimes continues the action that triggered it.
     */
    public InterstitialAd interstitialAd;

    /**
     * The gallery, camera, voice and typing buttons start an input. Rotate, the two flips and crop
     * act on cropView. searchButton uploads imageUri.
     */
    public FloatingActionButton galleryButton, cameraButton, voiceButton, typingButton, rotateButton, flipYButton, flipXButton, cropButton, searchButton;
    /**
     * editMenu and searchButton are made visible in the gallery and camera result branches, once
     * an image is in cropView.
     */
    public FloatingActionMenu menu, editMenu;
    public CropImageView cropView;
    public RelativeLayout mainLayout;


    /**
     * This is the image that gets uploaded and cropped. The gallery, camera and crop results set
     * it, so it stays null until one of them returns.
     */
    public Uri imageUri;
    /**
     * Root of the default Firebase Storage bucket. Each search adds an
     * Image_to_search/<millis>.jpg child under it.
     */
    public StorageReference storageReference;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays null if getBitmap throws, which routes the gallery branch to the "Try Again"
        // toast.
        Bitmap bitmap = null;
        //gallery selection
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The content Uri of the chosen image. It becomes the upload source until a crop
            // result replaces it.
            imageUri = data.getData();
            try {
                // Decodes the full image into memory so it can be placed in cropView right away.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                Toast.makeText(this, "Try Again", Toast.LENGTH_SHORT).show();
                return;
            }


            cropView.setImageBitmap(bitmap);
            cropView.setGuidelines(null);
            final Handler handler = new Handler();
            // The ad check runs 1000 ms after the result, so the picked image is already in
            // cropView. When isLoaded() is true, the listener set after show() hands interstitialAd a
            // fresh request.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                interstitialAd.loadAd(new AdRequest.Builder().build());
                            }
                        });
                    }


                }
            }, 1000);

            // The edit tools and the search button only appear once an image is on screen.
            editMenu.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);


        }
        // The cropped image is shown and becomes imageUri, replacing the gallery or camera
        // source, and that is what the search button uploads. result is null when data is null.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = (data != null ? data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT") : null);
            if (resultCode == RESULT_OK) {
                imageUri = result.getUri();
                cropView.setImageUriAsync(imageUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }

        //camera selection
        if (requestCode == 1888 && resultCode == RESULT_OK) {

            // The capture intent carries no output Uri, so the camera returns only a small bitmap
            // in the "data" extra. It is written to a file below so that it can be uploaded and
            // cropped.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            cropView.setImageBitmap(photo);

            editMenu.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);

            // createTempFile needs a prefix of at least three characters. It makes a uniquely
            // named file such as title<digits>.jpg in the app's external cache directory.
            String strFileName = "title";
            File sdLocation = getExternalCacheDir();
            File destination = null;
            try {
                // If no temp file can be made, the toast explains why and the search button is
                // hidden. imageUri then keeps its earlier value.
                destination = File.createTempFile(strFileName, ".jpg", sdLocation);
            } catch (IOException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                searchButton.setVisibility(View.GONE);
                return;
            }


            // Quality 100 is the highest JPEG setting. The whole encoded image is held in memory
            // before it is written out.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            byte[] byteArray = bytes.toByteArray();


            FileOutputStream fo;
            try {
                fo = new FileOutputStream(destination);
                fo.write(byteArray);
                fo.flush();
                fo.close();
            } catch (FileNotFoundException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // A file Uri lets both putFile and the crop activity read the saved photo.
            imageUri = Uri.fromFile(destination);

            // Reloads cropView from the saved file, replacing the bitmap set a few lines earlier.
            cropView.setImageUriAsync(imageUri);


            // Same one-second delayed interstitial check as the gallery branch.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                interstitialAd.loadAd(new AdRequest.Builder().build());
                            }
                        });
                    }


                }
            }, 1000);
        }

        // A cancelled recognizer normally returns no data, which leads to the "Try Again" toast.
        if (requestCode == 1111) {
            //voice recognition result
            if (data != null && data.getExtras() != null) {
                // EXTRA_RESULTS lists candidate transcriptions. Only the first entry is used.
                ArrayList<String> result = data
                        .getExtras()
                        .getStringArrayList(
                                RecognizerIntent.EXTRA_RESULTS);
                if (result.size() != 0) {
                    // Search gets source "text" with the spoken phrase, so no image is uploaded on
                    // this path.
                    startActivity(new Intent(this, Search.class).putExtra("textOrUrl", result.get(0)).putExtra("source", "text"));
                } else {
                    Toast.makeText(this, "Nothing speaked", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, "Try Again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FirebaseAnalytics.getInstance(this);

        //set language
        SharedPreferences prefs = getSharedPreferences("Language", MODE_PRIVATE);
        // Defaults to the empty string, which gives a Locale with no language.
        String language = prefs.getString("My_Lang", "");
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        // Writes the same value back, so the key exists after the first launch even when it held
        // only the default.
        SharedPreferences.Editor editor = getSharedPreferences("Language", MODE_PRIVATE).edit();
        editor.putString("My_Lang", language);
        editor.apply();


        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Waiting....");
        progressDialog.setMessage("Please wait !! Uploading");
        // An outside touch cannot cancel the dialog. It is dismissed in either isSuccessful()
        // branch of the upload listener.
        progressDialog.setCanceledOnTouchOutside(false);

        //layout
        mainLayout = findViewById(R.id.idlayoutmain);
        // Tapping the background collapses both menus. The same close(true) call follows each menu
        // action below.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.close(true);
                editMenu.close(true);
            }
        });

        //admob
        OnInitializationCompleteListener initListener = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {

            }
        };
        // Ads initialize in the background with an empty completion listener. The banner request
        // below does not wait for it.
        MobileAds.initialize(this, initListener);
        adView = findViewById(R.id.idadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The interstitial is created and given its first request at startup. Every ad path below
        // registers a new listener with setAdListener().
        interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from a string resource.
        interstitialAd.setAdUnitId(getString(R.string.interstial_ads_test));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
        });


        //button reference
        galleryButton = findViewById(R.id.idfabgallery);
        cameraButton = findViewById(R.id.idfabcamera);
        voiceButton = findViewById(R.id.idfabvoice);
        typingButton = findViewById(R.id.idfabtyping);

        rotateButton = findViewById(R.id.idbtnrotate);
        flipYButton = findViewById(R.id.idbtnflipy);
        flipXButton = findViewById(R.id.idbtnflipx);
        cropButton = findViewById(R.id.idbtncrop);

        searchButton = findViewById(R.id.idfabsearchmain);
        cropView = findViewById(R.id.idimageview);

        menu = findViewById(R.id.idmenu);
        editMenu = findViewById(R.id.ideditmenu);


        //set storage reference
        storageReference = FirebaseStorage.getInstance().getReference();

        //on search image
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();


                // The current time in milliseconds names the object, for example
                // Image_to_search/<millis>.jpg.
                final StorageReference ref = storageReference.child("Image_to_search").child(System.currentTimeMillis() + ".jpg");

                Preconditions.checkArgument(imageUri != null, "uri cannot be null");

                OnCompleteListener<UploadTask.TaskSnapshot> uploadListener = new OnCompleteListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onComplete(Task<UploadTask.TaskSnapshot> task) {

                        // On success, the progress dialog closes before the download URL resolves.
                        // The URL then opens Search with source "url". On failure, the toast shows
                        // task.getException().
                        if (task.isSuccessful()) {
                            progressDialog.dismiss();
                            // resolve the download url of the uploaded file
                            ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri downloadUri) {
                                    String url = downloadUri.toString();
                                    startActivity(new Intent(MainActivity.this, Search.class).putExtra("source", "url").putExtra("textOrUrl", url));
                                }
                            });

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(MainActivity.this, "" + task.getException(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                // putFile starts the upload. The listener then runs once, on completion, whether
                // the upload succeeded or failed.
                ref.putFile(imageUri).addOnCompleteListener(uploadListener);


            }
        });


        //On typing button click
        typingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When isLoaded() is true, the dialog opens only inside the listener set after
                // show(). Otherwise it opens at once. Both paths add the same "Type" fragment and
                // collapse the menu.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                            typeDialog = new TypeSearchFragment();
                            typeDialog.show(MainActivity.this.getSupportFragmentManager(), "Type");

                            menu.close(true);

                        }
                    });
                } else {
                    typeDialog = new TypeSearchFragment();
                    typeDialog.show(MainActivity.this.getSupportFragmentManager(), "Type");
                    menu.close(true);
                }


            }
        });

        //On voice button
        voiceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                            Intent intent = new Intent(
                                    RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                            startActivityForResult(intent, 1111);
                            menu.close(true);
                        }
                    });
                } else {

                    Intent intent = new Intent(
                            RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    startActivityForResult(intent, 1111);
                    menu.close(true);

                }


            }

        });

        //On Camera Button
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, 1888);
                menu.close(true);
            }
        });

        //On Gallery Button
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(MainActivity.this, "gallery selected", Toast.LENGTH_SHORT).show();
                menu.close(true);
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(galleryIntent, "select image"), 1);

            }
        });

        //On rotate Button
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap turns the view 90 degrees, so four taps restore the original
                // orientation. imageUri is not changed here, so the upload still sends the file as
                // it was picked or cropped.
                cropView.rotateImage(90);
            }
        });

        //On flipY Button
        flipYButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like rotation, flips change only what cropView shows and leave imageUri alone.
                cropView.flipImageVertically();
                Toast.makeText(MainActivity.this, "flip verticle selected", Toast.LENGTH_SHORT).show();

            }
        });

        //On flipX Button
        flipXButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors left to right in cropView only. The uploaded file is unaffected.
                cropView.flipImageHorizontally();
                Toast.makeText(MainActivity.this, "flip horizental selected", Toast.LENGTH_SHORT).show();

            }
        });

        //On crop Button
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "crop selected", Toast.LENGTH_SHORT).show();

                // The crop input is imageUri, the last gallery, camera or crop result; an older one
                // is never the input. The request code 203 and the extra keys must match what
                // onActivityResult reads.
                CropImageOptions options = new CropImageOptions();

                // Start an activity for cropping
                options.validate();
                // The crop activity is started with an explicit intent whose extras bundle carries
                // the source Uri and the options.
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, CropImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", imageUri);
                options.validate();
                bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.idmanusetting) {
            Intent intent = new Intent(getApplicationContext(), Setting.class);
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.idmanushare) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
            String storeLink = "https://play.google.com/store/apps/details?id=com.elreria.reverseimagesearch";
            shareIntent.putExtra(Intent.EXTRA_TEXT, storeLink);
            startActivity(Intent.createChooser(shareIntent, "Share link!"));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }


}
