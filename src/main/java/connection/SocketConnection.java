/*
 * Sends text lines to an EV3 over TCP. connect, send and close each queue a task on the single
 * worker thread, so the tasks run in call order: a send queued after connect waits for the attempt
 * to end, and sends queued before close go out before the socket closes. The socket field is the
 * only state the worker shares with callers, and isConnected reads it directly on the caller's
 * thread. connect dismisses the dialog whether or not the attempt succeeds.
 */
package connection;

import android.app.Dialog;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TCP link to an EV3 at ip:port. Network calls are not allowed on the main thread, so the connect
 * and every send run in order on one worker thread.
 */
public class SocketConnection implements Connection {
    private static final String TAG = "SocketConnection";
    /**
     * A host that does not answer within 5000 ms makes s.connect throw, and the catch below logs
     * it.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final Dialog dialog;
    private final String ip;
    private final int port;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * volatile so that isConnected, which runs off the worker thread, sees the socket once connect
     * stores it. It stays null after a failed connect.
     */
    private volatile Socket socket;

    public SocketConnection(Dialog dialog, String ip, int port) {
        this.dialog = dialog;
        this.ip = ip;
        this.port = port;
    }

    /**
     * Returns at once; the dialog is dismissed when the attempt ends, after isConnected has its
     * answer.
     */
    public void connect() {
        worker.execute(() -> {
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
                // Stored only after connect returns normally, so send and isConnected never see a
                // half-opened socket.
                socket = s;
            } catch (IOException | IllegalArgumentException e) {
                Log.e(TAG, "connect to " + ip + ":" + port + " failed", e);
            }
            // Runs after both success and failure, so socket already holds its final value when
            // the dialog goes away.
            dialog.dismiss();
        });
    }

    @Override
    public void send(String text) {
        worker.execute(() -> {
            Socket s = socket;
            // With no connection, the text is dropped without a log entry.
            if (s == null)
                return;
            try {
                OutputStream out = s.getOutputStream();
                // Each message becomes one line: "left" goes out as the UTF-8 bytes of "left\n".
                out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                Log.e(TAG, "send failed", e);
            }
        });
    }

    @Override
    public boolean isConnected() {
        Socket s = socket;
        // A socket that was opened and later closed reports false here.
        return s != null && s.isConnected() && !s.isClosed();
    }

    @Override
    public void close() {
        worker.execute(() -> {
            Socket s = socket;
            if (s != null) {
                try {
                    s.close();
                } catch (IOException e) {
                    Log.e(TAG, "close failed", e);
                }
            }
        });
        // shutdown lets the queued close and any earlier sends finish, but it rejects later tasks.
        // A connect or send after close throws RejectedExecutionException from execute.
        worker.shutdown();
    }
}
