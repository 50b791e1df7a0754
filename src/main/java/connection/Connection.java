package connection;

/**
 * A link to one robot, as BluetoothMessenger holds it.
 */
public interface Connection {
    void send(String text);

    boolean isConnected();

    void close();
}
