/*
 * Abstract holder for the camera fragment layout, exposing eighteen views. They include a camera
 * preview, a preview container, back, flip and send buttons, a slider, a switch, and the views
 * that show the detected item and a list of class bars. One subclass per layout variant finds
 * these views by id and passes them to the protected constructor. A view that a variant lacks is
 * passed as null: constraintLayout3 in portrait and constraintLayout5 in landscape. The inflate
 * helpers let the data binding library choose the subclass for the current variant.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrino.welrino_ai.R;
import com.welrino.welrino_ai.classify.image.fragments.PreviewContainer;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FragmentCameraBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton flipButton;

  @NonNull
  public final FloatingActionButton pushToSendButton;

  @NonNull
  public final RecyclerView classProgressbarList;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  /**
   * Null when the portrait variant is bound, because that layout has no view for it.
   */
  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final ConstraintLayout constraintLayout4;

  @NonNull
  public final PreviewContainer previewContainer;

  @NonNull
  public final TextView detectedItem;

  @NonNull
  public final TextView detectedItemPrediction;

  @NonNull
  public final ProgressBar detectedItemProgressbar;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Null when the landscape variant is bound, because that layout has no view for it.
   */
  @NonNull
  public final ConstraintLayout constraintLayout5;

  @NonNull
  public final SeekBar minPredictionSlider;

  @NonNull
  public final SwitchCompat transportSwitch;

  @NonNull
  public final PreviewView viewFinder;

  /**
   * Parameter order must match the casts in both variant subclasses. Many arguments share a type,
   * for instance four ConstraintLayouts and two ImageButtons, so a swap compiles but puts a view
   * in the wrong field.
   */
  protected FragmentCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, ImageButton flipButton, FloatingActionButton pushToSendButton,
      RecyclerView classProgressbarList, ConstraintLayout constraintLayout2,
      ConstraintLayout constraintLayout3, ConstraintLayout constraintLayout4,
      PreviewContainer previewContainer, TextView detectedItem, TextView detectedItemPrediction,
      ProgressBar detectedItemProgressbar, View divider, ImageView imageView,
      LinearLayout linearLayout, ConstraintLayout constraintLayout5, SeekBar minPredictionSlider,
      SwitchCompat transportSwitch, PreviewView viewFinder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.flipButton = flipButton;
    this.pushToSendButton = pushToSendButton;
    this.classProgressbarList = classProgressbarList;
    this.constraintLayout2 = constraintLayout2;
    this.constraintLayout3 = constraintLayout3;
    this.constraintLayout4 = constraintLayout4;
    this.previewContainer = previewContainer;
    this.detectedItem = detectedItem;
    this.detectedItemPrediction = detectedItemPrediction;
    this.detectedItemProgressbar = detectedItemProgressbar;
    this.divider = divider;
    this.imageView = imageView;
    this.linearLayout = linearLayout;
    this.constraintLayout5 = constraintLayout5;
    this.minPredictionSlider = minPredictionSlider;
    this.transportSwitch = transportSwitch;
    this.viewFinder = viewFinder;
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("unchecked")
  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated root is added to root. With a null root, layout
    // parameters are not resolved against a parent.
    return (FragmentCameraBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_camera, root, attachToRoot, component);
  }
}
