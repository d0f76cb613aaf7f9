/*
 * Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which no registry here
 * serves: a bucket kept in a local folder, the system property firebase.storage.dir, or
 * storage-bucket under the app's files folder when it is not set. Its work runs off the main
 * thread and completes as play-services-tasks Tasks.
 */
package com.google.firebase.storage;

import android.app.AppGlobals;
import android.content.Context;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseStorage {
    static final Executor EXECUTOR = Executors.newCachedThreadPool();

    final Context context;
    final File bucket;

    private FirebaseStorage(Context context, File bucket) {
        this.context = context;
        this.bucket = bucket;
    }

    /**
     * Builds a new object on each call and needs no initialized FirebaseApp, unlike Firebase,
     * whose getInstance throws without one.
     */
    public static FirebaseStorage getInstance() {
        Context context = AppGlobals.getInitialApplication();
        String dir = System.getProperty("firebase.storage.dir");
        return new FirebaseStorage(context, dir != null ? new File(dir) : new File(context.getFilesDir(), "storage-bucket"));
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
