// Stands in for org.tensorflow.lite.task.audio.classifier.Classifications of the TFLite Task audio
// library (not on the class path here): the categories one output head gives.
package org.tensorflow.lite.task.audio.classifier;

import org.tensorflow.lite.support.label.Category;

import java.util.Collections;
import java.util.List;

public final class Classifications {
    private final List<Category> categories;

    private Classifications(List<Category> categories) {
        this.categories = Collections.unmodifiableList(categories);
    }

    public static Classifications create(List<Category> categories) {
        return new Classifications(categories);
    }

    public List<Category> getCategories() {
        return categories;
    }
}
