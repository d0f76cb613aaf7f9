package com.elreria.reverseimagesearch.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import b.b.k.h;
import b.x.u;

import app.search.fragments.TypeSearchFragment;
import c.d.b.a.a.c_2;
import c.d.b.a.a.k;
import c.d.b.a.a.p;
import c.d.b.a.a.y.b.o0;
import c.d.b.a.g.a.c0;
import c.d.b.a.g.a.gn2;
import c.d.b.a.g.a.po2;
import c.d.b.a.g.a.qa;
import c.d.b.a.g.a.qo2;
import c.d.b.a.g.a.r;
import c.d.b.a.g.a.ro2;
import c.d.b.a.g.a.sk;
import c.d.b.a.g.a.so2;
import c.d.b.a.g.a.wa;
import c.d.b.a.g.a.zl2;
import c.d.b.a.g.f.ei;
import c.d.b.a.j.g;
import c.d.b.a.j.x;
import c.d.d.y.i;
import c.d.d.y.s;
import c.d.d.y.y;
import c.e.a.a.d;
import c.e.a.a.f;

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
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executor;

public class MainActivity extends h {

    public TypeSearchFragment typeDialog;
    public ProgressDialog progressDialog;

    public AdView adView;
    public k interstitialAd;

    public FloatingActionButton galleryButton, cameraButton, voiceButton, typingButton, rotateButton, flipYButton, flipXButton, cropButton, searchButton;
    public FloatingActionMenu menu, editMenu;
    public CropImageView cropView;
    public RelativeLayout mainLayout;


    /**
     * This is the image that gets uploaded and cropped. Only the gallery and camera results set
     * it, so it stays null until one of them returns.
     */
    public Uri imageUri;
    public i storageReference;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        //gallery selection
        if (requestCode == 1 && resultCode == RESULT_OK) {
            imageUri = data.getData();
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            } catch (IOException e) {
                e.printStackTrace();
            }


