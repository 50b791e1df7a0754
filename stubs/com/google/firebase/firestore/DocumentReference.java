// Stand-in for firebase-firestore's DocumentReference: the file <dir>/firestore/<path>.json.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;

public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.get(this::read);
    }

    /**
     * Deletes at once and returns a finished Task, unlike Firestore's asynchronous delete.
     */
    public Task<Void> delete() {
        FirebaseFirestore.file(path + ".json").delete();
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return FirebaseFirestore.listen(FirebaseFirestore.file(path + ".json"), this::read, listener);
    }

    private DocumentSnapshot read() throws Exception {
        File file = FirebaseFirestore.file(path + ".json");
        return new DocumentSnapshot(file.isFile() ? DocumentSnapshot.read(file) : null);
    }
}
