// Stands in for org.tensorflow.lite.support.tensorbuffer.TensorBuffer of the TFLite Support library
// (not on the class path here): only the float view that the classifier stand-ins read.
package org.tensorflow.lite.support.tensorbuffer;

public final class TensorBuffer {
    private final float[] data;

    public TensorBuffer(float[] data) {
        this.data = data;
    }

    public float[] getFloatArray() {
        return data.clone();
    }
}
