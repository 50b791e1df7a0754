/*
 * Asks for a mailbox name for an EV3 device and starts the connection through the
 * BluetoothMessenger singleton. The constructor sets the layout, and onCreate looks up the views
 * and wires both buttons, so the view fields are null until the dialog is created. A click with a
 * non-empty name disables the connect button, shows the progress bar and hands this dialog to
 * connectMailbox. The cancel button cancels the dialog.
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
 * Asks for the EV3 mailbox name, then stays open with a progress bar until
 * BluetoothMessenger.connectMailbox dismisses it.
 */
public class MailboxConnectionDialog extends Dialog {
    private final String deviceName;
    private EditText mailboxNameEditText;
    private Button connectButton;
    private ProgressBar progressBar;

    public MailboxConnectionDialog(Context context, String deviceName) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mailbox_connection);
        this.deviceName = deviceName;
    }

    private void onConnectClick(View v) {
        String mailboxName = mailboxNameEditText.getText().toString();
        // An empty name keeps the dialog open.
        if (mailboxName.isEmpty()) {
            Toast.makeText(getContext(), R.string.empty_mailbox_name, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabling the button stops a second click from starting another connect while one is
        // running.
        connectButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        // The name goes on exactly as typed, including any surrounding spaces.
        BluetoothMessenger.getInstance().connectMailbox(this, mailboxName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_mailbox_device)).setText(deviceName);
        mailboxNameEditText = findViewById(R.id.et_mailbox_name);
        progressBar = findViewById(R.id.pb_mailbox_connection);
        connectButton = findViewById(R.id.btn_mailbox_connect);
        connectButton.setOnClickListener(this::onConnectClick);
        findViewById(R.id.btn_mailbox_cancel).setOnClickListener(v -> cancel());
    }
}
