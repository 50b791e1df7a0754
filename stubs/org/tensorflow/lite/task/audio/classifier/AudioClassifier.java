// Stands in for org.tensorflow.lite.task.audio.classifier.AudioClassifier of the TFLite Task audio
// library, whose engine is native Android code that cannot load on this JVM. It keeps the real
// calls; the inference is task.core.EngineStandIn, scoring the labels from the loudness (RMS) of the
// buffered samples. The input format is the one of Teachable Machine sound models: 44032 mono
// samples at 44.1 kHz.
package org.tensorflow.lite.task.audio.classifier;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.tensorflow.lite.support.audio.TensorAudio;
import org.tensorflow.lite.support.audio.TensorAudio.TensorAudioFormat;
import org.tensorflow.lite.task.core.EngineStandIn;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class AudioClassifier {
    private static final int SAMPLE_RATE = 44100;
    private static final int INPUT_BUFFER_SIZE = 44032;

    private final EngineStandIn engine;
    private final AudioClassifierOptions options;

    private AudioClassifier(EngineStandIn engine, AudioClassifierOptions options) {
        this.engine = engine;
        this.options = options;
    }

    public static AudioClassifier createFromFileAndOptions(File modelFile, AudioClassifierOptions options) throws IOException {
        return new AudioClassifier(EngineStandIn.load(modelFile), options);
    }

    public TensorAudioFormat getRequiredTensorAudioFormat() {
        return TensorAudioFormat.create(1, SAMPLE_RATE);
    }

    public int getRequiredInputBufferSize() {
        return INPUT_BUFFER_SIZE;
    }

    public TensorAudio createInputTensorAudio() {
        return TensorAudio.create(getRequiredTensorAudioFormat(), INPUT_BUFFER_SIZE);
    }

    /** A float PCM recorder in the model's format, holding at least two model inputs. */
    public AudioRecord createAudioRecord() {
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE, channelConfig, AudioFormat.ENCODING_PCM_FLOAT);
        if (bufferSizeInBytes == AudioRecord.ERROR || bufferSizeInBytes == AudioRecord.ERROR_BAD_VALUE) {
            throw new IllegalStateException("AudioRecord.getMinBufferSize failed. Returned: " + bufferSizeInBytes);
        }
        bufferSizeInBytes = Math.max(bufferSizeInBytes, INPUT_BUFFER_SIZE * 4 * 2);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, SAMPLE_RATE, channelConfig,
                AudioFormat.ENCODING_PCM_FLOAT, bufferSizeInBytes);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new IllegalStateException("AudioRecord failed to initialize");
        }
        return audioRecord;
    }

    public List<Classifications> classify(TensorAudio tensor) {
        float[] samples = tensor.getTensorBuffer().getFloatArray();
        double sum = 0;
        for (float sample : samples) {
            sum += sample * sample;
        }
        float loudness = (float) Math.sqrt(sum / samples.length);
        return Collections.singletonList(Classifications.create(
                engine.classify(loudness, options.maxResults)));
    }

    public static final class AudioClassifierOptions {
        private final int maxResults;

        private AudioClassifierOptions(Builder builder) {
            maxResults = builder.maxResults;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private int maxResults = -1;

            public Builder setMaxResults(int maxResults) {
                this.maxResults = maxResults;
                return this;
            }

            public AudioClassifierOptions build() {
                return new AudioClassifierOptions(this);
            }
        }
    }
}
