/*
 * Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which no registry here
 * serves: holds what a finished upload hands its listeners.
 */
package com.google.firebase.storage;

public final class UploadTask {

    private UploadTask() {
    }

    /**
     * Empty here, unlike Firebase's snapshot, which reports bytes transferred and metadata.
     */
    public static final class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
