// Stands in for org.tensorflow.lite.support.audio.TensorAudio of the TFLite Support library (not on
// the class path here): a ring buffer holding the latest samples, filled from an AudioRecord.
package org.tensorflow.lite.support.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

public final class TensorAudio {
    private final float[] buffer;

    private TensorAudio(TensorAudioFormat format, int sampleCounts) {
        this.buffer = new float[format.getChannels() * sampleCounts];
    }

    public static TensorAudio create(TensorAudioFormat format, int sampleCounts) {
        return new TensorAudio(format, sampleCounts);
    }

    /** The buffered samples, oldest first. */
    public TensorBuffer getTensorBuffer() {
        return new TensorBuffer(buffer);
    }

    /** Appends samples, dropping the oldest ones when the buffer is full. */
    public void load(float[] src, int offsetInFloat, int sizeInFloat) {
        if (sizeInFloat >= buffer.length) {
            System.arraycopy(src, offsetInFloat + sizeInFloat - buffer.length, buffer, 0, buffer.length);
            return;
        }
        System.arraycopy(buffer, sizeInFloat, buffer, 0, buffer.length - sizeInFloat);
        System.arraycopy(src, offsetInFloat, buffer, buffer.length - sizeInFloat, sizeInFloat);
    }

    /**
     * Reads what the recorder holds without blocking (at most one buffer's worth) and appends it.
     * Returns the number of values read.
     */
    public int load(AudioRecord record) {
        if (record.getAudioFormat() != AudioFormat.ENCODING_PCM_FLOAT) {
            throw new IllegalArgumentException("Unsupported encoding. Requires ENCODING_PCM_FLOAT.");
        }
        float[] newData = new float[buffer.length];
        int loadedValues = record.read(newData, 0, newData.length, AudioRecord.READ_NON_BLOCKING);
        if (loadedValues > 0) {
            load(newData, 0, loadedValues);
            return loadedValues;
        }
        if (loadedValues == AudioRecord.ERROR_INVALID_OPERATION) {
            throw new IllegalStateException("AudioRecord.ERROR_INVALID_OPERATION");
        }
        if (loadedValues == AudioRecord.ERROR_BAD_VALUE) {
            throw new IllegalStateException("AudioRecord.ERROR_BAD_VALUE");
        }
        return 0;
    }

    public static final class TensorAudioFormat {
        private final int channels;
        private final int sampleRate;

        private TensorAudioFormat(int channels, int sampleRate) {
            this.channels = channels;
            this.sampleRate = sampleRate;
        }

        public static TensorAudioFormat create(int channels, int sampleRate) {
            return new TensorAudioFormat(channels, sampleRate);
        }

        public int getChannels() {
            return channels;
        }

        public int getSampleRate() {
            return sampleRate;
        }
    }
}
