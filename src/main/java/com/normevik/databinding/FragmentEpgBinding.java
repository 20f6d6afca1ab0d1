/*
 * Inflates fragment_epg and carries an EpgViewModel reference with a getter and a setter. Each
 * ViewDataBinding hook is empty or returns false, so the view model is stored but never pushed
 * into the layout's views.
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

/** The binding of layout/fragment_epg.xml (the data binding compiler would generate it). */
public class FragmentEpgBinding extends ViewDataBinding {
    /**
     * Private and nullable; getVm returns null until setVm is called.
     */
    @Nullable private com.normevik.viewmodels.EpgViewModel vm;

    public FragmentEpgBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root, 0);
    }

    public void setVm(@Nullable com.normevik.viewmodels.EpgViewModel vm) {
        this.vm = vm;
    }

    @Nullable
    public com.normevik.viewmodels.EpgViewModel getVm() {
        return vm;
    }

    public static FragmentEpgBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_epg, root, attachToRoot);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    /**
     * Returns false for every field, so no observable change ever schedules a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    /**
     * Empty: the class keeps no flags to reset.
     */
    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
