/*
 * Data-binding base class for the fragment_web_view layout. It holds typed references to the
 * layout's two buttons and web view, plus an AuthViewModel variable. Its static factories either
 * inflate the layout or attach to a view that already exists. A concrete subclass supplies setVm
 * and the binding logic, and callers get instances through inflate or bind.
 */
package com.obvavo.bolt.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.obvavo.bolt.R;
import com.obvavo.bolt.viewmodels.AuthViewModel;

public abstract class FragmentWebViewBinding extends ViewDataBinding {
  @NonNull
  public final Button AgreeButton;

  @NonNull
  public final Button CancelButton;

  @NonNull
  public final WebView WebView;

  /**
   * Holds the view model given to setVm and is returned by getVm. It stays null until a subclass's
   * setVm stores a value.
   */
  @Bindable
  protected AuthViewModel mVm;

  protected FragmentWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button AgreeButton, Button CancelButton, WebView WebView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.AgreeButton = AgreeButton;
    this.CancelButton = CancelButton;
    this.WebView = WebView;
  }

  public abstract void setVm(@Nullable com.obvavo.bolt.viewmodels.AuthViewModel Vm);

  @Nullable
  public com.obvavo.bolt.viewmodels.AuthViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component. With attachToRoot false, root only supplies
    // layout parameters and the view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the fragment_web_view layout and builds its binding in one step.
    return ViewDataBinding.<FragmentWebViewBinding>inflateInternal(inflater, R.layout.fragment_web_view, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root view is detached and gets no parent layout
    // parameters.
    return ViewDataBinding.<FragmentWebViewBinding>inflateInternal(inflater, R.layout.fragment_web_view, null, false, component);
  }

  public static FragmentWebViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWebViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for an already inflated view by layout id. The cast assumes the view
    // came from fragment_web_view.
    return (FragmentWebViewBinding)bind(component, view, R.layout.fragment_web_view);
  }
}
