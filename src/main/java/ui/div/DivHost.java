/*
 * Contract for binding a child view with a context and properties. The default unbind releases the
 * PaddedEncoder from getHostView and does nothing when that is null.
 */
package ui.div;

import divmodel.DivProperties;

import divview.BindingContext;

import android.view.View;

public interface DivHost {

  default void unbind() {
    PaddedEncoder hostView = getHostView();
    if (hostView == null) return;
    hostView.release();
  }

  void bindView(BindingContext bindingContext, DivProperties properties, View childView);

  PaddedEncoder getHostView();

  void setEnabledState(boolean isEnabled);

}
