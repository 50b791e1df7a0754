package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.welrino.welrino_ai.R;

/**
 * A progress dialog that its callers show while they wait and dismiss when the work ends.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.dialog_loading);
    }
}
