/*
 * Binding for the chapter info layout. The constructor looks each view up by id in the given root
 * and keeps it in a public field, and vm holds an InfoChapterActivityViewModel. Every
 * ViewDataBinding callback is empty or returns false, so setting vm changes nothing on screen, and
 * code has to fill the views through the fields.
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

/** The binding of layout/activity_chapter_info.xml (the data binding compiler would generate it). */
public class ActivityChapterInfoBinding extends ViewDataBinding {
    public final android.widget.ImageView assetInfoImage;
    public final android.widget.TextView infoTitle;
    public final android.widget.TextView infoExtra;
    public final android.widget.RatingBar rating;
    public final android.widget.Button seeButton;
    public final android.widget.TextView text;
    public final android.widget.TextView cast;
    public final androidx.recyclerview.widget.RecyclerView options;
    @Nullable private com.normevik.viewmodels.InfoChapterActivityViewModel vm;

    public ActivityChapterInfoBinding(@Nullable DataBindingComponent component, View root) {
        // The 0 tells ViewDataBinding that this binding watches no observable fields.
        super(component, root, 0);
        // findViewById returns null for an id the layout lacks, so a field can hold null even
        // though it is final.
        assetInfoImage = root.findViewById(R.id.asset_info_image);
        infoTitle = root.findViewById(R.id.info_title);
        infoExtra = root.findViewById(R.id.info_extra);
        rating = root.findViewById(R.id.rating);
        seeButton = root.findViewById(R.id.see_button);
        text = root.findViewById(R.id.text);
        cast = root.findViewById(R.id.cast);
        options = root.findViewById(R.id.options);
    }

    /**
     * Only stores the model; no binding runs afterwards, because executeBindings is empty.
     */
    public void setVm(@Nullable com.normevik.viewmodels.InfoChapterActivityViewModel vm) {
        this.vm = vm;
    }

    @Nullable
    public com.normevik.viewmodels.InfoChapterActivityViewModel getVm() {
        return vm;
    }

    public static ActivityChapterInfoBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil.inflate builds this class through DataBinderMapperImpl; the view is
        // added to root only when attachToRoot is true.
        return DataBindingUtil.inflate(inflater, R.layout.activity_chapter_info, root, attachToRoot);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // false tells callers the variable id is unknown, so vm can be set only through setVm.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    /**
     * Always false, so executePendingBindings finds nothing to do.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
