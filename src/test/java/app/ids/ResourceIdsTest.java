/*
 * Checks under Robolectric that ResourceIds.styleResId resolves, through the application's
 * resources, to the Theme.Welrino style in the app's package.
 */
package app.ids;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
   @Test
   public void styleIdNamesTheAppTheme() {
      assertEquals("com.welrino.welrino_ai:style/Theme.Welrino",
            RuntimeEnvironment.getApplication().getResources().getResourceName(ResourceIds.styleResId));
   }
}
