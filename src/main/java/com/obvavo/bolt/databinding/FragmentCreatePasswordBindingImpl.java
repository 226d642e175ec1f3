/*
 * Keeps the create-password screen in step with an AuthViewModel. It shows or hides the error text
 * and five check icons from two LiveData values, and copies text both ways between the two
 * password EditTexts and the model. Each input change (setVm, a LiveData update or invalidateAll)
 * ORs a bit into mDirtyFlags under the object's lock and asks for a rebind. executeBindings later
 * takes and clears those bits and updates only the views whose masks they hit. User edits flow
 * back into the model through the two InverseBindingListener fields.
 */
package com.obvavo.bolt.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.obvavo.bolt.R;

public class FragmentCreatePasswordBindingImpl extends FragmentCreatePasswordBinding  {

    /**
     * No included layouts are declared, so mapBindings has none to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // savePassword is found by its id and placed in slot 9 of the bindings array, where the
        // private constructor reads it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.savePassword, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Collects the layout's views into a ten-slot array (indices 0 to 9), then delegates to the
     * private constructor.
     */
    public FragmentCreatePasswordBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentCreatePasswordBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 2 matches the two LiveData slots (0 and 1) registered in executeBindings. The
        // array indices here decide which view each field refers to, so they must stay aligned
        // with mapBindings.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[6]
            , (android.widget.Button) bindings[9]
            );
        this.ErrorTextView.setTag(null);
        this.checkLength.setTag(null);
        this.checkLowercase.setTag(null);
        this.checkOneNumber.setTag(null);
        this.checkOneSpecial.setTag(null);
        this.checkUppercase.setTag(null);
        this.confirmPassword.setTag(null);
        // The root LinearLayout comes from slot 0 and is held only here, not exposed on the base
        // class.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.password.setTag(null);
        // Tags the root with this binding so that a later lookup on the same view can return it.
        setRootTag(root);
        // Marks everything stale so the first pass reads every model value and installs the text
        // watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs 0x8. That one bit hits every mask in executeBindings
                // (0x8 & 0xc, 0xd and 0xe are all non-zero) and is the only bit that installs the
                // text watchers, so it alone means a full refresh.
                mDirtyFlags = 0x8L;
        }
        // Only schedules the work; the views change when executeBindings runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that guards writes to mDirtyFlags. Any set bit counts as
        // pending, including the all-ones starting value.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted and routed to setVm; any other id returns false so the
        // caller knows it was ignored. A value that is not an AuthViewModel fails the cast.
        if (1 == variableId) {
            setVm((com.obvavo.bolt.viewmodels.AuthViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.obvavo.bolt.viewmodels.AuthViewModel Vm) {
        // Stores the model before marking it dirty, so the pass this triggers reads the new value.
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x4 hits masks 0xc, 0xd and 0xe, so text, error and checks are all reread from
            // the new model. It does not hit 0x8, so the watchers are not reinstalled.
            mDirtyFlags |= 0x4L;
        }
        // Tells observers of this binding's own property 1 about the change before the rebind is
        // queued.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration, so 0 is showError and 1 is
        // checks. Returning true requests a rebind; unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeVmShowError((android.arch.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmChecks((android.arch.lifecycle.MutableLiveData<java.util.ArrayList<java.lang.Boolean>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmShowError(android.arch.lifecycle.MutableLiveData<java.lang.Boolean> VmShowError, int fieldId) {
        // Only fieldId 0 sets bit 0x1. That bit hits mask 0xd alone, so only the error text's
        // visibility is refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmChecks(android.arch.lifecycle.MutableLiveData<java.util.ArrayList<java.lang.Boolean>> VmChecks, int fieldId) {
        // Bit 0x2 hits mask 0xe alone, so only the five check icons are refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock. A change that lands while views are being
        // updated then sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmConfirmPassword = null;
        java.lang.Boolean vmShowErrorValue = null;
        // Reads mVm once into a local so every view in this pass sees the same model, even if
        // setVm runs meanwhile.
        com.obvavo.bolt.viewmodels.AuthViewModel vm = mVm;
        java.util.ArrayList<java.lang.Boolean> vmChecksGetValue = null;
        int vmShowErrorVmPasswordAndroidStringEmViewGONEVmPasswordTextViewVISIBLE = 0;
        int vmChecksValueCheck4ViewVISIBLEViewGONE = 0;
        java.lang.Boolean vmChecksValueCheck4 = null;
        java.lang.Boolean vmChecksValueCheck1 = null;
        java.lang.String vmPassword = null;
        android.arch.lifecycle.MutableLiveData<java.lang.Boolean> vmShowError = null;
        int vmChecksValueCheck3ViewVISIBLEViewGONE = 0;
        java.lang.Boolean vmChecksValueCheck3 = null;
        boolean vmChecksValueCheck1Value = false;
        int vmChecksValueCheck1ViewVISIBLEViewGONE = 0;
        boolean vmChecksValueCheck2Value = false;
        android.arch.lifecycle.MutableLiveData<java.util.ArrayList<java.lang.Boolean>> vmChecks = null;
        boolean vmChecksValueCheck0Value = false;
        java.lang.Boolean vmChecksValueCheck2 = null;
        int vmChecksValueCheck0ViewVISIBLEViewGONE = 0;
        int vmChecksValueCheck2ViewVISIBLEViewGONE = 0;
        java.lang.Boolean vmChecksValueCheck0 = null;
        boolean vmChecksValueCheck3Value = false;
        boolean vmChecksValueCheck4Value = false;
        boolean vmShowErrorValue1 = false;

        // 0xf is the union of every input bit. If none is set, no value is read and each view
        // update below is skipped, because each uses a mask inside 0xf.
        if ((dirtyFlags & 0xfL) != 0) {



                // Text is reread only when the model changed (0x4) or on a full refresh (0x8). A
                // null model leaves both strings null.
                if ((dirtyFlags & 0xcL) != 0) {
                        if (vm != null) {
                            // read vm.confirmPassword
                            vmConfirmPassword = vm.getConfirmPassword();
                            // read vm.password
                            vmPassword = vm.getPassword();
                        }
                }
                // Mask 0xd covers a showError change, a new model and a full refresh.
                if ((dirtyFlags & 0xdL) != 0) {

                        // read vm.showError
                        vmShowError = null;
                        if (vm != null) {
                            vmShowError = vm.getShowError();
                        }
                        // Registers slot 0 with the current LiveData, or with null, so the
                        // observer follows whichever model is bound now.
                        updateLiveDataRegistration(0, vmShowError);


                        // read vm.showError.getValue()
                        vmShowErrorValue = null;
                        // A null model or null LiveData leaves the Boolean null, and safeUnbox
                        // turns that into false, so the error view ends up GONE.
                        if (vmShowError != null) {
                            vmShowErrorValue = vmShowError.getValue();
                        }
                        // read safeUnbox(vm.showError.getValue())
                        vmShowErrorValue1 = android.databinding.ViewDataBinding.safeUnbox(vmShowErrorValue);
                    if((dirtyFlags & 0xdL) != 0) {
                        if(vmShowErrorValue1) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                    }


                    // read safeUnbox(vm.showError.getValue()) ? VISIBLE : GONE
                    vmShowErrorVmPasswordAndroidStringEmViewGONEVmPasswordTextViewVISIBLE = ((vmShowErrorValue1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                // Mask 0xe covers a checks change, a new model and a full refresh.
                if ((dirtyFlags & 0xeL) != 0) {

                        // read vm.checks
                        vmChecks = null;
                        if (vm != null) {
                            vmChecks = vm.getChecks();
                        }
                        // Slot 1 tracks checks the same way slot 0 tracks showError.
                        updateLiveDataRegistration(1, vmChecks);


                        // read vm.checks.getValue()
                        vmChecksGetValue = null;
                        if (vmChecks != null) {
                            vmChecksGetValue = vmChecks.getValue();
                        }


                        // read vm.checks.getValue().get(0)
                        vmChecksValueCheck0 = null;
                        // read vm.checks.getValue().get(2)
                        vmChecksValueCheck2 = null;
                        // read vm.checks.getValue().get(4)
                        vmChecksValueCheck4 = null;
                        // read vm.checks.getValue().get(1)
                        vmChecksValueCheck1 = null;
                        // read vm.checks.getValue().get(3)
                        vmChecksValueCheck3 = null;
                        // Each list index drives one icon: 0 uppercase, 1 lowercase, 2 one number,
                        // 3 one special, 4 length. For example, [true, false, true, false, false]
                        // shows only the uppercase and number icons. A null list leaves all five
                        // values null, so every icon is hidden.
                        if (vmChecksGetValue != null) {
                            // read vm.checks.getValue().get(0)
                            vmChecksValueCheck0 = getFromList(vmChecksGetValue, 0);
                            // read vm.checks.getValue().get(2)
                            vmChecksValueCheck2 = getFromList(vmChecksGetValue, 2);
                            // read vm.checks.getValue().get(4)
                            vmChecksValueCheck4 = getFromList(vmChecksGetValue, 4);
                            // read vm.checks.getValue().get(1)
                            vmChecksValueCheck1 = getFromList(vmChecksGetValue, 1);
                            // read vm.checks.getValue().get(3)
                            vmChecksValueCheck3 = getFromList(vmChecksGetValue, 3);
                        }


                        // read safeUnbox(vm.checks.getValue().get(0))
                        vmChecksValueCheck0Value = android.databinding.ViewDataBinding.safeUnbox(vmChecksValueCheck0);
                        // read safeUnbox(vm.checks.getValue().get(2))
                        vmChecksValueCheck2Value = android.databinding.ViewDataBinding.safeUnbox(vmChecksValueCheck2);
                        // read safeUnbox(vm.checks.getValue().get(4))
                        vmChecksValueCheck4Value = android.databinding.ViewDataBinding.safeUnbox(vmChecksValueCheck4);
                        // read safeUnbox(vm.checks.getValue().get(1))
                        vmChecksValueCheck1Value = android.databinding.ViewDataBinding.safeUnbox(vmChecksValueCheck1);
                        // read safeUnbox(vm.checks.getValue().get(3))
                        vmChecksValueCheck3Value = android.databinding.ViewDataBinding.safeUnbox(vmChecksValueCheck3);
                    if((dirtyFlags & 0xeL) != 0) {
                        if(vmChecksValueCheck0Value) {
                                dirtyFlags |= 0x2000L;
                        }
                        else {
                                dirtyFlags |= 0x1000L;
                        }
                    }
                    if((dirtyFlags & 0xeL) != 0) {
                        if(vmChecksValueCheck2Value) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }
                    if((dirtyFlags & 0xeL) != 0) {
                        if(vmChecksValueCheck4Value) {
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                        }
                    }
                    if((dirtyFlags & 0xeL) != 0) {
                        if(vmChecksValueCheck1Value) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }
                    if((dirtyFlags & 0xeL) != 0) {
                        if(vmChecksValueCheck3Value) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }


                    // read safeUnbox(vm.checks.getValue().get(0)) ? VISIBLE : GONE
                    vmChecksValueCheck0ViewVISIBLEViewGONE = ((vmChecksValueCheck0Value) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read safeUnbox(vm.checks.getValue().get(2)) ? VISIBLE : GONE
                    vmChecksValueCheck2ViewVISIBLEViewGONE = ((vmChecksValueCheck2Value) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read safeUnbox(vm.checks.getValue().get(4)) ? VISIBLE : GONE
                    vmChecksValueCheck4ViewVISIBLEViewGONE = ((vmChecksValueCheck4Value) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read safeUnbox(vm.checks.getValue().get(1)) ? VISIBLE : GONE
                    vmChecksValueCheck1ViewVISIBLEViewGONE = ((vmChecksValueCheck1Value) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read safeUnbox(vm.checks.getValue().get(3)) ? VISIBLE : GONE
                    vmChecksValueCheck3ViewVISIBLEViewGONE = ((vmChecksValueCheck3Value) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {

            // Uses the value computed in the 0xd branch, and runs under the same mask, so the
            // default 0 is never applied unread.
            this.ErrorTextView.setVisibility(vmShowErrorVmPasswordAndroidStringEmViewGONEVmPasswordTextViewVISIBLE);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The same mask as the branch that computed these values ensures each icon gets the
            // visibility derived from its own list index.
            this.checkLength.setVisibility(vmChecksValueCheck4ViewVISIBLEViewGONE);
            this.checkLowercase.setVisibility(vmChecksValueCheck1ViewVISIBLEViewGONE);
            this.checkOneNumber.setVisibility(vmChecksValueCheck2ViewVISIBLEViewGONE);
            this.checkOneSpecial.setVisibility(vmChecksValueCheck3ViewVISIBLEViewGONE);
            this.checkUppercase.setVisibility(vmChecksValueCheck0ViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // Writes model text into the fields only for a new model or a full refresh; a LiveData
            // change alone never rewrites the text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.confirmPassword, vmConfirmPassword);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.password, vmPassword);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Runs only on a full refresh (0x8), which the constructor triggers, so a later setVm
            // does not install the watchers again.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.confirmPassword, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, confirmPasswordandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.password, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordandroidTextAttrChanged);
        }
    }
    // Listener Stub Implementations
    private android.databinding.InverseBindingListener confirmPasswordandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Called by the watcher on confirmPassword when its text changes. It reads the current
        // text and writes it to the model through setConfirmPassword; with no model bound, the
        // edit is not stored.
        @Override
        public void onChange() {
            // Inverse of vm.confirmPassword
            //         is vm.setConfirmPassword(((java.lang.String) callbackArg_0))
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(confirmPassword);
            // localize variables for thread safety
            // vm
            com.obvavo.bolt.viewmodels.AuthViewModel vm = mVm;
            // vm.setConfirmPassword(((java.lang.String) callbackArg_0))
            boolean vmJavaLangObjectNull = false;



            // Checking the local copy rather than mVm means a concurrent setVm(null) cannot null
            // the model between the check and the call.
            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vm.setConfirmPassword(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Same path as the listener above, but for the password field, writing through setPassword.
     */
    private android.databinding.InverseBindingListener passwordandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.password
            //         is vm.setPassword(((java.lang.String) callbackArg_0))
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(password);
            // localize variables for thread safety
            // vm
            com.obvavo.bolt.viewmodels.AuthViewModel vm = mVm;
            // vm.setPassword(((java.lang.String) callbackArg_0))
            boolean vmJavaLangObjectNull = false;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vm.setPassword(((java.lang.String) callbackArg_0));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.showError
        flag 1 (0x2L): vm.checks
        flag 2 (0x4L): vm
        flag 3 (0x8L): null
        flag 4 (0x10L): vm.checks.getValue().get(1) ? VISIBLE : GONE
        flag 5 (0x20L): vm.checks.getValue().get(1) ? VISIBLE : GONE
        flag 6 (0x40L): vm.checks.getValue().get(3) ? VISIBLE : GONE
        flag 7 (0x80L): vm.checks.getValue().get(3) ? VISIBLE : GONE
        flag 8 (0x100L): vm.checks.getValue().get(2) ? VISIBLE : GONE
        flag 9 (0x200L): vm.checks.getValue().get(2) ? VISIBLE : GONE
        flag 10 (0x400L): vm.checks.getValue().get(4) ? VISIBLE : GONE
        flag 11 (0x800L): vm.checks.getValue().get(4) ? VISIBLE : GONE
        flag 12 (0x1000L): vm.checks.getValue().get(0) ? VISIBLE : GONE
        flag 13 (0x2000L): vm.checks.getValue().get(0) ? VISIBLE : GONE
        flag 14 (0x4000L): vm.showError.getValue() ? VISIBLE : GONE
        flag 15 (0x8000L): vm.showError.getValue() ? VISIBLE : GONE
    flag mapping end*/
}
