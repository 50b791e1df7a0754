/*
 * Informational dialog that shows a given link text and an estimated wait, and closes on OK. The
 * constructor formats the wait once; onCreate fills both text views and wires the button.
 */
package model;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welrino.welrino_ai.R;

import androidx.core.content.res.ResourcesCompat;

public class WaitConvertDialog extends Dialog {
    private String linkText;
    private String waitingTimeText;
    private TextView notFoundTextView;
    private TextView waitingTimeView;
    private Button okButton;

    public WaitConvertDialog(Context context, String link, String waitingTime) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so the back key dismisses it as well as OK.
        setCancelable(true);
        setContentView(R.layout.dialog_wait_convert);
        linkText = link;
        // Integer division: waitingTime "10" gives 10/4+1 = 3, and "0" through "3" give 1.
        // Non-numeric input makes parseInt throw NumberFormatException in the constructor.
        waitingTimeText = "약 " + (Integer.parseInt(waitingTime)/4 + 1) + "분";
    }

    private void onOkClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);
        this.getWindow().setBackgroundDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.color.invisible, null));

        notFoundTextView = (TextView) this.findViewById(R.id.tv_model_link_not_found);
        // The link passed to the constructor is shown as-is.
        notFoundTextView.setText(linkText);
        waitingTimeView = (TextView) this.findViewById(R.id.tv_waiting_time);
        waitingTimeView.setText(waitingTimeText);
        okButton = (Button) this.findViewById(R.id.btn_ok_model_not_found);
        okButton.setOnClickListener(this::onOkClick);
    }
}
