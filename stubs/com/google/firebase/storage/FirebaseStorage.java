// Stand-in for firebase-storage's FirebaseStorage: objects are files under <welrino.firebase.dir>/storage/.
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** gs://bucket/path -> <dir>/storage/path. */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        if (!fullUrl.startsWith("gs://")) {
            throw new IllegalArgumentException("The storage Uri could not be parsed.");
        }
        // The bucket is dropped, while Firebase rejects a bucket other than the instance's.
        String rest = fullUrl.substring("gs://".length());
        return new StorageReference(rest.indexOf('/') < 0 ? "" : rest.substring(rest.indexOf('/') + 1));
    }
}
