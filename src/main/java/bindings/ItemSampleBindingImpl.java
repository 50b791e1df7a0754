/*
 * Concrete binding for the sample item layout, whose root is a CardView. Three ids map to slots 1
 * to 3 of a four-slot array from mapBindings, with the card at slot 0, and the constructor casts
 * them into the holder's fields. A dirty flag that invalidateAll() sets and executeBindings()
 * clears is the only state.
 */
package bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;

import com.welrino.welrino_ai.R;

public class ItemSampleBindingImpl extends ItemSampleBinding {
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final CardView rootCard;

  private long dirtyFlags;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tvSample, 1);
    sViewsWithIds.put(R.id.btnSample, 2);
    sViewsWithIds.put(R.id.divider14, 3);
  }

  public ItemSampleBindingImpl(@NonNull DataBindingComponent component, @NonNull View root) {
    this(component, root, mapBindings(component, root, 4, null, sViewsWithIds));
  }

  private ItemSampleBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
    // Slot 2 (btnSample) becomes sampleButton, slot 3 (divider14) becomes the divider, and slot 1
    // (tvSample) becomes sampleText.
    super(component, root, 0, (Button) bindings[2], (View) bindings[3], (TextView) bindings[1]);
    dirtyFlags = -1L;
    rootCard = (CardView) bindings[0];
    // Clears the card's layout tag before setRootTag tags the root with this binding.
    rootCard.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sets the pending flag under the lock, then calls requestRebind() outside it.
   * hasPendingBindings() stays true until executeBindings() clears the flag.
   */
  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns false for every id, because the layout has no variables to set.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
