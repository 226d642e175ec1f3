/*
 * Declares the sign-up layout's views and its vm variable, and provides the static ways to get a
 * binding for R.layout.fragment_sign_up: inflating the layout fresh, or attaching to a view that
 * is already inflated. A concrete subclass supplies the views through the protected constructor
 * and implements setVm, and each factory returns the binding typed as this class.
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
import android.widget.TextView;

import com.obvavo.bolt.R;
import com.obvavo.bolt.viewmodels.AuthViewModel;

/**
 * Holds the views of R.layout.fragment_sign_up plus the AuthViewModel they bind to. Each view
 * field is assigned once in the constructor and never reassigned.
 */
public abstract class FragmentSignUpBinding extends ViewDataBinding {
  @NonNull
  public final Button RegisterButton;

  @NonNull
  public final EditText RegisterUsername;

  @NonNull
  public final EditText VerifyEmail;

  @NonNull
  public final TextView dobErrorTextView;

  @NonNull
  public final TextView emailErrorTextView;

  @NonNull
  public final EditText registerDob;

  /**
   * Written by the subclass's setVm and read when views are bound. getVm returns the last model
   * stored, or null before any.
   */
  @Bindable
  protected AuthViewModel mVm;

  /**
   * _localFieldCount is the number of observed objects the subclass tracks;
   * FragmentSignUpBindingImpl passes 1.
   */
  protected FragmentSignUpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button RegisterButton, EditText RegisterUsername, EditText VerifyEmail,
      TextView dobErrorTextView, TextView emailErrorTextView, EditText registerDob) {
    super(_bindingComponent, _root, _localFieldCount);
    this.RegisterButton = RegisterButton;
    this.RegisterUsername = RegisterUsername;
    this.VerifyEmail = VerifyEmail;
    this.dobErrorTextView = dobErrorTextView;
    this.emailErrorTextView = emailErrorTextView;
    this.registerDob = registerDob;
  }

  public abstract void setVm(@Nullable AuthViewModel vm);

  @Nullable
  public AuthViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentSignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component use DataBindingUtil's default component. With attachToRoot
    // true, the inflated layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSignUpBinding>inflateInternal(inflater, R.layout.fragment_sign_up, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSignUpBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root is inflated without layout params from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with false means nothing is attached, and parent-dependent layout params from
    // the XML are not applied.
    return ViewDataBinding.<FragmentSignUpBinding>inflateInternal(inflater, R.layout.fragment_sign_up, null, false, component);
  }

  public static FragmentSignUpBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSignUpBinding bind(@NonNull View view, @Nullable Object component) {
    // This works only on a view inflated from fragment_sign_up, since the cast depends on that
    // layout.
    return (FragmentSignUpBinding)bind(component, view, R.layout.fragment_sign_up);
  }
}
