/*
 * Declares the views of R.layout.fragment_terms and its vm variable, and offers static factories
 * that either inflate that layout or attach to an already inflated view. A subclass supplies the
 * four views once through the protected constructor and implements setVm.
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
import android.widget.Button;
import android.widget.TableRow;

import com.obvavo.bolt.R;
import com.obvavo.bolt.viewmodels.AuthViewModel;

/**
 * Binding for the fragment_terms layout: the two document rows and the two buttons, plus the
 * AuthViewModel variable "vm".
 */
public abstract class FragmentTermsBinding extends ViewDataBinding {
  @NonNull
  public final Button AgreeButton;

  @NonNull
  public final Button CancelButton;

  @NonNull
  public final TableRow PPRow;

  @NonNull
  public final TableRow ToSRow;

  /**
   * Holds whatever setVm last stored, or null before that.
   */
  @Bindable
  protected AuthViewModel mVm;

  /**
   * Each view is handed in once and kept in a final field for the life of the binding.
   */
  protected FragmentTermsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button AgreeButton, Button CancelButton, TableRow PPRow, TableRow ToSRow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.AgreeButton = AgreeButton;
    this.CancelButton = CancelButton;
    this.PPRow = PPRow;
    this.ToSRow = ToSRow;
  }

  public abstract void setVm(@Nullable AuthViewModel vm);

  @Nullable
  public AuthViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; attachToRoot true adds the layout to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTermsBinding>inflateInternal(inflater, R.layout.fragment_terms, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTermsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, through the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with false leaves the layout unattached, without parent-dependent layout params.
    return ViewDataBinding.<FragmentTermsBinding>inflateInternal(inflater, R.layout.fragment_terms, null, false, component);
  }

  public static FragmentTermsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTermsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_terms.
    return (FragmentTermsBinding)bind(component, view, R.layout.fragment_terms);
  }
}
