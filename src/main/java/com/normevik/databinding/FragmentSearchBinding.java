/*
 * Inflates fragment_search and holds a SearchViewModel for the fragment. Storing it is the class's
 * only behaviour: the overrides bind, observe and invalidate nothing, so the search layout's views
 * get no data from the view model through it.
 */
package com.normevik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.normevik.R;

/** The binding of layout/fragment_search.xml (the data binding compiler would generate it). */
public class FragmentSearchBinding extends ViewDataBinding {
    @Nullable private com.normevik.viewmodels.SearchViewModel vm;

    /**
     * Zero observed local fields, which fits onFieldChange returning false for any change.
     */
    public FragmentSearchBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root, 0);
    }

    public void setVm(@Nullable com.normevik.viewmodels.SearchViewModel vm) {
        this.vm = vm;
    }

    @Nullable
    public com.normevik.viewmodels.SearchViewModel getVm() {
        return vm;
    }

    /**
     * With a null root and attachToRoot true, the binding is still returned, but its root view is
     * attached to nothing.
     */
    public static FragmentSearchBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_search, root, attachToRoot);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