            cropView.setImageBitmap(bitmap);
            cropView.setGuidelines(null);
            final Handler handler = new Handler();
            // The ad check runs 1000 ms after the result, so the picked image is already in
            // cropView. When a() is true, the callback registered after f() hands interstitialAd a
            // fresh request.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd.a()) {
                        interstitialAd.f();
                        interstitialAd.c(new c_2() {
                            @Override
                            public void l() {
                                interstitialAd.b(new c.d.b.a.a.e(new c.d.b.a.a.e.a_2()));
                            }
                        });
                    }


                }
            }, 1000);

            editMenu.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);


        }
        // The cropped image is shown in cropView only. imageUri keeps the gallery or camera
        // source, and that is what the search button uploads. result is null when data is null.
        if (requestCode == 203) {
            d result = (data != null ? (d) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT") : null);
            if (resultCode == RESULT_OK) {
                cropView.setImageUriAsync(result.l);
            } else if (resultCode == 204) {
                Exception error = result.m;
            }
        }

        //camera selection
        if (requestCode == 1888 && resultCode == RESULT_OK) {

            // The camera intent is sent without EXTRA_OUTPUT, so only a small bitmap comes back in
            // the "data" extra. That small image is what gets saved and uploaded.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            cropView.setImageBitmap(photo);

            editMenu.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);

            String strFileName = "title";
            File sdLocation = getExternalCacheDir();
            File destination = null;
            try {
                // createTempFile adds a random part to "title", so each capture gets a new file in
                // the external cache dir. If creation fails, destination stays null after the
                // toast.
                destination = File.createTempFile(strFileName, ".jpg", sdLocation);
            } catch (IOException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }


            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // 100 is the highest JPEG quality. The whole encoded image is held in memory before it
            // is written out.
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

            imageUri = Uri.fromFile(destination);

            // This reloads the view from the saved file and replaces the bitmap set above.
            cropView.setImageUriAsync(imageUri);


            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd.a()) {
                        interstitialAd.f();
                        interstitialAd.c(new c_2() {
                            @Override
                            public void l() {
                                interstitialAd.b(new c.d.b.a.a.e(new c.d.b.a.a.e.a_2()));
                            }
                        });
                    }


                }
            }, 1000);
        }

        if (requestCode == 1111) {
            //voice recognition result
            if (data != null && data.getExtras() != null) {
                // The first entry is the recognizer's best match. The other matches are ignored.
                ArrayList<String> result = data
                        .getExtras()
                        .getStringArrayList(
                                RecognizerIntent.EXTRA_RESULTS);
                if (result.size() != 0) {
                    // Search reads "textOrUrl" as the query. "source" is "text" here and "url"
                    // after an upload.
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
        String language = prefs.getString("My_Lang", "");
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        SharedPreferences.Editor editor = getSharedPreferences("Language", MODE_PRIVATE).edit();
        // This writes back the value just read, so the key exists after the first launch.
        editor.putString("My_Lang", language);
        editor.apply();


        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Waiting....");
        progressDialog.setMessage("Please wait !! Uploading");
        // An outside touch cannot cancel the dialog. The only dismiss call is in the task.i()
        // branch of the upload listener.
        progressDialog.setCanceledOnTouchOutside(false);

        //layout
        mainLayout = findViewById(R.id.idlayoutmain);
        // Tapping the background collapses both menus. The same a(true) call follows each menu
        // action below.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.a(true);
                editMenu.a(true);
            }
        });

        //admob
        c.d.b.a.a.x.c_2 initListener = new c.d.b.a.a.x.c_2() {
            @Override
            public void a(c.d.b.a.a.x.b_2 status) {

            }
        };
        // Under the lock on adsManager.b_4 there are three paths. If d is set, initListener is
        // only queued. If e is set, a() is called. Otherwise d is set first and the full setup
        // runs.
        qo2 adsManager = qo2.e();
        synchronized (adsManager.b_4) {
            if (adsManager.d) {
                qo2.e().a.add(initListener);
            } else if (adsManager.e) {
                adsManager.a();
            } else {
                adsManager.d = true;
                qo2.e().a.add(initListener);
                try {
                    if (qa.b == null) {
                        qa.b = new qa();
                    }
                    qa.b.a(this, null);
                    adsManager.d(this);
                    adsManager.c_4.Z1(adsManager.new a_2(null));
                    adsManager.c_4.B4(new wa());
                    adsManager.c_4.a1();
                    gn2 managerService = adsManager.c_4;
                    po2 initTask = new po2(adsManager, this);
                    managerService.R8(null, new c.d.b.a.e.b_2<>(initTask));
                    // The request configuration is sent only when g.a or g.b differs from -1.
                    if (adsManager.g.a != -1 || adsManager.g.b != -1) {
                        p requestConfiguration = adsManager.g;
                        try {
                            adsManager.c_4.I5(new c.d.b.a.g.a.h(requestConfiguration));
                        } catch (RemoteException e) {
                            u.Q2("Unable to set request configuration parcel.", e);
                        }
                    }
                    c0.a(this);
                    r<Boolean> initFlag = c0.M2;
                    // When both conditions hold, ro2 is installed and initListener is posted via
                    // sk.b.
                    if (!zl2.j.f.a(initFlag).booleanValue() && !adsManager.b().endsWith("0")) {
                        u.o3("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        adsManager.h = new ro2(adsManager);
                        sk.b.post(new so2(adsManager, initListener));
                    }
                } catch (RemoteException e) {
                    u.Y2("MobileAdsSettingManager initialization failed", e);
                }
            }
        }
        adView = findViewById(R.id.idadView);
        c.d.b.a.a.e adRequest = new c.d.b.a.a.e(new c.d.b.a.a.e.a_2());
        adView.a(adRequest);

        // The interstitial is created and given its first request at startup. Every ad path below
        // registers a new callback with c().
        interstitialAd = new k(this);
        interstitialAd.d(getString(R.string.interstial_ads_test));
        interstitialAd.b(new c.d.b.a.a.e(new c.d.b.a.a.e.a_2()));
        interstitialAd.c(new c_2() {
            @Override
            public void l() {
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
        c.d.d.h firebaseApp = c.d.d.h.c();
        o0.b(true, "You must call FirebaseApp.initialize() first.");
        o0.b(true, "Null is not a valid value for the FirebaseApp.");
        firebaseApp.a();
        String bucket = firebaseApp.c_4.f;
        c.d.d.y.b_2 storage;
        if (bucket == null) {
            storage = c.d.d.y.b_2.a(firebaseApp, null);
        } else {
            try {
                firebaseApp.a();
                storage = c.d.d.y.b_2.a(firebaseApp, ei.A(firebaseApp, "gs://" + firebaseApp.c_4.f));
            } catch (UnsupportedEncodingException e) {
                Log.e("FirebaseStorage", "Unable to parse bucket:" + bucket, e);
                throw new IllegalArgumentException("The storage Uri could not be parsed.");
            }
        }
        if (TextUtils.isEmpty(storage.c_4)) {
            throw new IllegalStateException("FirebaseApp was not initialized with a bucket name.");
        }
        // The authority is storage.c_4 itself, so the bucket match check below holds by
        // construction.
        Uri rootUri = new Uri.Builder().scheme("gs").authority(storage.c_4).path("/").build();
        o0.j(rootUri, "uri must not be null");
        String storageBucket = storage.c_4;
        o0.b(TextUtils.isEmpty(storageBucket) || rootUri.getAuthority().equalsIgnoreCase(storageBucket),
                "The supplied bucketname does not match the storage bucket of the current instance.");
        storageReference = new i(rootUri, storage);

        //on search image
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();


                // Each upload gets a name under Image_to_search built from the current
                // millisecond. Two uploads in the same millisecond get the same name.
                final i ref = storageReference.d("Image_to_search").d(System.currentTimeMillis() + ".jpg");

                Uri uri = imageUri;
                o0.b(uri != null, "uri cannot be null");

                s uploadTask;
                uploadTask = new y(ref, null, uri, null);
                // Upload work goes to the executor only when v(2, false) returns true.
                if (uploadTask.v(2, false)) {
                    c.d.d.y.u.e.execute(() -> s.n(uploadTask));
                }
                c.d.b.a.j.c_2<y.b_2> urlTask = new c.d.b.a.j.c_2<y.b_2>() {
                    @Override
                    public void a(g<y.b_2> task) {

                        // On success, the progress dialog closes before the download URL resolves.
                        // The URL then opens Search with source "url". On failure, the toast shows
                        // task.e().
                        if (task.i()) {
                            progressDialog.dismiss();
                            // resolve the download url of the uploaded file
                            c.d.b.a.j.h downloadUrlSource = new c.d.b.a.j.h<>();
                            c.d.d.y.u.c_4.execute(new c.d.d.y.d(ref, downloadUrlSource));
                            x downloadUrlTask = downloadUrlSource.a;
                            c.d.b.a.j.e successListener = new c.d.b.a.j.e() {
                                @Override
                                public void a(Object o) {
                                    String url = ((Uri) o).toString();
                                    startActivity(new Intent(MainActivity.this, Search.class).putExtra("source", "url").putExtra("textOrUrl", url));
                                }
                            };
                            Executor executor = c.d.b.a.j.i.a;
                            c.d.b.a.j.u listenerQueue = downloadUrlTask.b;
                            c.d.b.a.j.y.a(executor);
                            listenerQueue.b(new c.d.b.a.j.s<>(executor, successListener));
                            downloadUrlTask.l();

                        } else {
                            Toast.makeText(MainActivity.this, "" + task.e(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                o0.i(urlTask);
                uploadTask.d.a(null, null, urlTask);


            }
        });


        //On typing button click
        typingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When a() is true, the dialog opens only inside the callback registered after
                // f(). Otherwise it opens at once. Both paths add the same "Type" fragment and
                // collapse the menu.
                if (interstitialAd.a()) {
                    interstitialAd.f();
                    interstitialAd.c(new c_2() {
                        @Override
                        public void l() {
                            interstitialAd.b(new c.d.b.a.a.e(new c.d.b.a.a.e.a_2()));
                            typeDialog = new TypeSearchFragment();
                            typeDialog.d0(MainActivity.this.s(), "Type");

                            menu.a(true);

                        }
                    });
                } else {
                    typeDialog = new TypeSearchFragment();
                    typeDialog.d0(MainActivity.this.s(), "Type");
                    menu.a(true);
                }


            }
        });

        //On voice button
        voiceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // This follows the same pattern as typing: speech recognition starts either from
                // the callback or directly.
                if (interstitialAd.a()) {
                    interstitialAd.f();
                    interstitialAd.c(new c_2() {
                        @Override
                        public void l() {
                            interstitialAd.b(new c.d.b.a.a.e(new c.d.b.a.a.e.a_2()));
                            Intent intent = new Intent(
                                    RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                            // Request code 1111 routes the recognizer's answer to
                            // onActivityResult.
                            startActivityForResult(intent, 1111);
                            menu.a(true);
                        }
                    });
                } else {

                    Intent intent = new Intent(
                            RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    startActivityForResult(intent, 1111);
                    menu.a(true);

                }


            }

        });

        //On Camera Button
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, 1888);
                menu.a(true);
            }
        });

        //On Gallery Button
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(MainActivity.this, "gallery selected", Toast.LENGTH_SHORT).show();
                menu.a(true);
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                // The result comes back under request code 1 with a content URI in data.
                startActivityForResult(Intent.createChooser(galleryIntent, "select image"), 1);

            }
        });

        //On rotate Button
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.h(90);
            }
        });

        //On flipY Button
        flipYButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.e();
                Toast.makeText(MainActivity.this, "flip verticle selected", Toast.LENGTH_SHORT).show();

            }
        });

        //On flipX Button
        flipXButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.d();
                Toast.makeText(MainActivity.this, "flip horizental selected", Toast.LENGTH_SHORT).show();

            }
        });

        //On crop Button
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "crop selected", Toast.LENGTH_SHORT).show();

                // The crop input is imageUri, the last gallery or camera image, so an earlier crop
                // is never the input. The request code 203 and the extra keys must match what
                // onActivityResult reads.
                Uri imageUri = MainActivity.this.imageUri;
                f options = new f();

                // Start an activity for cropping
                Activity context = MainActivity.this;
                options.a();
                Intent intent = new Intent();
                intent.setClass(context, CropImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", imageUri);
                options.a();
                bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                context.startActivityForResult(intent, 203);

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
            // This flag keeps the chosen share target out of this task once the task is reset from
            // the launcher.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
            String sAux = "https://play.google.com/store/apps/details?id=com.elreria.reverseimagesearch";
            shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(shareIntent, "Share link!"));
        }

        // Share falls through to super instead of returning true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }


}
