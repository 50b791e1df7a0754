// Stand-in for firebase-firestore's FirebaseFirestore: documents are JSON files under <welrino.firebase.dir>/firestore/.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();
    private static final List<Map.Entry<File, Runnable>> watches = new CopyOnWriteArrayList<>();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    /** The file or folder of a collection path ("a/b/c") or of a document path plus ".json". */
    static File file(String path) {
        return new File(System.getProperty("welrino.firebase.dir", "firebase-data"), "firestore/" + path);
    }

    static <T> Task<T> get(Callable<T> reader) {
        try {
            return Tasks.forResult(reader.call());
        } catch (Exception e) {
            return Tasks.forException(new FirebaseFirestoreException(e.toString(), FirebaseFirestoreException.Code.UNKNOWN));
        }
    }

    /** Delivers the current state on the main looper now and after each change of key. */
    static <T> ListenerRegistration listen(File key, Callable<T> reader, EventListener<T> listener) {
        Map.Entry<File, Runnable> watch = new AbstractMap.SimpleEntry<>(key, () -> {
            Task<T> state = get(reader);
            listener.onEvent(state.isSuccessful() ? state.getResult() : null, (FirebaseFirestoreException) state.getException());
        });
        watches.add(watch);
        new Handler(Looper.getMainLooper()).post(watch.getValue());
        return () -> watches.remove(watch);
    }

    static void changed(File key) {
        for (Map.Entry<File, Runnable> watch : watches) {
            if (watch.getKey().equals(key)) {
                new Handler(Looper.getMainLooper()).post(watch.getValue());
            }
        }
    }
}
