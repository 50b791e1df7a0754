/*
 * Abstract holder for one sample item layout. It exposes a button, a divider and a text view,
 * which a subclass finds and passes to the protected constructor; the holder has no inflate
 * helpers of its own.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemSampleBinding extends ViewDataBinding {
  @NonNull
  public final Button sampleButton;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView sampleText;

  protected ItemSampleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button sampleButton, View divider, TextView sampleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sampleButton = sampleButton;
    this.divider = divider;
    this.sampleText = sampleText;
  }
}
