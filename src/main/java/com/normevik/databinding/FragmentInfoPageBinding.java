/*
 * Inflates fragment_info_page and exposes two text views from it as public fields. It declares no
 * variable at all, and each binding hook is empty or returns false.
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

/** The binding of layout/fragment_info_page.xml (the data binding compiler would generate it). */
public class FragmentInfoPageBinding extends ViewDataBinding {
    public final android.widget.TextView text;
    public final android.widget.TextView cast;

    /**
     * Both views are found once, here. Either is null if the layout lacks that id, and the final
     * fields cannot be reassigned later.
     */
    public FragmentInfoPageBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root, 0);
        text = root.findViewById(R.id.text);
        cast = root.findViewById(R.id.cast);
    }

    public static FragmentInfoPageBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_info_page, root, attachToRoot);
    }

    /**
     * This binding has no variable, so every id passed here is rejected with false.
     */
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
