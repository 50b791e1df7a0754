// Stands in for org.tensorflow.lite.task.vision.classifier.ImageClassifier of the TFLite Task vision
// library, whose engine is native Android code that cannot load on this JVM. It keeps the real
// calls; the inference is task.core.EngineStandIn, scoring the labels from the mean brightness of the
// image.
package org.tensorflow.lite.task.vision.classifier;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.task.core.EngineStandIn;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class ImageClassifier {
    private final EngineStandIn engine;
    private final ImageClassifierOptions options;

    private ImageClassifier(EngineStandIn engine, ImageClassifierOptions options) {
        this.engine = engine;
        this.options = options;
    }

    public static ImageClassifier createFromFileAndOptions(File modelFile, ImageClassifierOptions options) throws IOException {
        return new ImageClassifier(EngineStandIn.load(modelFile), options);
    }

    public List<Classifications> classify(TensorImage image) {
        Bitmap bitmap = image.getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        double sum = 0;
        for (int pixel : pixels) {
            sum += (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / (3 * 255.0);
        }
        float brightness = pixels.length == 0 ? 0f : (float) (sum / pixels.length);
        return Collections.singletonList(Classifications.create(
                engine.classify(brightness, options.maxResults)));
    }

    public static final class ImageClassifierOptions {
        private final int maxResults;

        private ImageClassifierOptions(Builder builder) {
            maxResults = builder.maxResults;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private int maxResults = -1;

            /**
             * Zero is accepted here and keeps every category, while the TFLite library rejects
             * zero as invalid.
             */
            public Builder setMaxResults(int maxResults) {
                this.maxResults = maxResults;
                return this;
            }

            public ImageClassifierOptions build() {
                return new ImageClassifierOptions(this);
            }
        }
    }
}
