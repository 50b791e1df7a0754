package helpers

import android.content.Context
import android.media.AudioRecord
import android.os.SystemClock
import android.util.Log
import com.welrino.welrino_ai.R
import java.io.File
import java.io.IOException
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.tensorflow.lite.support.audio.TensorAudio
import org.tensorflow.lite.task.audio.classifier.AudioClassifier
import org.tensorflow.lite.task.audio.classifier.Classifications

/**
 * Records from the microphone and classifies the latest model-sized window of sound, starting a
 * new window each time (1 - overlapFactor) of a window has passed.
 */
class AudioClassifierHelper(
    private val context: Context,
    private val listener: ClassificationListener,
    private val modelPath: String,
    private val resultsArraySize: Int
) {
    /** Share of each window that the next one repeats, from 0 (none) to below 1. */
    var overlapFactor = 0.5f

    private var classifier: AudioClassifier? = null
    private var tensorAudio: TensorAudio? = null
    private var recorder: AudioRecord? = null
    private var executor: ScheduledThreadPoolExecutor? = null

    init {
        initClassifier()
    }

    /** Loads the model and starts classifying; a model that cannot be loaded reports onError. */
    fun initClassifier() {
        val options = AudioClassifier.AudioClassifierOptions.builder()
            .setMaxResults(resultsArraySize)
            .build()
        try {
            val audioClassifier = AudioClassifier.createFromFileAndOptions(File(modelPath), options)
            tensorAudio = audioClassifier.createInputTensorAudio()
            // A new classifier comes with its own recorder; the old one lets the microphone go.
            recorder = audioClassifier.createAudioRecord().also { recorder?.release() }
            classifier = audioClassifier
            startAudioClassification()
        } catch (e: IOException) {
            Log.e(TAG, "Audio classifier failed to load the model", e)
            listener.onError(context.getString(R.string.classifier_load_fail))
        } catch (e: IllegalStateException) {
            Log.e(TAG, "Audio classifier failed to initialize", e)
            listener.onError(context.getString(R.string.classifier_load_fail))
        }
    }

    fun startAudioClassification() {
        val audioClassifier = classifier ?: return
        val audioRecord = recorder ?: return
        if (audioRecord.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
            return
        }
        audioRecord.startRecording()
        // One window lasts requiredInputBufferSize samples: 44032 samples at 44.1 kHz is about
        // 998 ms, so an overlap of 0.5 classifies every 499 ms.
        val lengthInMilliSeconds = audioClassifier.requiredInputBufferSize * 1000f /
                audioClassifier.requiredTensorAudioFormat.sampleRate
        val interval = (lengthInMilliSeconds * (1 - overlapFactor)).toLong()
        executor = ScheduledThreadPoolExecutor(1).apply {
            scheduleAtFixedRate({ classifyAudio() }, 0, interval, TimeUnit.MILLISECONDS)
        }
    }

    private fun classifyAudio() {
        tensorAudio!!.load(recorder!!)
        val startTime = SystemClock.uptimeMillis()
        val output = classifier!!.classify(tensorAudio!!)
        listener.onResults(output, SystemClock.uptimeMillis() - startTime)
    }

    fun stopAudioClassification() {
        executor?.shutdownNow()
        executor = null
        recorder?.stop()
    }

    interface ClassificationListener {
        fun onError(error: String)
        fun onResults(results: List<Classifications>?, inferenceTime: Long)
    }

    companion object {
        private const val TAG = "AudioClassifierHelper"
    }
}
