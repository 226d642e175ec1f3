/*
 * Holds typed references to the views of the login layout, including a Facebook LoginButton and
 * the footer and top containers. It also holds a nullable AuthViewModel slot whose setter is left
 * to a concrete subclass. Static inflate and bind methods build an instance from a LayoutInflater
 * or from an existing view. The shorter overloads supply DataBindingUtil's default component and
 * delegate to the forms that name R.layout.fragment_login.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.obvavo.bolt.R;
import com.obvavo.bolt.viewmodels.AuthViewModel;

public abstract class FragmentLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button CreateAccount;

  @NonNull
  public final EditText Email;

  @NonNull
  public final TextView ErrorTextView;

  @NonNull
  public final LoginButton FacebookButton;

  @NonNull
  public final Button ForgotPassword;

  @NonNull
  public final TextView LegalTextView;

  @NonNull
  public final Button LogIn;

  @NonNull
  public final EditText Password;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final FrameLayout top;

  /**
   * Model returned by getVm; stays null until a subclass's setVm stores one.
   */
  @Bindable
  protected AuthViewModel mVm;

  /**
   * Only stores the view references; wiring them to the model is left to the subclass, and
   * _localFieldCount goes unchanged to ViewDataBinding.
   */
  protected FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button CreateAccount, EditText Email, TextView ErrorTextView, LoginButton FacebookButton,
      Button ForgotPassword, TextView LegalTextView, Button LogIn, EditText Password,
      LinearLayout footer, FrameLayout top) {
    super(_bindingComponent, _root, _localFieldCount);
    this.CreateAccount = CreateAccount;
    this.Email = Email;
    this.ErrorTextView = ErrorTextView;
    this.FacebookButton = FacebookButton;
    this.ForgotPassword = ForgotPassword;
    this.LegalTextView = LegalTextView;
    this.LogIn = LogIn;
    this.Password = Password;
    this.footer = footer;
    this.top = top;
  }

  /**
   * The concrete subclass decides how a new model is stored and when the views are refreshed from
   * it.
   */
  public abstract void setVm(@Nullable AuthViewModel vm);

  @Nullable
  public AuthViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params and the inflated view is not added
    // to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentLoginBinding)ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the inflated root stays detached and gets no parent layout params.
    return (FragmentLoginBinding)ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, null, false, component);
  }

  public static FragmentLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that already exists; the cast assumes the view was inflated from
    // fragment_login.
    return (FragmentLoginBinding)bind(component, view, R.layout.fragment_login);
  }
}
