/*
 * Shows a dialog whose body is a vertical list assembled at runtime. The constructors inflate the
 * tooltip layout, size the window and fill in the title and message. Each add call then appends
 * one view to the container found in that layout, so entries display in the order the calls are
 * made.
 */
package tooltip;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.welrino.welrino_ai.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * A dialog that may be used to compose a pop-up from text, links and images.
 */
public final class TooltipDialog extends Dialog {
    /**
     * Looked up once, right after setContentView. Every add method appends to it, so it must be
     * set before any of them runs.
     */
    private LinearLayout container;

    public TooltipDialog(Context context, int screenHeight) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        setContentView(R.layout.dialog_tooltip);
        View findViewById = findViewById(R.id.ll_tool_tip_view);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.ll_tool_tip_view)");
        this.container = (LinearLayout) findViewById;
        Window window = getWindow();
        // getWindow may return null, in which case the dialog keeps its default window size and
        // background.
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The dialog spans the full screen width.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The height is 70 percent of the given screen height, truncated by the int cast, so
            // 1999 px gives 1399.3 and is stored as 1399.
            attributes.height = (int) (screenHeight * 0.7d);
            window.setAttributes(attributes);
            window.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.color.invisible, null));
        }
    }

    public TooltipDialog(Context context, int screenHeight, String title, String message) {
        // Must run first: it calls setContentView, without which the title and message lookups
        // below would find no views.
        this(context, screenHeight);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(message, "message");
        ((TextView) findViewById(R.id.tv_title_tooltip_dialog)).setText(title);
        ((TextView) findViewById(R.id.tv_message_tooltip_dialog)).setText(message);
    }

    // Bit 2 of the mask means the color was omitted and defaults to null.
    public static void addText$default(TooltipDialog tooltipDialog, String str, Integer num, int i, Object obj) {
        // Any other mask keeps the caller's color, which may itself be null.
        if ((i & 2) != 0) {
            num = null;
        }
        tooltipDialog.addText(str, num);
    }

    public final void addImage(Drawable image) {
        // A null drawable, for example from a failed resource lookup, adds nothing. Adjusting view
        // bounds keeps the picture's aspect ratio when the view is scaled to fit.
        if (image != null) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(image);
            imageView.setAdjustViewBounds(true);
            this.container.addView(imageView);
        }
    }

    public final void addLink(String link) {
        Intrinsics.checkNotNullParameter(link, "link");
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        TextView tooltipTextView = new TooltipTextView(context, link);
        tooltipTextView.setLinksClickable(true);
        // Only web addresses become links. Email addresses and phone numbers stay plain text.
        Linkify.addLinks(tooltipTextView, Linkify.WEB_URLS);
        this.container.addView(tooltipTextView);
    }

    public final void addText(String text, Integer color) {
        Intrinsics.checkNotNullParameter(text, "text");
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        TextView tooltipTextView = new TooltipTextView(context, text);
        // A null color keeps the color set by the TooltipTextView text appearance.
        if (color != null) {
            tooltipTextView.setTextColor(color.intValue());
        }
        this.container.addView(tooltipTextView);
    }
}
