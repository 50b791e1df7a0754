/*
 * Shows a title-less dialog whose text names the device being connected. The constructor sets the
 * layout so that onCreate can find its TextView.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.welrino.welrino_ai.R;

/**
 * Shown while BluetoothMessenger.connectSpike tries the hub; connectSpike dismisses it.
 */
public class HubConnectionDialog extends Dialog {
    private final String deviceName;

    public HubConnectionDialog(Context context, String deviceName) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hub_connection);
        this.deviceName = deviceName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = findViewById(R.id.tv_hub_connection);
        // hub_connecting is formatted with deviceName as its one argument.
        message.setText(getContext().getString(R.string.hub_connecting, deviceName));
    }
}
