// Stands in for org.tensorflow.lite.support.label.Category of the TFLite Support library (not on the
// class path here): one scored label of a classification result.
package org.tensorflow.lite.support.label;

public final class Category {
    private final String label;
    private final float score;
    private final int index;

    private Category(String label, float score, int index) {
        this.label = label;
        this.score = score;
        this.index = index;
    }

    public static Category create(String label, float score, int index) {
        return new Category(label, score, index);
    }

    public String getLabel() {
        return label;
    }

    public float getScore() {
        return score;
    }

    /** Position of the label in the model's label list. */
    public int getIndex() {
        return index;
    }
}
