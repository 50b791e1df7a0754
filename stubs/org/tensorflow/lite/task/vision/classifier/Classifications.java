// Stands in for org.tensorflow.lite.task.vision.classifier.Classifications of the TFLite Task vision
// library (not on the class path here): the categories one output head gives.
package org.tensorflow.lite.task.vision.classifier;

import org.tensorflow.lite.support.label.Category;

import java.util.Collections;
import java.util.List;

public final class Classifications {
    private final List<Category> categories;
    private final int headIndex;
    private final String headName;

    private Classifications(List<Category> categories, int headIndex, String headName) {
        this.categories = Collections.unmodifiableList(categories);
        this.headIndex = headIndex;
        this.headName = headName;
    }

    public static Classifications create(List<Category> categories, int headIndex, String headName) {
        return new Classifications(categories, headIndex, headName);
    }

    public List<Category> getCategories() {
        return categories;
    }

    public int getHeadIndex() {
        return headIndex;
    }

    public String getHeadName() {
        return headName;
    }
}
