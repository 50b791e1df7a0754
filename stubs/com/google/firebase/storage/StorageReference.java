// Stand-in for firebase-storage's StorageReference: the file or folder <dir>/storage/<path>.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        // Consecutive slashes inside the path are kept here, while Firebase collapses them as well
        // as stripping leading and trailing ones.
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(path.isEmpty() ? child : path + "/" + child);
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> delete() {
        try {
            Files.delete(file().toPath());
            return Tasks.forResult(null);
        } catch (IOException e) {
            // A missing object fails with the file system's IOException, where Firebase fails with
            // a StorageException.
            return Tasks.forException(e);
        }
    }

    public FileDownloadTask getFile(File destinationFile) {
        try {
            Files.copy(file().toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new FileDownloadTask(Tasks.forResult(new FileDownloadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new FileDownloadTask(Tasks.forException(e));
        }
    }

    public Task<ListResult> listAll() {
        List<StorageReference> items = new ArrayList<>();
        File[] files = file().listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                items.add(child(file.getName()));
            }
        }
        return Tasks.forResult(new ListResult(items));
    }

    private File file() {
        return new File(System.getProperty("welrino.firebase.dir", "firebase-data"), "storage/" + path);
    }
}
