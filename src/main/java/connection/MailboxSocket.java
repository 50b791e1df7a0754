package connection;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * RFCOMM link to an EV3 brick; each text goes to one mailbox as an EV3 WRITEMAILBOX system command.
 */
public class MailboxSocket extends RfcommConnection {
    private static final byte SYSTEM_COMMAND_NO_REPLY = (byte) 0x81;
    private static final byte WRITEMAILBOX = (byte) 0x9E;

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
    @Override
    protected byte[] encode(String text) {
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
}
