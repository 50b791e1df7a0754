package connection;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * RFCOMM link to an EV3 brick; each text goes to one mailbox as an EV3 WRITEMAILBOX system command.
 */
public class MailboxSocket implements Connection {
    private static final String TAG = "MailboxSocket";
    private static final byte SYSTEM_COMMAND_NO_REPLY = (byte) 0x81;
    private static final byte WRITEMAILBOX = (byte) 0x9E;

    public BluetoothSocket bluetoothSocket;
    private final String mailboxName;
    private short counter = 0;

    public MailboxSocket(String mailboxName) {
        this.mailboxName = mailboxName;
    }

    /**
     * Connects bluetoothSocket, which the caller sets first.
     */
    public void start() throws IOException {
        bluetoothSocket.connect();
    }

    /**
     * Little-endian: length of the rest (2 bytes), message counter (2), command type, command,
     * name length with its 0, name, 0, text length with its 0 (2), text, 0.
     */
    private byte[] message(String text) {
        byte[] name = mailboxName.getBytes(StandardCharsets.UTF_8);
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        int length = 2 + 1 + 1 + 1 + name.length + 1 + 2 + payload.length + 1;
        ByteBuffer buffer = ByteBuffer.allocate(2 + length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short) length);
        buffer.putShort(counter++);
        buffer.put(SYSTEM_COMMAND_NO_REPLY);
        buffer.put(WRITEMAILBOX);
        buffer.put((byte) (name.length + 1));
        buffer.put(name).put((byte) 0);
        buffer.putShort((short) (payload.length + 1));
        buffer.put(payload).put((byte) 0);
        return buffer.array();
    }

    @Override
    public synchronized void send(String text) {
        try {
            OutputStream out = bluetoothSocket.getOutputStream();
            out.write(message(text));
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "send failed", e);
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
            Log.e(TAG, "close failed", e);
        }
    }
}
