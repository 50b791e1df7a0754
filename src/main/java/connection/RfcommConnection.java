/*
 * Writes texts to a robot over a Bluetooth RFCOMM socket. Subclasses supply encode, which turns a
 * text into the bytes the robot reads. send writes and flushes those bytes, and isConnected and
 * close pass through to the socket. The socket field must be set before any of these is called.
 */
package connection;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A Connection over an RFCOMM Bluetooth socket; each robot kind says how a text is written.
 */
public abstract class RfcommConnection implements Connection {
    public BluetoothSocket bluetoothSocket;

    protected abstract byte[] encode(String text);

    /**
     * Synchronized so texts sent from several threads are written one at a time and their bytes
     * never interleave. It also serializes encode, which may keep state such as a counter.
     */
    @Override
    public synchronized void send(String text) {
        try {
            OutputStream out = bluetoothSocket.getOutputStream();
            out.write(encode(text));
            out.flush();
        } catch (IOException e) {
            Log.e(getClass().getSimpleName(), "send failed", e);
        }
    }

    @Override
    public boolean isConnected() {
        return bluetoothSocket.isConnected();
    }

    @Override
    public void close() {
        try {
            bluetoothSocket.close();
        } catch (IOException e) {
            Log.e(getClass().getSimpleName(), "close failed", e);
        }
    }
}
