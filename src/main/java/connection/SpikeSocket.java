package connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * RFCOMM link to a SPIKE Prime hub; each class name goes out as one line of text.
 */
public class SpikeSocket extends RfcommConnection {
    private static final String TAG = "SpikeSocket";
    private final BluetoothDevice device;
    private final UUID uuid;

    public SpikeSocket(BluetoothSocket bluetoothSocket, BluetoothDevice device, UUID uuid) {
        this.bluetoothSocket = bluetoothSocket;
        this.device = device;
        this.uuid = uuid;
    }

    /**
     * Blocks until the hub accepts or refuses the socket.
     */
    public void connect() throws IOException {
        Log.d(TAG, "connect " + device.getAddress() + " " + uuid);
        bluetoothSocket.connect();
    }

    @Override
    protected byte[] encode(String text) {
        return (text + "\n").getBytes(StandardCharsets.UTF_8);
    }
}
