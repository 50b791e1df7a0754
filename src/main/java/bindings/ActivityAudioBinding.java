/*
 * Abstract holder for the audio activity layout that exposes its one fragment container. A
 * subclass passes the container it found into the protected constructor, and the inflate helpers
 * let the data binding library build the subclass that matches the layout.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.welrino.welrino_ai.R;

public abstract class ActivityAudioBinding extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView audioFragmentContainer;

  protected ActivityAudioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView audioFragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioFragmentContainer = audioFragmentContainer;
  }

  @NonNull
  public static ActivityAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("unchecked")
  @NonNull
  public static ActivityAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller has to place the returned root
    // view itself, for example as the activity's content.
    return (ActivityAudioBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_audio, null, false, component);
  }
}
