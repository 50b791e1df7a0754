// Stands in for org.tensorflow.lite.support.image.TensorImage of the TFLite Support library (not on
// the class path here): an image handed to a vision task, kept as its Bitmap.
package org.tensorflow.lite.support.image;

import android.graphics.Bitmap;

public final class TensorImage {
    private Bitmap bitmap;

    public static TensorImage fromBitmap(Bitmap bitmap) {
        TensorImage image = new TensorImage();
        image.load(bitmap);
        return image;
    }

    public void load(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
