// Stand-in for firebase-firestore's FirebaseFirestore: documents are JSON files under <welrino.firebase.dir>/firestore/.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();
    private static final List<Watch> watches = new CopyOnWriteArrayList<>();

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

    /**
     * Delivers the current state on the main looper now and again each time the state of key on
     * disk changes, whoever writes it; one daemon timer compares the watched keys every half second.
     */
    static <T> ListenerRegistration listen(File key, Callable<T> reader, EventListener<T> listener) {
        Watch watch = new Watch(key, () -> {
            Task<T> state = get(reader);
            listener.onEvent(state.isSuccessful() ? state.getResult() : null, (FirebaseFirestoreException) state.getException());
        });
        watches.add(watch);
        new Handler(Looper.getMainLooper()).post(watch.deliver);
        return () -> watches.remove(watch);
    }

    /** The document files of a collection folder, by document id; null when there is no folder. */
    static File[] documents(File folder) {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            Arrays.sort(files);
        }
        return files;
    }

    /** A document file's size and time, or a collection folder's .json files with theirs. */
    private static String state(File key) {
        File[] files = key.isDirectory() ? documents(key) : new File[] {key};
        StringBuilder state = new StringBuilder();
        if (files != null) {
            for (File file : files) {
                state.append(file.getName()).append(file.exists() ? " " + file.length() + " " + file.lastModified() : " -").append('\n');
            }
        }
        return state.toString();
    }

    private static final class Watch {
        final File key;
        final Runnable deliver;
        String state;

        Watch(File key, Runnable deliver) {
            this.key = key;
            this.deliver = deliver;
            this.state = state(key);
        }
    }

    static {
        new Timer("firestore-watch", true).schedule(new TimerTask() {
            @Override
            public void run() {
                for (Watch watch : watches) {
                    String now = state(watch.key);
                    if (!now.equals(watch.state)) {
                        watch.state = now;
                        new Handler(Looper.getMainLooper()).post(watch.deliver);
                    }
                }
            }
        }, 500, 500);
    }
}
