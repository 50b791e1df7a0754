// Stands in for the native inference engine of the TFLite Task library (task_audio_jni /
// task_vision_jni), which cannot load on this JVM. It is no real TFLite class: the classifier
// stand-ins share it. It opens the model file as the real one does (a missing file fails with
// FileNotFoundException), takes the labels from labels.txt beside it ("N name" lines, kept whole as
// the real model metadata holds them) and scores them from one level of the input in [0, 1]
// (loudness for audio, brightness for an image): the label at that position of the list scores
// highest and its neighbour takes the rest, so the same input gives the same result.
package org.tensorflow.lite.task.core;

import org.tensorflow.lite.support.label.Category;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EngineStandIn {
    private final List<String> labels;

    private EngineStandIn(List<String> labels) {
        this.labels = labels;
    }

    public static EngineStandIn load(File modelFile) throws IOException {
        if (!modelFile.isFile()) {
            throw new FileNotFoundException(modelFile.getPath() + ": open failed: ENOENT (No such file or directory)");
        }
        List<String> labels = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(modelFile.getParentFile(), "labels.txt")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    labels.add(line.trim());
                }
            }
        }
        if (labels.isEmpty()) {
            throw new IllegalArgumentException("The model has no labels.");
        }
        return new EngineStandIn(labels);
    }

    /** Categories by descending score; maxResults <= 0 keeps all of them. */
    public List<Category> classify(float level, int maxResults) {
        float position = Math.max(0f, Math.min(1f, level)) * (labels.size() - 1);
        List<Category> categories = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            categories.add(Category.create(labels.get(i), Math.max(0f, 1f - Math.abs(i - position)), i));
        }
        Collections.sort(categories, (a, b) -> Float.compare(b.getScore(), a.getScore()));
        if (maxResults > 0 && categories.size() > maxResults) {
            return new ArrayList<>(categories.subList(0, maxResults));
        }
        return categories;
    }
}
