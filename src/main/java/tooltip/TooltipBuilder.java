/*
 * Builds one TooltipDialog for a given TooltipType when the builder is constructed, and shows it
 * on request. The constructor reads the screen height and picks the branch that matches the
 * tooltip's concrete class. That branch creates the dialog with its title and message, then
 * appends text, link, empty and image entries in display order, because TooltipDialog stacks each
 * addition below the previous one. The finished dialog is kept in a final field and show() only
 * forwards to it, so every resource lookup happens before the first show.
 */
package tooltip;

import android.content.Context;

import androidx.core.content.res.ResourcesCompat;

import com.welrino.welrino_ai.R;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

/**
 * Factory class that fills [TooltipDialog] with content.
 */
public final class TooltipBuilder {
    /**
     * Set exactly once, by the constructor branch for the tooltip kind. A builder never switches
     * kinds, so each show() call displays the same dialog instance with the same content.
     */
    private final TooltipDialog dialog;

    /**
     * Requires a non-null context and tooltip, and the Intrinsics checks throw before any resource
     * is read. Strings, colors and drawables are resolved through this context when the builder is
     * created, not when show() is called, so they follow the context's configuration (such as
     * locale) at that moment.
     */
    public TooltipBuilder(Context context, TooltipType tooltip) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(tooltip, "tooltip");
        // Display height in physical pixels from the context's display metrics. TooltipDialog
        // sizes its window to 70 percent of it, so 2400 px gives a 1680 px dialog.
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        TooltipDialog tooltipDialog;
        // LoadModelTooltip branch: two plain paragraphs, then one paragraph passed through addLink
        // so web addresses in it become clickable, then one image. That makes at most four
        // container entries.
        if (tooltip instanceof TooltipType.LoadModelTooltip) {
            String string = context.getString(R.string.load_model_tooltip_title);
            // getString throws Resources.NotFoundException for a missing id, and this check also
            // rejects a null result. Every string lookup below repeats the same pair of calls.
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri…load_model_tooltip_title)");
            String string2 = context.getString(R.string.load_model_tooltip_message);
            Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.stri…ad_model_tooltip_message)");
            // Title and message fill the layout's fixed title and message views rather than the
            // container, so they stay above all appended entries.
            tooltipDialog = new TooltipDialog(context, screenHeight, string, string2);
            String string3 = context.getString(R.string.load_model_tooltip_body1);
            Intrinsics.checkNotNullExpressionValue(string3, "context.getString(R.stri…load_model_tooltip_body1)");
            // A mask of 2 with a null color means setTextColor is never called, so the paragraph
            // keeps the color from TooltipTextView's text appearance.
            TooltipDialog.addText$default(tooltipDialog, string3, null, 2, null);
            String string4 = context.getString(R.string.load_model_tooltip_body2);
            Intrinsics.checkNotNullExpressionValue(string4, "context.getString(R.stri…load_model_tooltip_body2)");
            TooltipDialog.addText$default(tooltipDialog, string4, null, 2, null);
            String string5 = context.getString(R.string.load_model_tooltip_body3);
            Intrinsics.checkNotNullExpressionValue(string5, "context.getString(R.stri…load_model_tooltip_body3)");
            // No other branch calls addLink; the rest render every paragraph through addText,
            // where no Linkify pass runs.
            tooltipDialog.addLink(string5);
            // ResourcesCompat.getDrawable with a null theme loads the drawable without theme
            // attributes. If it yields null, addImage skips it instead of adding an empty view.
            tooltipDialog.addImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.teachable_machine, null));
        } else if (tooltip instanceof TooltipType.ConnectRobotTooltip) {
            String string6 = context.getString(R.string.connect_robot_tooltip_title);
            Intrinsics.checkNotNullExpressionValue(string6, "context.getString(R.stri…nect_robot_tooltip_title)");
            String string7 = context.getString(R.string.connect_robot_tooltip_message);
            Intrinsics.checkNotNullExpressionValue(string7, "context.getString(R.stri…ect_robot_tooltip_message)");
            TooltipDialog tooltipDialog2 = new TooltipDialog(context, screenHeight, string6, string7);
            String string8 = context.getString(R.string.connect_robot_tooltip_body1);
            Intrinsics.checkNotNullExpressionValue(string8, "context.getString(R.stri…nect_robot_tooltip_body1)");
            TooltipDialog.addText$default(tooltipDialog2, string8, null, 2, null);
            // An empty string still creates a TooltipTextView, so it puts space between the first
            // and second paragraphs. Removing such empty entries tightens the layout without
            // dropping any content.
            TooltipDialog.addText$default(tooltipDialog2, "", null, 2, null);
            String string9 = context.getString(R.string.connect_robot_tooltip_body2);
            Intrinsics.checkNotNullExpressionValue(string9, "context.getString(R.stri…nect_robot_tooltip_body2)");
            TooltipDialog.addText$default(tooltipDialog2, string9, null, 2, null);
            tooltipDialog2.addImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.hub, null));
            TooltipDialog.addText$default(tooltipDialog2, "", null, 2, null);
            String string10 = context.getString(R.string.connect_robot_tooltip_body3);
            Intrinsics.checkNotNullExpressionValue(string10, "context.getString(R.stri…nect_robot_tooltip_body3)");
            TooltipDialog.addText$default(tooltipDialog2, string10, null, 2, null);
            tooltipDialog2.addImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ev3_crop, null));
            tooltipDialog = tooltipDialog2;
        } else if (tooltip instanceof TooltipType.ImportModelTooltip) {
            String string11 = context.getString(R.string.import_model_tooltip_title);
            Intrinsics.checkNotNullExpressionValue(string11, "context.getString(R.stri…port_model_tooltip_title)");
            String string12 = context.getString(R.string.import_model_tooltip_message);
            Intrinsics.checkNotNullExpressionValue(string12, "context.getString(R.stri…rt_model_tooltip_message)");
            TooltipDialog tooltipDialog4 = new TooltipDialog(context, screenHeight, string11, string12);
            String string13 = context.getString(R.string.import_model_tooltip_body1);
            Intrinsics.checkNotNullExpressionValue(string13, "context.getString(R.stri…port_model_tooltip_body1)");
            TooltipDialog.addText$default(tooltipDialog4, string13, null, 2, null);
            tooltipDialog4.addImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.export_model, null));
            String string14 = context.getString(R.string.import_model_tooltip_body2);
            Intrinsics.checkNotNullExpressionValue(string14, "context.getString(R.stri…port_model_tooltip_body2)");
            TooltipDialog.addText$default(tooltipDialog4, string14, null, 2, null);
            TooltipDialog.addText$default(tooltipDialog4, "", null, 2, null);
            String string15 = context.getString(R.string.import_model_tooltip_body3);
            Intrinsics.checkNotNullExpressionValue(string15, "context.getString(R.stri…port_model_tooltip_body3)");
            // body3, body4 and body5 are appended back to back with no empty entry between them.
            TooltipDialog.addText$default(tooltipDialog4, string15, null, 2, null);
            String string16 = context.getString(R.string.import_model_tooltip_body4);
            Intrinsics.checkNotNullExpressionValue(string16, "context.getString(R.stri…port_model_tooltip_body4)");
            TooltipDialog.addText$default(tooltipDialog4, string16, null, 2, null);
            String string17 = context.getString(R.string.import_model_tooltip_body5);
            Intrinsics.checkNotNullExpressionValue(string17, "context.getString(R.stri…port_model_tooltip_body5)");
            TooltipDialog.addText$default(tooltipDialog4, string17, null, 2, null);
            tooltipDialog4.addImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tm_tensorflow_js, null));
            TooltipDialog.addText$default(tooltipDialog4, "", null, 2, null);
            String string18 = context.getString(R.string.import_model_tooltip_body6);
            Intrinsics.checkNotNullExpressionValue(string18, "context.getString(R.stri…port_model_tooltip_body6)");
            TooltipDialog.addText$default(tooltipDialog4, string18, null, 2, null);
            tooltipDialog4.addImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tm_upload_link, null));
            TooltipDialog.addText$default(tooltipDialog4, "", null, 2, null);
            String string19 = context.getString(R.string.import_model_tooltip_body7);
            Intrinsics.checkNotNullExpressionValue(string19, "context.getString(R.stri…port_model_tooltip_body7)");
            TooltipDialog.addText$default(tooltipDialog4, string19, null, 2, null);
            tooltipDialog4.addImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.upload_link, null));
            TooltipDialog.addText$default(tooltipDialog4, "", null, 2, null);
            String string20 = context.getString(R.string.import_model_tooltip_body8);
            Intrinsics.checkNotNullExpressionValue(string20, "context.getString(R.stri…port_model_tooltip_body8)");
            TooltipDialog.addText$default(tooltipDialog4, string20, null, 2, null);
            // body8 and body9 likewise follow each other with no empty entry between them.
            String string21 = context.getString(R.string.import_model_tooltip_body9);
            Intrinsics.checkNotNullExpressionValue(string21, "context.getString(R.stri…port_model_tooltip_body9)");
            TooltipDialog.addText$default(tooltipDialog4, string21, null, 2, null);
            tooltipDialog4.addImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tm_tensorflow_lite, null));
            TooltipDialog.addText$default(tooltipDialog4, "", null, 2, null);
            String string22 = context.getString(R.string.import_model_tooltip_body10);
            Intrinsics.checkNotNullExpressionValue(string22, "context.getString(R.stri…ort_model_tooltip_body10)");
            TooltipDialog.addText$default(tooltipDialog4, string22, null, 2, null);
            String string23 = context.getString(R.string.import_model_tooltip_body11);
            Intrinsics.checkNotNullExpressionValue(string23, "context.getString(R.stri…ort_model_tooltip_body11)");
            // The one entry in the builder with an explicit color. The color resource is resolved
            // with no theme and set after the text appearance, so it overrides the style's text
            // color for this paragraph only.
            tooltipDialog4.addText(string23, Integer.valueOf(ResourcesCompat.getColor(context.getResources(), R.color.blue_0, null)));
            tooltipDialog4.addImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.move_to_phone, null));
            TooltipDialog.addText$default(tooltipDialog4, "", null, 2, null);
            String string24 = context.getString(R.string.import_model_tooltip_body12);
            Intrinsics.checkNotNullExpressionValue(string24, "context.getString(R.stri…ort_model_tooltip_body12)");
            TooltipDialog.addText$default(tooltipDialog4, string24, null, 2, null);
            // Assigned before the last addImage call. tooltipDialog and tooltipDialog4 are the
            // same object, so the final image still lands at the end of this dialog.
            tooltipDialog = tooltipDialog4;
            tooltipDialog.addImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.import_model, null));
        } else if (tooltip instanceof TooltipType.SelectModelTooltip) {
            String string25 = context.getString(R.string.select_model_tooltip_title);
            Intrinsics.checkNotNullExpressionValue(string25, "context.getString(R.stri…lect_model_tooltip_title)");
            String string26 = context.getString(R.string.select_model_tooltip_message);
            Intrinsics.checkNotNullExpressionValue(string26, "context.getString(R.stri…ct_model_tooltip_message)");
            TooltipDialog tooltipDialog5 = new TooltipDialog(context, screenHeight, string25, string26);
            String string27 = context.getString(R.string.select_model_tooltip_body1);
            Intrinsics.checkNotNullExpressionValue(string27, "context.getString(R.stri…lect_model_tooltip_body1)");
            TooltipDialog.addText$default(tooltipDialog5, string27, null, 2, null);
            String string28 = context.getString(R.string.select_model_tooltip_body2);
            Intrinsics.checkNotNullExpressionValue(string28, "context.getString(R.stri…lect_model_tooltip_body2)");
            TooltipDialog.addText$default(tooltipDialog5, string28, null, 2, null);
            tooltipDialog5.addImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.select_model, null));
            TooltipDialog.addText$default(tooltipDialog5, "", null, 2, null);
            String string29 = context.getString(R.string.select_model_tooltip_body3);
            Intrinsics.checkNotNullExpressionValue(string29, "context.getString(R.stri…lect_model_tooltip_body3)");
            TooltipDialog.addText$default(tooltipDialog5, string29, null, 2, null);
            tooltipDialog5.addImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.delete_model, null));
            tooltipDialog = tooltipDialog5;
        } else if (tooltip instanceof TooltipType.Ev3ConnectionTooltip) {
            String string30 = context.getString(R.string.ev3_connection_tooltip_title);
            Intrinsics.checkNotNullExpressionValue(string30, "context.getString(R.stri…connection_tooltip_title)");
            String string31 = context.getString(R.string.ev3_connection_tooltip_message);
            Intrinsics.checkNotNullExpressionValue(string31, "context.getString(R.stri…nnection_tooltip_message)");
            TooltipDialog tooltipDialog7 = new TooltipDialog(context, screenHeight, string30, string31);
            String string32 = context.getString(R.string.ev3_connection_tooltip_body1);
            Intrinsics.checkNotNullExpressionValue(string32, "context.getString(R.stri…connection_tooltip_body1)");
            TooltipDialog.addText$default(tooltipDialog7, string32, null, 2, null);
            TooltipDialog.addText$default(tooltipDialog7, "", null, 2, null);
            String string33 = context.getString(R.string.ev3_connection_tooltip_body2);
            Intrinsics.checkNotNullExpressionValue(string33, "context.getString(R.stri…connection_tooltip_body2)");
            TooltipDialog.addText$default(tooltipDialog7, string33, null, 2, null);
            tooltipDialog7.addImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ev3_lab, null));
            TooltipDialog.addText$default(tooltipDialog7, "", null, 2, null);
            String string34 = context.getString(R.string.ev3_connection_tooltip_body3);
            Intrinsics.checkNotNullExpressionValue(string34, "context.getString(R.stri…connection_tooltip_body3)");
            TooltipDialog.addText$default(tooltipDialog7, string34, null, 2, null);
            String string35 = context.getString(R.string.ev3_connection_tooltip_body4);
            Intrinsics.checkNotNullExpressionValue(string35, "context.getString(R.stri…connection_tooltip_body4)");
            TooltipDialog.addText$default(tooltipDialog7, string35, null, 2, null);
            tooltipDialog7.addImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ev3_mailbox, null));
            TooltipDialog.addText$default(tooltipDialog7, "", null, 2, null);
            String string36 = context.getString(R.string.ev3_connection_tooltip_body5);
            Intrinsics.checkNotNullExpressionValue(string36, "context.getString(R.stri…connection_tooltip_body5)");
            TooltipDialog.addText$default(tooltipDialog7, string36, null, 2, null);
            tooltipDialog7.addImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.vs_code, null));
            TooltipDialog.addText$default(tooltipDialog7, "", null, 2, null);
            String string37 = context.getString(R.string.ev3_connection_tooltip_body6);
            Intrinsics.checkNotNullExpressionValue(string37, "context.getString(R.stri…connection_tooltip_body6)");
            TooltipDialog.addText$default(tooltipDialog7, string37, null, 2, null);
            tooltipDialog7.addImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ev3_socket, null));
            tooltipDialog = tooltipDialog7;
        } else if (tooltip instanceof TooltipType.MyDevicesTooltip) {
            String string38 = context.getString(R.string.my_devices_tooltip_title);
            Intrinsics.checkNotNullExpressionValue(string38, "context.getString(R.stri…my_devices_tooltip_title)");
            String string39 = context.getString(R.string.my_devices_tooltip_message);
            Intrinsics.checkNotNullExpressionValue(string39, "context.getString(R.stri…_devices_tooltip_message)");
            TooltipDialog tooltipDialog9 = new TooltipDialog(context, screenHeight, string38, string39);
            String string40 = context.getString(R.string.my_devices_tooltip_body1);
            Intrinsics.checkNotNullExpressionValue(string40, "context.getString(R.stri…my_devices_tooltip_body1)");
            TooltipDialog.addText$default(tooltipDialog9, string40, null, 2, null);
            String string41 = context.getString(R.string.my_devices_tooltip_body2);
            Intrinsics.checkNotNullExpressionValue(string41, "context.getString(R.stri…my_devices_tooltip_body2)");
            TooltipDialog.addText$default(tooltipDialog9, string41, null, 2, null);
            tooltipDialog9.addImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.spike_prime_devices, null));
            TooltipDialog.addText$default(tooltipDialog9, "", null, 2, null);
            String string42 = context.getString(R.string.my_devices_tooltip_body3);
            Intrinsics.checkNotNullExpressionValue(string42, "context.getString(R.stri…my_devices_tooltip_body3)");
            TooltipDialog.addText$default(tooltipDialog9, string42, null, 2, null);
            tooltipDialog9.addImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ev3_devices, null));
            TooltipDialog.addText$default(tooltipDialog9, "", null, 2, null);
            String string43 = context.getString(R.string.my_devices_tooltip_body4);
            Intrinsics.checkNotNullExpressionValue(string43, "context.getString(R.stri…my_devices_tooltip_body4)");
            TooltipDialog.addText$default(tooltipDialog9, string43, null, 2, null);
            tooltipDialog9.addImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.spike_search, null));
            TooltipDialog.addText$default(tooltipDialog9, "", null, 2, null);
            tooltipDialog9.addImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.spike_searching, null));
            tooltipDialog = tooltipDialog9;
        } else {
            // Reached for any TooltipType subclass other than the six handled above. The
            // constructor then throws and no builder is created, so a new tooltip kind needs its
            // own branch here before it can be shown.
            throw new NoWhenBranchMatchedException();
        }
        // The single assignment point: every branch that does not throw leaves a fully populated
        // dialog in tooltipDialog.
        this.dialog = tooltipDialog;
    }

    /**
     * Delegates to Dialog.show. Content was fixed at construction, so repeated calls display the
     * same entries and never append duplicates.
     */
    public final void show() {
        this.dialog.show();
    }
}
