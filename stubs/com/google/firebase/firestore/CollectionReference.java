// Stand-in for firebase-firestore's CollectionReference: the folder <dir>/firestore/<path>/, one <docId>.json a document.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(path + "/" + documentPath);
    }

    /**
     * Reads the folder at once and returns a finished Task, unlike Firestore's asynchronous get.
     */
    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.get(this::read);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return FirebaseFirestore.listen(FirebaseFirestore.file(path), this::read, listener);
    }

    private QuerySnapshot read() throws Exception {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        File[] files = FirebaseFirestore.documents(FirebaseFirestore.file(path));
        if (files != null) {
            for (File file : files) {
                documents.add(new QueryDocumentSnapshot(DocumentSnapshot.read(file)));
            }
        }
        return new QuerySnapshot(documents);
    }
}
