/*
 * Wraps a text string in an AppCompatTextView styled with the SHSN_caption3 text appearance, the
 * view TooltipDialog uses for every text and link entry.
 */
package tooltip;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import com.welrino.welrino_ai.R;

import kotlin.jvm.internal.Intrinsics;

public final class TooltipTextView extends AppCompatTextView {
    public TooltipTextView(Context context, String text) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(text, "text");
        setText(text);
        setTextAppearance(R.style.SHSN_caption3);
    }
}
