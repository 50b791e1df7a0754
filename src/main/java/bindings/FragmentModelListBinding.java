/*
 * Abstract holder for the model list fragment layout. It exposes two load buttons, two tooltip
 * buttons, titles and descriptions for an import section and a select section, the layouts of
 * those sections, a divider, the root layout and a list of models. A subclass finds the views and
 * passes them to the protected constructor. There are no inflate helpers, so instances come
 * through the data binding library's general entry points, such as DataBindingUtil.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentModelListBinding extends ViewDataBinding {
  @NonNull
  public final Button loadFromLinkButton;

  @NonNull
  public final Button loadFromStorageButton;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageButton importTooltipButton;

  @NonNull
  public final ImageButton selectTooltipButton;

  @NonNull
  public final ConstraintLayout importModelLayout;

  @NonNull
  public final ConstraintLayout selectModelLayout;

  /**
   * Holds the root view itself; the subclass has no root field of its own and uses this one to
   * clear the root's layout tag.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView modelList;

  @NonNull
  public final TextView importTitle;

  @NonNull
  public final TextView importDescription;

  @NonNull
  public final TextView selectTitle;

  @NonNull
  public final TextView selectDescription;

  protected FragmentModelListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button loadFromLinkButton, Button loadFromStorageButton, View divider,
      ImageButton importTooltipButton, ImageButton selectTooltipButton,
      ConstraintLayout importModelLayout, ConstraintLayout selectModelLayout,
      ConstraintLayout rootLayout, RecyclerView modelList, TextView importTitle,
      TextView importDescription, TextView selectTitle, TextView selectDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadFromLinkButton = loadFromLinkButton;
    this.loadFromStorageButton = loadFromStorageButton;
    this.divider = divider;
    this.importTooltipButton = importTooltipButton;
    this.selectTooltipButton = selectTooltipButton;
    this.importModelLayout = importModelLayout;
    this.selectModelLayout = selectModelLayout;
    this.rootLayout = rootLayout;
    this.modelList = modelList;
    this.importTitle = importTitle;
    this.importDescription = importDescription;
    this.selectTitle = selectTitle;
    this.selectDescription = selectDescription;
  }
}
