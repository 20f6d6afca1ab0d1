/*
 * Inflates activity_recording, keeps its list and title views in public fields, and holds a
 * RecordingActivityViewModel set through setVm. No binding expressions are evaluated, so the two
 * views get nothing from the view model through this class.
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

/** The binding of layout/activity_recording.xml (the data binding compiler would generate it). */
public class ActivityRecordingBinding extends ViewDataBinding {
    public final androidx.recyclerview.widget.RecyclerView recyclerview;
    public final android.widget.TextView nestedTitle;
    @Nullable private com.normevik.viewmodels.RecordingActivityViewModel vm;

    /**
     * The views are looked up once, here. findViewById returns null when the inflated layout has
     * no view with that id, and because the fields are final they keep that null for the life of
     * the binding.
     */
    public ActivityRecordingBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root, 0);
        recyclerview = root.findViewById(R.id.recyclerview);
        nestedTitle = root.findViewById(R.id.nested_title);
    }

    public void setVm(@Nullable com.normevik.viewmodels.RecordingActivityViewModel vm) {
        this.vm = vm;
    }

    @Nullable
    public com.normevik.viewmodels.RecordingActivityViewModel getVm() {
        return vm;
    }

    /**
     * With attachToRoot true the inflated view is added to root; a null root means it is attached
     * nowhere.
     */
    public static ActivityRecordingBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_recording, root, attachToRoot);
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
