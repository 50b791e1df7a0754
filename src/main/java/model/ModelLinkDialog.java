/*
 * Dialog that collects a model code and a display name, checks both, and passes them to
 * ModelFragment.checkModelLink. The constructor sets the layout. onCreate sizes the window, styles
 * the sample code inside the instruction text, and wires the OK button. Invalid input shows a
 * toast and keeps the dialog open for correction; only valid input dismisses it.
 */
package model;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welrino.welrino_ai.R;
import com.welrino.welrino_ai.ui.model.ModelFragment;

import androidx.core.content.res.ResourcesCompat;

public class ModelLinkDialog extends Dialog {
    private ModelFragment fragment;
    private Button okButton;
    private EditText codeEditText;
    private EditText nameEditText;
    private TextView linkTextView;

    public ModelLinkDialog(Context context, ModelFragment fragment) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.dialog_model_link);
        this.fragment = fragment;
    }

    private boolean isValidLink(String link) {
        // Accepts only lengths 9 or 10, such as the 9-character sample ABcde1234; the characters
        // themselves are not checked.
        return link.length() >= 9 && link.length() <= 10;
    }

    private void onConfirmClick(View v) {
        String link = codeEditText.getText().toString();
        String name = nameEditText.getText().toString();
        // Checks run in order and stop at the first failure: bad code length, then an empty name,
        // then a name shorter than three characters. An empty name gets its own message even
        // though it is also under three, and neither field is trimmed.
        if (!isValidLink(link)) {
            Toast.makeText(fragment.requireContext(), R.string.wrong_link, Toast.LENGTH_SHORT).show();
        } else if (name.equals("")) {
            Toast.makeText(fragment.requireContext(), R.string.wrong_model_name, Toast.LENGTH_SHORT).show();
        } else if(name.length() < 3){
            Toast.makeText(fragment.requireContext(), R.string.model_name_three, Toast.LENGTH_SHORT).show();
        } else {
            fragment.checkModelLink(link, name);
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);
        this.getWindow().setBackgroundDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.color.invisible, null));

        linkTextView = (TextView) this.findViewById(R.id.tv_model_link);
        String content = linkTextView.getText().toString();
        // The literal must appear in the layout text; a missing match gives start -1 and invalid
        // span bounds.
        int start = content.indexOf("ABcde1234");
        int end = start + "ABcde1234".length();
        SpannableString spannableString = new SpannableString(content);
        // Three spans on the same range tint the sample code, make it bold and enlarge it by 1.3
        // times.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#6C8AEA")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.3f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkTextView.setText(spannableString);
        codeEditText = (EditText) this.findViewById(R.id.et_model_code);
        nameEditText = (EditText) this.findViewById(R.id.et_model_name);
        okButton = (Button) this.findViewById(R.id.btn_ok_model_from_link);
        okButton.setOnClickListener(this::onConfirmClick);
    }
}
