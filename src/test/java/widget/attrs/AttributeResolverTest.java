/*
 * Robolectric tests for AttributeResolver's static helpers. Each test fills a TypedArray through
 * Resources.obtainAttributes from a Robolectric attribute set. The ATTRS order makes index 0
 * theme, 1 textColor, 2 background and 3 minHeight, and that index is passed to the helper under
 * test. An empty attribute set checks the fallbacks, and the font-scale thresholds are tested on
 * the application.
 */
package widget.attrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.view.ContextThemeWrapper;
import com.welrino.welrino_ai.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AttributeResolverTest {
   // Ascending ids, as obtainAttributes needs: theme, textColor, background, minHeight.
   private static final int[] ATTRS = {android.R.attr.theme, android.R.attr.textColor,
         android.R.attr.background, android.R.attr.minHeight};

   /**
    * This theme supplies the values of theme attributes such as ?attr/actionBarSize, which the
    * TypedArray cannot resolve by itself.
    */
   private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Welrino);

   @Test
   public void resolvesReferencesAndThemeAttributes() {
      // Resources.obtainAttributes applies no theme, so ?attr/actionBarSize stays a theme attribute.
      TypedArray array = context.getResources().obtainAttributes(Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.AppCompat.Dark")
            .addAttribute(android.R.attr.textColor, "@color/abc_primary_text_material_light")
            .addAttribute(android.R.attr.background, "@color/blue_2")
            .addAttribute(android.R.attr.minHeight, "?attr/actionBarSize")
            .build(), ATTRS);

      // The text color is a state list, so its disabled color must differ from its default one.
      ColorStateList colors = AttributeResolver.resolveColorStateList(context, array, 1);
      assertTrue(colors.isStateful());
      assertNotEquals(colors.getDefaultColor(), colors.getColorForState(new int[]{-android.R.attr.state_enabled}, 0));
      assertEquals(context.getColor(R.color.blue_2), ((ColorDrawable) AttributeResolver.resolveDrawable(context, array, 2)).getColor());
      // The -1 default is not used here; 56 is the theme's actionBarSize in pixels at the test
      // density.
      assertEquals(56, AttributeResolver.resolveDimensionPixelSize(context, array, 3, -1));
      ContextThemeWrapper themed = AttributeResolver.resolveThemedContext(context, array, 0);
      assertEquals(R.style.ThemeOverlay_AppCompat_Dark, themed.getThemeResId());
      assertEquals(0, AttributeResolver.resolveAttrValue(array, 0, 3));
      // Recycled last, since a TypedArray cannot be read after recycle.
      array.recycle();
   }

   @Test
   public void absentAttributesFallBack() {
      // No attributes are given, so every index is undefined and each helper must fall back.
      TypedArray array = context.getResources().obtainAttributes(Robolectric.buildAttributeSet().build(), ATTRS);
      assertNull(AttributeResolver.resolveThemedContext(context, array, 0));
      assertNull(AttributeResolver.resolveColorStateList(context, array, 1));
      assertEquals(-1, AttributeResolver.resolveDimensionPixelSize(context, array, 3, -1));
      assertEquals(3, AttributeResolver.resolveAttrValue(array, 0, 3));
      array.recycle();
   }

   @Test
   public void fontScaleThresholds() {
      Application app = RuntimeEnvironment.getApplication();
      // The large threshold is 1.3 inclusive (1.29 is not large); extra-large is reached at 2.0
      // but not at 1.3.
      RuntimeEnvironment.setFontScale(1.29f);
      assertFalse(AttributeResolver.isLargeFontScale(app));
      RuntimeEnvironment.setFontScale(1.3f);
      assertTrue(AttributeResolver.isLargeFontScale(app));
      assertFalse(AttributeResolver.isExtraLargeFontScale(app));
      RuntimeEnvironment.setFontScale(2.0f);
      assertTrue(AttributeResolver.isExtraLargeFontScale(app));
   }
}
