/*
 * Concrete binding for the audio fragment layout. Its static table maps fourteen view ids to array
 * slots 1 to 14, and mapBindings fills a fifteen-slot array with the root at slot 0. The
 * constructor then casts each slot into the holder's fields. After that, the only state is the
 * dirty flag, which invalidateAll() sets and executeBindings() clears, because the layout has no
 * variables.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.welrino.welrino_ai.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FragmentAudioBindingImpl extends FragmentAudioBinding {
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final ConstraintLayout rootLayout;

  private long dirtyFlags;

  static {
    // The slot numbers here are the indexes the constructor reads. Changing one entry without
    // changing the matching cast puts a view in the wrong field or throws ClassCastException.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.linearLayout7, 1);
    sViewsWithIds.put(R.id.overlap_factor_slider, 2);
    sViewsWithIds.put(R.id.overlap_factor_view, 3);
    sViewsWithIds.put(R.id.constraintLayout4, 4);
    sViewsWithIds.put(R.id.imageView2, 5);
    sViewsWithIds.put(R.id.transport_switch, 6);
    sViewsWithIds.put(R.id.linearLayout6, 7);
    sViewsWithIds.put(R.id.detected_item_sound, 8);
    sViewsWithIds.put(R.id.sb_min_probability, 9);
    sViewsWithIds.put(R.id.detected_item_progressbar_sound, 10);
    sViewsWithIds.put(R.id.detected_item_prediction_view_sound, 11);
    sViewsWithIds.put(R.id.classProgressbarListSound, 12);
    sViewsWithIds.put(R.id.btn_back_sound, 13);
    sViewsWithIds.put(R.id.btn_push_to_send_sound, 14);
  }

  public FragmentAudioBindingImpl(@NonNull DataBindingComponent component, @NonNull View root) {
    // 15 is the array size: the root plus the fourteen mapped views.
    this(component, root, mapBindings(component, root, 15, null, sViewsWithIds));
  }

  private FragmentAudioBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
    // Example of the mapping: btn_back_sound is slot 13, so bindings[13] becomes backButton.
    // linearLayout7 is slot 1 and becomes linearLayout, while linearLayout6 is slot 7 and becomes
    // detectedItemContainer.
    super(component, root, 0, (ImageButton) bindings[13], (FloatingActionButton) bindings[14], (RecyclerView) bindings[12], (ConstraintLayout) bindings[4], (TextView) bindings[11], (ProgressBar) bindings[10], (TextView) bindings[8], (ImageView) bindings[5], (LinearLayout) bindings[7], (LinearLayout) bindings[1], (SeekBar) bindings[2], (TextView) bindings[3], (SeekBar) bindings[9], (SwitchCompat) bindings[6]);
    dirtyFlags = -1L;
    rootLayout = (ConstraintLayout) bindings[0];
    // Clears the root's layout tag before setRootTag marks the root with this binding.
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
