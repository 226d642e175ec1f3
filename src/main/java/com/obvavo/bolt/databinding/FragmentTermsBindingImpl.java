/*
 * Binds the terms layout, which has no binding expressions, to its views. The constructor maps the
 * root into a five-slot array by id and hands the two buttons and two table rows to the
 * superclass. It then tags the root and marks the binding dirty. Setting vm only stores the model.
 * executeBindings just clears the dirty flags, so hasPendingBindings is true only between an
 * invalidateAll and the next execute.
 */
package com.obvavo.bolt.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.obvavo.bolt.R;

public class FragmentTermsBindingImpl extends FragmentTermsBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Null because the layout includes no other layouts.
        sIncludes = null;
        // No view has a binding expression, so all four are found by id. Slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        // The numbers are slots in the array mapBindings fills; the superclass call reads slots 4,
        // 3, 2 and 1 by these indices.
        sViewsWithIds.put(R.id.ToSRow, 1);
        sViewsWithIds.put(R.id.PPRow, 2);
        sViewsWithIds.put(R.id.CancelButton, 3);
        sViewsWithIds.put(R.id.AgreeButton, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentTermsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 5 covers the root in slot 0 plus the four ids above, so the array indices
        // used below stay in range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentTermsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observables are tracked, so onFieldChange returns false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[3]
            , (android.widget.TableRow) bindings[2]
            , (android.widget.TableRow) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the root carried from inflation once it has been bound.
        this.mboundView0.setTag(null);
        // Stores this binding on the root, so the binding can later be looked up from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending; executeBindings resets it to 0.
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // variable id of vm
        if (1 == variableId) {
            // The unchecked cast throws ClassCastException if the value is not an AuthViewModel.
            setVm((com.obvavo.bolt.viewmodels.AuthViewModel) variable);
        }
        else {
            // Returning false tells the caller this layout has no variable with that id.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.obvavo.bolt.viewmodels.AuthViewModel Vm) {
        // The layout reads nothing from vm, so only the model is stored.
        this.mVm = Vm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and reset under the same lock that invalidateAll writes them under,
        // so a concurrent invalidate is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
