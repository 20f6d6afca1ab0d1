/*
 * Binding for the info layout. Six views are looked up by id in the root and kept in public
 * fields, and there is no model variable. Callers fill the tabs, pager, image, texts and rating
 * through these fields.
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

/** The binding of layout/activity_info.xml (the data binding compiler would generate it). */
public class ActivityInfoBinding extends ViewDataBinding {
    public final com.google.android.material.tabs.TabLayout tabLayout;
    public final androidx.viewpager.widget.ViewPager viewPager;
    public final android.widget.ImageView assetInfoImage;
    public final android.widget.TextView infoTitle;
    public final android.widget.TextView infoExtra;
    public final android.widget.RatingBar rating;

    public ActivityInfoBinding(@Nullable DataBindingComponent component, View root) {
        // Each lookup searches the whole root view tree; an id the layout lacks leaves its field
        // null.
        super(component, root, 0);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
        assetInfoImage = root.findViewById(R.id.asset_info_image);
        infoTitle = root.findViewById(R.id.info_title);
        infoExtra = root.findViewById(R.id.info_extra);
        rating = root.findViewById(R.id.rating);
    }

    public static ActivityInfoBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is false, root only supplies layout params for the inflated view.
        return DataBindingUtil.inflate(inflater, R.layout.activity_info, root, attachToRoot);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // With no variables declared, every id is refused with false.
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

    /**
     * This never reports pending work, so executePendingBindings does nothing.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
