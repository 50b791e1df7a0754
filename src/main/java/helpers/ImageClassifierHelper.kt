/*
 * Wraps a TensorFlow Lite Task ImageClassifier loaded from a model file and reports each frame's
 * categories along with the time the call took. The constructor loads the model at once. If
 * loading throws, the listener gets onError and imageClassifier stays null, so classify returns
 * without calling onResults. Results and errors both go to the one listener given at construction.
 */
package helpers

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import android.util.Log
import com.welrino.welrino_ai.R
import java.io.File
import java.io.IOException
import org.tensorflow.lite.support.image.TensorImage
import org.tensorflow.lite.task.vision.classifier.Classifications
import org.tensorflow.lite.task.vision.classifier.ImageClassifier

/**
 * Classifies camera frames with the image model at modelPath, giving up to resultsArraySize
 * categories a frame.
 */
class ImageClassifierHelper(
    private val context: Context,
    private val listener: ClassifierListener,
    private val modelPath: String,
    private val resultsArraySize: Int
) {
    /**
     * Null until the model loads, and for good if loading fails, because nothing here loads it
     * again.
     */
    private var imageClassifier: ImageClassifier? = null

    init {
        setupImageClassifier()
    }

    /** A model that cannot be loaded reports onError and leaves frames unclassified. */
    private fun setupImageClassifier() {
        val options = ImageClassifier.ImageClassifierOptions.builder()
            .setMaxResults(resultsArraySize)
            .build()
        try {
            imageClassifier = ImageClassifier.createFromFileAndOptions(File(modelPath), options)
        } catch (e: IOException) {
            Log.e(TAG, "Image classifier failed to load the model", e)
            listener.onError(context.getString(R.string.classifier_load_fail))
        } catch (e: IllegalStateException) {
            Log.e(TAG, "Image classifier failed to initialize", e)
            listener.onError(context.getString(R.string.classifier_load_fail))
        }
    }

    fun classify(image: Bitmap) {
        val classifier = imageClassifier ?: return
        // The measured time covers both turning the bitmap into a TensorImage and running the
        // model. It does not include the listener call.
        val startTime = SystemClock.uptimeMillis()
        val results = classifier.classify(TensorImage.fromBitmap(image))
        // uptimeMillis does not follow wall-clock changes, so a clock adjustment cannot skew the
        // reported time.
        listener.onResults(results, SystemClock.uptimeMillis() - startTime)
    }

    interface ClassifierListener {
        fun onError(error: String)
        fun onResults(results: List<Classifications>?, inferenceTime: Long)
    }

    companion object {
        private const val TAG = "ImageClassifierHelper"
    }
}
