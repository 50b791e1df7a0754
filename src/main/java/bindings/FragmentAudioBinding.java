/*
 * Abstract holder for the audio fragment layout. It exposes fourteen views: back and send buttons,
 * a list of class progress bars, the detected item text with its bar and prediction text, two
 * sliders with a value label, a switch, an image and the enclosing layouts. A subclass finds these
 * views by id and hands them to the protected constructor in a fixed order. The inflate helpers go
 * through the data binding library, which builds that subclass for the layout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrino.welrino_ai.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FragmentAudioBinding extends ViewDataBinding {
  /**
   * All fields are final, so each one is set once in the constructor and keeps the same view for
   * the life of the binding.
   */
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final FloatingActionButton pushToSendButton;

  @NonNull
  public final RecyclerView classProgressbarList;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView detectedItemPredictionView;

  @NonNull
  public final ProgressBar detectedItemProgressbar;

  @NonNull
  public final TextView detectedItem;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout detectedItemContainer;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final SeekBar overlapFactorSlider;

  @NonNull
  public final TextView overlapFactorView;

  @NonNull
  public final SeekBar minProbabilitySlider;

  @NonNull
  public final SwitchCompat transportSwitch;

  /**
   * Parameter order must match the order in which the subclass passes the views it looked up.
   * Several parameters share a type, so swapping, for example, the two SeekBar arguments would
   * still compile but would bind each slider to the other's field.
   */
  protected FragmentAudioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, FloatingActionButton pushToSendButton,
      RecyclerView classProgressbarList, ConstraintLayout constraintLayout,
      TextView detectedItemPredictionView, ProgressBar detectedItemProgressbar,
      TextView detectedItem, ImageView imageView, LinearLayout detectedItemContainer,
      LinearLayout linearLayout, SeekBar overlapFactorSlider, TextView overlapFactorView,
      SeekBar minProbabilitySlider, SwitchCompat transportSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.pushToSendButton = pushToSendButton;
    this.classProgressbarList = classProgressbarList;
    this.constraintLayout = constraintLayout;
    this.detectedItemPredictionView = detectedItemPredictionView;
    this.detectedItemProgressbar = detectedItemProgressbar;
    this.detectedItem = detectedItem;
    this.imageView = imageView;
    this.detectedItemContainer = detectedItemContainer;
    this.linearLayout = linearLayout;
    this.overlapFactorSlider = overlapFactorSlider;
    this.overlapFactorView = overlapFactorView;
    this.minProbabilitySlider = minProbabilitySlider;
    this.transportSwitch = transportSwitch;
  }

  @NonNull
  public static FragmentAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("unchecked")
  @NonNull
  public static FragmentAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated root is added to root. With a null root, the layout's
    // own layout parameters are not resolved against a parent.
    return (FragmentAudioBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_audio, root, attachToRoot, component);
  }
}
