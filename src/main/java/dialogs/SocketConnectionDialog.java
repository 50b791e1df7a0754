/*
 * Asks for an IP address and a port for an EV3 device and hands both, as typed, to
 * BluetoothMessenger.connectEv3Socket. The constructor sets the layout, and onCreate looks up the
 * views and wires the connect and cancel buttons, so the view fields are null until the dialog is
 * created. A click with both fields filled disables the connect button, shows the progress bar and
 * passes this dialog on.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welrino.welrino_ai.R;

import bluetooth.messaging.BluetoothMessenger;

/**
 * Asks for the EV3's IP address and port, then stays open with a progress bar until the
 * SocketConnection attempt dismisses it.
 */
public class SocketConnectionDialog extends Dialog {
    private final String deviceName;
    private EditText ipEditText;
    private EditText portEditText;
    private Button connectButton;
    private ProgressBar progressBar;

    public SocketConnectionDialog(Context context, String deviceName) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_socket_connection);
        this.deviceName = deviceName;
    }

    private void onConnectClick(View v) {
        String ip = ipEditText.getText().toString();
        String port = portEditText.getText().toString();
        // Either field empty keeps the dialog open.
        if (ip.isEmpty() || port.isEmpty()) {
            Toast.makeText(getContext(), R.string.empty_ip_port, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabling the button stops a second click from starting another attempt while one is
        // running.
        connectButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        // The port stays a String at this point.
        BluetoothMessenger.getInstance().connectEv3Socket(this, ip, port);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_socket_device)).setText(deviceName);
        ipEditText = findViewById(R.id.et_socket_ip);
        portEditText = findViewById(R.id.et_socket_port);
        progressBar = findViewById(R.id.pb_socket_connection);
        connectButton = findViewById(R.id.btn_socket_connect);
        connectButton.setOnClickListener(this::onConnectClick);
        findViewById(R.id.btn_socket_cancel).setOnClickListener(v -> cancel());
    }
}
