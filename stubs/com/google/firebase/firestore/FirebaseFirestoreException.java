// Stand-in for firebase-firestore's FirebaseFirestoreException (a document that cannot be read).
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    public enum Code { UNKNOWN }

    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage);
    }
}
