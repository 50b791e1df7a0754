/*
 * Concrete binding for the model list fragment layout. Twelve ids map to slots 1 to 12 of a
 * thirteen-slot array from mapBindings, with the root at slot 0, and the constructor casts each
 * slot into the holder's fields. It keeps no root field of its own and uses the inherited
 * rootLayout instead. A dirty flag that invalidateAll() sets and executeBindings() clears is its
 * only state, because the layout binds no variables.
 */
package bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.welrino.welrino_ai.R;

public class FragmentModelListBindingImpl extends FragmentModelListBinding {
  private static final SparseIntArray sViewsWithIds;

  private long dirtyFlags;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.linearLayout11, 1);
    sViewsWithIds.put(R.id.ibtn_import_model_tooltip, 2);
    sViewsWithIds.put(R.id.textView12, 3);
    sViewsWithIds.put(R.id.textView13, 4);
    sViewsWithIds.put(R.id.btn_load_from_storage, 5);
    sViewsWithIds.put(R.id.btn_load_from_link, 6);
    sViewsWithIds.put(R.id.linearLayout12, 7);
    sViewsWithIds.put(R.id.ibtn_select_model_tooltip, 8);
    sViewsWithIds.put(R.id.textView14, 9);
    sViewsWithIds.put(R.id.textView15, 10);
    sViewsWithIds.put(R.id.divider16, 11);
    sViewsWithIds.put(R.id.rv_model_list, 12);
  }

  public FragmentModelListBindingImpl(@NonNull DataBindingComponent component, @NonNull View root) {
    this(component, root, mapBindings(component, root, 13, null, sViewsWithIds));
  }

  private FragmentModelListBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
    // The root at slot 0 goes to rootLayout in the superclass, which is why the next line can use
    // that field. textView12 and textView13 become importTitle and importDescription; textView14
    // and textView15 become selectTitle and selectDescription.
    super(component, root, 0, (Button) bindings[6], (Button) bindings[5], (View) bindings[11], (ImageButton) bindings[2], (ImageButton) bindings[8], (ConstraintLayout) bindings[1], (ConstraintLayout) bindings[7], (ConstraintLayout) bindings[0], (RecyclerView) bindings[12], (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[9], (TextView) bindings[10]);
    dirtyFlags = -1L;
    rootLayout.setTag(null);
    setRootTag(root);
    // Leaves the dirty flag at 1, so hasPendingBindings() stays true until the first
    // executeBindings() clears it.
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
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
