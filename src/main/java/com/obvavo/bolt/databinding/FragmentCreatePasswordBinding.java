/*
 * Holds typed references to the views of the create-password layout plus a slot for an
 * AuthViewModel, and leaves setVm to a concrete subclass. Static inflate and bind methods build an
 * instance either from a LayoutInflater or from a view that is already inflated. The shorter
 * overloads fill in DataBindingUtil's default component and delegate to the longer ones, which
 * name R.layout.fragment_create_password. Once an instance is built, callers read the view fields
 * directly and hand in the model through setVm.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvavo.bolt.R;
import com.obvavo.bolt.viewmodels.AuthViewModel;

public abstract class FragmentCreatePasswordBinding extends ViewDataBinding {
  @NonNull
  public final TextView ErrorTextView;

  @NonNull
  public final ImageView checkLength;

  @NonNull
  public final ImageView checkLowercase;

  @NonNull
  public final ImageView checkOneNumber;

  @NonNull
  public final ImageView checkOneSpecial;

  @NonNull
  public final ImageView checkUppercase;

  @NonNull
  public final EditText confirmPassword;

  @NonNull
  public final EditText password;

  @NonNull
  public final Button savePassword;

  /**
   * Current model, read by getVm and by the subclass's binding logic; it stays null until setVm
   * stores one.
   */
  @Bindable
  protected AuthViewModel mVm;

  /**
   * Only stores the view references a subclass passes in; _localFieldCount goes unchanged to
   * ViewDataBinding.
   */
  protected FragmentCreatePasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView ErrorTextView, ImageView checkLength, ImageView checkLowercase,
      ImageView checkOneNumber, ImageView checkOneSpecial, ImageView checkUppercase,
      EditText confirmPassword, EditText password, Button savePassword) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ErrorTextView = ErrorTextView;
    this.checkLength = checkLength;
    this.checkLowercase = checkLowercase;
    this.checkOneNumber = checkOneNumber;
    this.checkOneSpecial = checkOneSpecial;
    this.checkUppercase = checkUppercase;
    this.confirmPassword = confirmPassword;
    this.password = password;
    this.savePassword = savePassword;
  }

  /**
   * Left to the subclass, which decides how a new model triggers a refresh of the views.
   */
  public abstract void setVm(@Nullable AuthViewModel vm);

  @Nullable
  public AuthViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentCreatePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params and the inflated view is not added
    // to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCreatePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentCreatePasswordBinding)ViewDataBinding.<FragmentCreatePasswordBinding>inflateInternal(inflater, R.layout.fragment_create_password, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCreatePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCreatePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the inflated root is not attached anywhere and gets no parent layout
    // params.
    return (FragmentCreatePasswordBinding)ViewDataBinding.<FragmentCreatePasswordBinding>inflateInternal(inflater, R.layout.fragment_create_password, null, false, component);
  }

  public static FragmentCreatePasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCreatePasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that already exists; the cast assumes the view was inflated from
    // fragment_create_password.
    return (FragmentCreatePasswordBinding)bind(component, view, R.layout.fragment_create_password);
  }
}
