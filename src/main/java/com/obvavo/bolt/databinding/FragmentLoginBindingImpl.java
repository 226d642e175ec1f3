/*
 * Binds the sign-in form to an AuthViewModel through one long of dirty bits. The constructor finds
 * every view in a single pass, then setVm and the showError observer set bits, and executeBindings
 * later reads those bits once to decide which views to refresh. Username and password text flows
 * both ways: from the model into the fields when the model is set or everything is invalidated,
 * and back to the model through the two inverse listeners installed on the first pass. The error
 * label's visibility follows vm.showError, and it is the only part that updates by itself after
 * the model is set.
 */
package com.obvavo.bolt.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.obvavo.bolt.R;

public class FragmentLoginBindingImpl extends FragmentLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views without binding expressions are found by id, in slots 4 to 10. Slots 1 to 3 are
        // the tagged views (Email, Password, ErrorTextView).
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top, 4);
        sViewsWithIds.put(R.id.LogIn, 5);
        sViewsWithIds.put(R.id.ForgotPassword, 6);
        sViewsWithIds.put(R.id.FacebookButton, 7);
        sViewsWithIds.put(R.id.footer, 8);
        sViewsWithIds.put(R.id.CreateAccount, 9);
        sViewsWithIds.put(R.id.LegalTextView, 10);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentLoginBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 11 slots: slot 0 holds the root ScrollView and slots 1 to 10 hold the
        // views listed above. mapBindings fills it before the private constructor hands the views
        // on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentLoginBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the LiveData observer for vm.showError.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[9]
            , (android.widget.EditText) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (com.facebook.login.widget.LoginButton) bindings[7]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.Button) bindings[5]
            , (android.widget.EditText) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[4]
            );
        // These tags only let mapBindings find Email, ErrorTextView, the root and Password, so
        // clearing them frees each view's tag. setRootTag then records this binding on the root
        // view so it can be found again from that view.
        this.Email.setTag(null);
        this.ErrorTextView.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.Password.setTag(null);
        setRootTag(root);
        // The first pass has to refresh everything, including installing the text watchers, and
        // only bit 0x4 triggers that.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of or-ing loses nothing, because 0x4 alone passes each of the
                // 0x7, 0x6 and 0x4 tests in executeBindings. For example 0x4 & 0x6 = 0x4, so the
                // text block runs too.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do. There are no included
            // layouts whose bindings would also need checking.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Variable id 1, vm, is the only id known here; false tells the caller that this layout
        // has no variable with that id.
        boolean variableSet = true;
        // variable id of vm
        if (1 == variableId) {
            setVm((com.obvavo.bolt.viewmodels.AuthViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.obvavo.bolt.viewmodels.AuthViewModel Vm) {
        // Bit 0x2 makes the next pass re-read the texts and move the showError observer, but it
        // leaves the watchers alone. A null vm gives null texts and a GONE error label.
        // notifyPropertyChanged(1) tells listeners of the vm property, and requestRebind schedules
        // the pass instead of running it here.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the showError LiveData registered in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeVmShowError((android.arch.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmShowError(android.arch.lifecycle.MutableLiveData<java.lang.Boolean> VmShowError, int fieldId) {
        // A LiveData reports its changes with field id 0. Setting bit 0x1 and returning true
        // requests a pass that refreshes only the error label, because 0x1 & 0x6 = 0 and 0x1 & 0x4
        // = 0.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the lock, so a change made while the views are
            // updating sets a fresh bit and gets a pass of its own.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmUsername = null;
        java.lang.String vmPassword = null;
        // mVm is read once here, so the whole pass works against one model even if setVm runs
        // meanwhile.
        com.obvavo.bolt.viewmodels.AuthViewModel vm = mVm;
        android.arch.lifecycle.MutableLiveData<java.lang.Boolean> vmShowError = null;
        java.lang.Boolean vmShowErrorGetValue = null;
        boolean vmShowErrorValue = false;
        int vmShowErrorViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x7L) != 0) {


                // The texts are read for a new vm or a full invalidate only; they are not observed.
                if ((dirtyFlags & 0x6L) != 0) {
                        if (vm != null) {
                            // read vm.username
                            vmUsername = vm.getUsername();
                            // read vm.password
                            vmPassword = vm.getPassword();
                        }
                }

                    // read vm.showError
                    if (vm != null) {
                        vmShowError = vm.getShowError();
                    }
                    // Registering slot 0 moves the observer to the current LiveData and drops the
                    // old one. When vm is null, null is registered and nothing is observed.
                    updateLiveDataRegistration(0, vmShowError);


                    // read vm.showError.getValue()
                    if (vmShowError != null) {
                        // A LiveData with no value yet gives null, which safeUnbox turns into
                        // false, so the label starts out GONE.
                        vmShowErrorGetValue = vmShowError.getValue();
                    }
                    // read safeUnbox(vm.showError.getValue())
                    vmShowErrorValue = android.databinding.ViewDataBinding.safeUnbox(vmShowErrorGetValue);


                    // read safeUnbox(vm.showError.getValue()) ? VISIBLE : GONE
                    vmShowErrorViewVISIBLEViewGONE = ((vmShowErrorValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            // This runs only for bits 0x2 and 0x4, so a showError change on its own (0x1) never
            // overwrites what the user has typed.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.Email, vmUsername);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.Password, vmPassword);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The watchers are installed only on the pass after invalidateAll. They read mVm each
            // time the text changes, so they still reach a model set later without being
            // reinstalled.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.Email, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, EmailandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.Password, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, PasswordandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.ErrorTextView.setVisibility(vmShowErrorViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    private android.databinding.InverseBindingListener EmailandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.username
            //         is vm.setUsername(((java.lang.String) callbackArg_0))
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(Email);
            // mVm is read at typing time, so the text goes to whichever model is set now. The
            // listener only writes to the model and marks no dirty bit.
            com.obvavo.bolt.viewmodels.AuthViewModel vm = mVm;
            // Without a model the typed text is dropped.
            if ((vm) != (null)) {
                vm.setUsername(((java.lang.String) callbackArg_0));
            }
        }
    };
    private android.databinding.InverseBindingListener PasswordandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.password
            //         is vm.setPassword(((java.lang.String) callbackArg_0))
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(Password);
            // Typed password text reaches the current model in the same way as the username.
            com.obvavo.bolt.viewmodels.AuthViewModel vm = mVm;
            if ((vm) != (null)) {
                vm.setPassword(((java.lang.String) callbackArg_0));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.showError
        flag 1 (0x2L): vm
        flag 2 (0x4L): null
    flag mapping end*/
}
