/*
 * Abstract holder shared by the portrait and landscape camera activity bindings, exposing two
 * fragment containers. Each of those subclasses fills only one container and passes null for the
 * other, so code reading the containers has to handle a null one.
 */
package bindings;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

public abstract class TwoContainerBinding extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView firstContainer;

  @NonNull
  public final FragmentContainerView secondContainer;

  protected TwoContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView firstContainer, FragmentContainerView secondContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstContainer = firstContainer;
    this.secondContainer = secondContainer;
  }
}
