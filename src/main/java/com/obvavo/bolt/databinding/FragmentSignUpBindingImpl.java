/*
 * Binds the sign-up form to an AuthViewModel with the same dirty-bit scheme as the sign-in form:
 * setVm and the showError observer set bits, and executeBindings turns them into view updates.
 * Username, confirmation and date of birth are filled from the model when the model is set or
 * everything is invalidated. Typed username and confirmation text flows back through two inverse
 * listeners, while registerDob has no listener. The email error label follows vm.showError;
 * dobErrorTextView and RegisterButton are only located here, not bound.
 */
package com.obvavo.bolt.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.obvavo.bolt.R;

public class FragmentSignUpBindingImpl extends FragmentSignUpBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 4 are the tagged views; the two views without expressions are found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dobErrorTextView, 5);
        sViewsWithIds.put(R.id.RegisterButton, 6);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentSignUpBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 is the root ScrollView, 1 to 4 are the tagged RegisterUsername,
        // VerifyEmail, emailErrorTextView and registerDob, and 5 and 6 are the two views found by
        // id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentSignUpBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the LiveData observer for vm.showError.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[6]
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.EditText) bindings[4]
            );
        // Only the tagged views have their tags cleared. dobErrorTextView and RegisterButton were
        // found by id and are not touched. setRootTag stores this binding on the root view.
        this.RegisterUsername.setTag(null);
        this.VerifyEmail.setTag(null);
        this.emailErrorTextView.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.registerDob.setTag(null);
        setRootTag(root);
        // Leaves only bit 0x4 pending, which makes the first pass fill the texts, install the
        // watchers and set the label.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 passes all three tests in executeBindings (0x4 & 0x7, 0x4 & 0x6 and 0x4 &
                // 0x4 are each 0x4), so overwriting the other bits skips no work.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only id 1, vm, is accepted; any other id returns false and changes nothing.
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
        this.mVm = Vm;
        synchronized(this) {
            // For example, setting a new model after the first pass leaves dirty = 0x2. The texts
            // are reset from the new model and the observer moves, but the watchers stay, since
            // 0x2 & 0x4 = 0.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed field, the showError LiveData.
                return onChangeVmShowError((android.arch.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmShowError(android.arch.lifecycle.MutableLiveData<java.lang.Boolean> VmShowError, int fieldId) {
        // Any LiveData change arrives as field id 0. Bit 0x1 alone refreshes just the error label,
        // not the texts.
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
            // The snapshot is cleared under the lock, so an update during the pass sets a new bit
            // for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmUsername = null;
        java.lang.String vmConfirmUsername = null;
        java.lang.String vmDob = null;
        com.obvavo.bolt.viewmodels.AuthViewModel vm = mVm;
        android.arch.lifecycle.MutableLiveData<java.lang.Boolean> vmShowError = null;
        java.lang.Boolean vmShowErrorGetValue = null;
        boolean vmShowErrorValue = false;
        int vmShowErrorViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x7L) != 0) {


                // The texts are read for a new vm or a full invalidate only; they are not observed,
                // which is why SignUpFragment calls invalidateAll after setting vm.dob.
                if ((dirtyFlags & 0x6L) != 0) {
                        // On these passes the fields are reset to the model's stored strings, so
                        // setVm or invalidateAll replaces whatever the fields currently show.
                        if (vm != null) {
                            // read vm.username
                            vmUsername = vm.getUsername();
                            // read vm.confirmUsername
                            vmConfirmUsername = vm.getConfirmUsername();
                            // read vm.dob
                            vmDob = vm.getDob();
                        }
                }

                    // read vm.showError
                    if (vm != null) {
                        vmShowError = vm.getShowError();
                    }
                    // Moves the slot-0 observer to this model's showError; a null vm leaves
                    // nothing observed.
                    updateLiveDataRegistration(0, vmShowError);


                    // read vm.showError.getValue()
                    if (vmShowError != null) {
                        // With no value set, null unboxes to false and the label stays GONE.
                        vmShowErrorGetValue = vmShowError.getValue();
                    }
                    // read safeUnbox(vm.showError.getValue())
                    vmShowErrorValue = android.databinding.ViewDataBinding.safeUnbox(vmShowErrorGetValue);


                    // read safeUnbox(vm.showError.getValue()) ? VISIBLE : GONE
                    vmShowErrorViewVISIBLEViewGONE = ((vmShowErrorValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.RegisterUsername, vmUsername);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.VerifyEmail, vmConfirmUsername);
            // registerDob only receives text: it is filled from vm.dob here, and with no watcher
            // below, edits in that field do not reach vm.dob through this binding.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.registerDob, vmDob);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The watchers go on only when bit 0x4 is set, and they read mVm whenever text
            // changes.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.RegisterUsername, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, RegisterUsernameandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.VerifyEmail, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, VerifyEmailandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Only emailErrorTextView follows showError; dobErrorTextView gets nothing from this
            // binding.
            this.emailErrorTextView.setVisibility(vmShowErrorViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    private android.databinding.InverseBindingListener RegisterUsernameandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.username
            //         is vm.setUsername(((java.lang.String) callbackArg_0))
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(RegisterUsername);
            // Uses the model current at typing time; no dirty bit is set, so no rebind writes the
            // text back.
            com.obvavo.bolt.viewmodels.AuthViewModel vm = mVm;
            // Without a model the typed text is dropped.
            if ((vm) != (null)) {
                vm.setUsername(((java.lang.String) callbackArg_0));
            }
        }
    };
    private android.databinding.InverseBindingListener VerifyEmailandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.confirmUsername
            //         is vm.setConfirmUsername(((java.lang.String) callbackArg_0))
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(VerifyEmail);
            // The confirmation text goes to the current model in the same way, and is dropped when
            // there is none.
            com.obvavo.bolt.viewmodels.AuthViewModel vm = mVm;
            if ((vm) != (null)) {
                vm.setConfirmUsername(((java.lang.String) callbackArg_0));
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
