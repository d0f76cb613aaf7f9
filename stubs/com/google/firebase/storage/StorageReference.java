/*
 * Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which no registry here
 * serves: a path in the local bucket of FirebaseStorage.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Copies the bytes behind uri to this reference's path; fails when they can't be read. */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        // Returns a plain Task rather than Firebase's UploadTask, so there is no progress
        // listener, pause or cancel.
        return Tasks.call(FirebaseStorage.EXECUTOR, () -> {
            File object = new File(storage.bucket, path);
            object.getParentFile().mkdirs();
            try (InputStream in = storage.context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(object)) {
                in.transferTo(out);
            }
            return new UploadTask.TaskSnapshot();
        });
    }

    /** A URL to the stored object; fails when nothing is stored at this path. */
    public Task<Uri> getDownloadUrl() {
        return Tasks.call(FirebaseStorage.EXECUTOR, () -> {
            File object = new File(storage.bucket, path);
            if (!object.isFile()) {
                throw new FileNotFoundException("Object does not exist at location: " + path);
            }
            // A file: uri into the bucket folder, where Firebase hands back an https download URL.
            return Uri.fromFile(object);
        });
    }
}
