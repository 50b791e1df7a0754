/*
 * Concrete binding for the audio activity layout. It finds the root constraint layout and the
 * fragment container by id and then keeps only a dirty flag. The layout binds no variables, so the
 * flag records just whether a rebind has been requested since the last executeBindings().
 */
package bindings;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.fragment.app.FragmentContainerView;

import com.welrino.welrino_ai.R;

public class ActivityAudioBindingImpl extends ActivityAudioBinding {
  /**
   * Maps the container's view id to slot 1 of the bindings array that mapBindings fills; slot 0
   * always holds the root.
   */
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final ConstraintLayout rootLayout;

  private long dirtyFlags;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.audio_fragment_container, 1);
  }

  public ActivityAudioBindingImpl(@NonNull DataBindingComponent component, @NonNull View root) {
    this(component, root, mapBindings(component, root, 2, null, sViewsWithIds));
  }

  private ActivityAudioBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
    super(component, root, 0, (FragmentContainerView) bindings[1]);
    dirtyFlags = -1L;
    rootLayout = (ConstraintLayout) bindings[0];
    // Clears the layout tag on the root; setRootTag then stores this binding on the root view so
    // the binding can later be found from that view.
    rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Clears every pending flag under the same lock that invalidateAll uses.
   */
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
   * The flag is set under the lock before requestRebind() is called, and requestRebind() runs
   * outside the lock.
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
    // Returns false for every id because the layout declares no variables to accept.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
