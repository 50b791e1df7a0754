/*
 * Fills the two-container holder from the landscape camera activity layout. The view with id
 * fragmentContainerView is looked up and becomes the first container, while the second is passed
 * as null. The only state is a one-bit dirty flag that invalidateAll() sets and executeBindings()
 * clears.
 */
package bindings;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.fragment.app.FragmentContainerView;

import com.welrino.welrino_ai.R;

public class ActivityCameraBindingLandImpl extends TwoContainerBinding {
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final ConstraintLayout rootLayout;

  private long dirtyFlags;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.fragmentContainerView, 1);
  }

  public ActivityCameraBindingLandImpl(@NonNull DataBindingComponent component, @NonNull View root) {
    this(component, root, mapBindings(component, root, 2, null, sViewsWithIds));
  }

  private ActivityCameraBindingLandImpl(DataBindingComponent component, View root, Object[] bindings) {
    // This mirrors the portrait binding: index 1 becomes firstContainer and secondContainer is
    // null, so code that reads one container has to allow for the other being absent.
    super(component, root, 0, (FragmentContainerView) bindings[1], null);
    // Starts with all bits set; the invalidateAll() call below overwrites it with 1 before the
    // constructor returns.
    dirtyFlags = -1L;
    rootLayout = (ConstraintLayout) bindings[0];
    rootLayout.setTag(null);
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
   * Sets the pending flag under the lock and then calls requestRebind() outside it. After this,
   * hasPendingBindings() reports true until executeBindings() clears the flag.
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
