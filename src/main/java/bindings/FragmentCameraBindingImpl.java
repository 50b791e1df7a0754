/*
 * Portrait binding for the camera fragment layout. Seventeen view ids map to slots 1 to 17,
 * mapBindings fills an eighteen-slot array with the root at slot 0, and the constructor casts the
 * slots into the holder's fields. This layout has no view for constraintLayout3, which is passed
 * as null, and its slot-1 view goes to constraintLayout5. A one-bit dirty flag that
 * invalidateAll() sets and executeBindings() clears is the only binding state.
 */
package bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.welrino.welrino_ai.R;
import com.welrino.welrino_ai.classify.image.fragments.PreviewContainer;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FragmentCameraBindingImpl extends FragmentCameraBinding {
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final ConstraintLayout rootLayout;

  private long dirtyFlags;

  static {
    // Slot numbers differ from the landscape table, so indexes cannot be shared between variants;
    // for example, btn_back_image is slot 15 here and slot 4 there.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.linearLayout5, 1);
    sViewsWithIds.put(R.id.container, 2);
    sViewsWithIds.put(R.id.view_finder, 3);
    sViewsWithIds.put(R.id.constraintLayout2, 4);
    sViewsWithIds.put(R.id.constraintLayout4, 5);
    sViewsWithIds.put(R.id.imageView2, 6);
    sViewsWithIds.put(R.id.transport_switch, 7);
    sViewsWithIds.put(R.id.divider4, 8);
    sViewsWithIds.put(R.id.linearLayout2, 9);
    sViewsWithIds.put(R.id.detected_item, 10);
    sViewsWithIds.put(R.id.sb_min_prediction, 11);
    sViewsWithIds.put(R.id.detected_item_progressbar, 12);
    sViewsWithIds.put(R.id.detected_item_prediction_view, 13);
    sViewsWithIds.put(R.id.class_progressbar_list, 14);
    sViewsWithIds.put(R.id.btn_back_image, 15);
    sViewsWithIds.put(R.id.btn_flip_image, 16);
    sViewsWithIds.put(R.id.btn_push_to_send, 17);
  }

  public FragmentCameraBindingImpl(@NonNull DataBindingComponent component, @NonNull View root) {
    this(component, root, mapBindings(component, root, 18, null, sViewsWithIds));
  }

  private FragmentCameraBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
    // Trace: bindings[15] is btn_back_image and becomes backButton, and bindings[3] is view_finder
    // and becomes viewFinder. The sixth view argument, constraintLayout3, is null.
    super(component, root, 0, (ImageButton) bindings[15], (ImageButton) bindings[16], (FloatingActionButton) bindings[17], (RecyclerView) bindings[14], (ConstraintLayout) bindings[4], null, (ConstraintLayout) bindings[5], (PreviewContainer) bindings[2], (TextView) bindings[10], (TextView) bindings[13], (ProgressBar) bindings[12], (View) bindings[8], (ImageView) bindings[6], (LinearLayout) bindings[9], (ConstraintLayout) bindings[1], (SeekBar) bindings[11], (SwitchCompat) bindings[7], (PreviewView) bindings[3]);
    // Starts with all bits set. The invalidateAll() call below replaces this with 1, so
    // hasPendingBindings() stays true until the first executeBindings().
    dirtyFlags = -1L;
    rootLayout = (ConstraintLayout) bindings[0];
    // Clears the root's layout tag so that setRootTag can then tag the root with this binding
    // alone.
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
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
