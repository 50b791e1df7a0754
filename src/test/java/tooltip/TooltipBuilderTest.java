/*
 * Robolectric test that shows each of six TooltipType kinds through TooltipBuilder on a plain
 * Activity. For each kind it checks that the newest dialog is a showing TooltipDialog with the
 * matching title and at least four views in its body.
 */
package tooltip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrino.welrino_ai.R;
import com.welrino.welrino_ai.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TooltipBuilderTest {
    @Test
    public void eachKindOpensWithItsTitle() throws Exception {
        TestSupport.setUp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // kinds and titles are matched by index, so a new kind needs its title string at the same
        // position.
        TooltipType[] kinds = {TooltipType.LoadModelTooltip.INSTANCE, TooltipType.ConnectRobotTooltip.INSTANCE,
                TooltipType.ImportModelTooltip.INSTANCE, TooltipType.SelectModelTooltip.INSTANCE,
                TooltipType.Ev3ConnectionTooltip.INSTANCE, TooltipType.MyDevicesTooltip.INSTANCE};
        int[] titles = {R.string.load_model_tooltip_title, R.string.connect_robot_tooltip_title,
                R.string.import_model_tooltip_title, R.string.select_model_tooltip_title,
                R.string.ev3_connection_tooltip_title, R.string.my_devices_tooltip_title};
        for (int i = 0; i < kinds.length; i++) {
            new TooltipBuilder(activity, kinds[i]).show();
            // getLatestDialog returns the dialog shown last, so each pass checks the one it just
            // opened.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof TooltipDialog && dialog.isShowing());
            assertEquals(activity.getString(titles[i]),
                    ((TextView) dialog.findViewById(R.id.tv_title_tooltip_dialog)).getText().toString());
            assertTrue(((LinearLayout) dialog.findViewById(R.id.ll_tool_tip_view)).getChildCount() >= 4);
        }
        // The load-model tooltip's third line is a link.
        new TooltipBuilder(activity, kinds[0]).show();
        LinearLayout body = ShadowDialog.getLatestDialog().findViewById(R.id.ll_tool_tip_view);
        // getUrls counts the URL spans in the third body view's text, so exactly one link is
        // expected there.
        assertEquals(1, ((TextView) body.getChildAt(2)).getUrls().length);
    }
}
