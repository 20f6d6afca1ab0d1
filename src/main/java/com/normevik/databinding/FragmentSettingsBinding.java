/*
 * Inflates fragment_settings and exposes its title, list and action button as public fields. No
 * variables are declared and no expressions are evaluated, so those three views are all the
 * binding offers.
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

/** The binding of layout/fragment_settings.xml (the data binding compiler would generate it). */
public class FragmentSettingsBinding extends ViewDataBinding {
    public final android.widget.TextView settingsTitle;
    public final androidx.recyclerview.widget.RecyclerView settingsList;
    public final android.widget.Button settingsAction;

    /**
     * Each lookup runs once. findViewById yields null for an id the inflated layout lacks, and the
     * final field then stays null.
     */
    public FragmentSettingsBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root, 0);
        settingsTitle = root.findViewById(R.id.settings_title);
        settingsList = root.findViewById(R.id.settings_list);
        settingsAction = root.findViewById(R.id.settings_action);
    }

    public static FragmentSettingsBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_settings, root, attachToRoot);
    }

    /**
     * The binding declares no variable, so every id is refused.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Empty: the three views are looked up but never written to.
     */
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
