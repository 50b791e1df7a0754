/*
 * Fills the camera fragment holder from the landscape layout. Seventeen ids map to slots 1 to 17
 * of an eighteen-slot array from mapBindings, with the root at slot 0, and the constructor casts
 * each slot into a field. Here constraintLayout3 is present at slot 1 and constraintLayout5 is
 * passed as null, the reverse of the portrait binding. The dirty flag is the only binding state;
 * invalidateAll() sets it and executeBindings() clears it.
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

// Binding for the landscape variant of the camera layout, with its own set of view ids.
public class FragmentCameraBindingLandImpl extends FragmentCameraBinding {
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final ConstraintLayout rootLayout;

  private long dirtyFlags;

  static {
    sViewsWithIds = new SparseIntArray();
    // constraintLayout3 takes slot 1 in this table, whereas in portrait slot 1 holds
    // linearLayout5. The constructor's casts must follow this table, not the portrait one.
    sViewsWithIds.put(R.id.constraintLayout3, 1);
    sViewsWithIds.put(R.id.container, 2);
    sViewsWithIds.put(R.id.view_finder, 3);
    sViewsWithIds.put(R.id.btn_back_image, 4);
    sViewsWithIds.put(R.id.btn_flip_image, 5);
    sViewsWithIds.put(R.id.constraintLayout2, 6);
    sViewsWithIds.put(R.id.constraintLayout4, 7);
    sViewsWithIds.put(R.id.imageView2, 8);
    sViewsWithIds.put(R.id.transport_switch, 9);
    sViewsWithIds.put(R.id.divider4, 10);
    sViewsWithIds.put(R.id.linearLayout2, 11);
    sViewsWithIds.put(R.id.detected_item, 12);
    sViewsWithIds.put(R.id.sb_min_prediction, 13);
    sViewsWithIds.put(R.id.detected_item_progressbar, 14);
    sViewsWithIds.put(R.id.detected_item_prediction_view, 15);
    sViewsWithIds.put(R.id.class_progressbar_list, 16);
    sViewsWithIds.put(R.id.btn_push_to_send, 17);
  }

  public FragmentCameraBindingLandImpl(@NonNull DataBindingComponent component, @NonNull View root) {
    // 18 slots: the root plus seventeen mapped views.
    this(component, root, mapBindings(component, root, 18, null, sViewsWithIds));
  }

  private FragmentCameraBindingLandImpl(DataBindingComponent component, View root, Object[] bindings) {
    // Trace: the back and flip buttons come from slots 4 and 5, and slot 1 fills
    // constraintLayout3. The fifteenth view argument, constraintLayout5, is null.
    super(component, root, 0, (ImageButton) bindings[4], (ImageButton) bindings[5], (FloatingActionButton) bindings[17], (RecyclerView) bindings[16], (ConstraintLayout) bindings[6], (ConstraintLayout) bindings[1], (ConstraintLayout) bindings[7], (PreviewContainer) bindings[2], (TextView) bindings[12], (TextView) bindings[15], (ProgressBar) bindings[14], (View) bindings[10], (ImageView) bindings[8], (LinearLayout) bindings[11], null, (SeekBar) bindings[13], (SwitchCompat) bindings[9], (PreviewView) bindings[3]);
    // All bits start set. invalidateAll() below sets the flag to 1, and hasPendingBindings()
    // reports that until executeBindings() runs.
    dirtyFlags = -1L;
    rootLayout = (ConstraintLayout) bindings[0];
    // Removes the layout tag from the root before setRootTag tags it with this binding.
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
