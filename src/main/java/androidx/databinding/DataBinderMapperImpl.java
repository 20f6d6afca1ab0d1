/*
 * Maps a layout resource id to the binding class that wraps an inflated view of that layout.
 * DataBindingUtil, which the binding classes' inflate methods call, looks bindings up through this
 * mapper. getDataBinder tests the id against each known layout in turn and builds the matching
 * binding around the given root view. The other lookups answer with no data.
 */
package androidx.databinding;

import android.view.View;
import com.normevik.R;
import com.normevik.databinding.*;
import java.util.Collections;
import java.util.List;

/** Finds the binding class of each data-binding layout of the app (the data binding compiler would generate it). */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each layout id is compared in turn, and the first match builds its binding from the root
        // view; e.g. R.layout.fragment_epg gives a FragmentEpgBinding. An id not listed here, such
        // as activity_remember, falls through to null.
        if (layoutId == R.layout.activity_splash) return new ActivitySplashBinding(component, view);
        if (layoutId == R.layout.activity_login) return new ActivityLoginBinding(component, view);
        if (layoutId == R.layout.activity_choose_product) return new ActivityChooseProductBinding(component, view);
        if (layoutId == R.layout.activity_main) return new ActivityMainBinding(component, view);
        if (layoutId == R.layout.activity_info) return new ActivityInfoBinding(component, view);
        if (layoutId == R.layout.activity_chapter_info) return new ActivityChapterInfoBinding(component, view);
        if (layoutId == R.layout.activity_mosaic_view) return new ActivityMosaicViewBinding(component, view);
        if (layoutId == R.layout.activity_mytv) return new ActivityMytvBinding(component, view);
        if (layoutId == R.layout.activity_recording) return new ActivityRecordingBinding(component, view);
        if (layoutId == R.layout.activity_video) return new ActivityVideoBinding(component, view);
        if (layoutId == R.layout.fragment_home) return new FragmentHomeBinding(component, view);
        if (layoutId == R.layout.fragment_live) return new FragmentLiveBinding(component, view);
        if (layoutId == R.layout.fragment_epg) return new FragmentEpgBinding(component, view);
        if (layoutId == R.layout.fragment_vod) return new FragmentVodBinding(component, view);
        if (layoutId == R.layout.fragment_search) return new FragmentSearchBinding(component, view);
        if (layoutId == R.layout.fragment_devices) return new FragmentDevicesBinding(component, view);
        if (layoutId == R.layout.fragment_info_page) return new FragmentInfoPageBinding(component, view);
        if (layoutId == R.layout.fragment_info_page_season) return new FragmentInfoPageSeasonBinding(component, view);
        if (layoutId == R.layout.fragment_settings) return new FragmentSettingsBinding(component, view);
        // Null tells the caller this mapper has no binding for the layout.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only the first root view reaches the single-view lookup, and an empty array gives null
        // instead of an index error.
        return views.length == 0 ? null : getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        // Every tag maps to 0, so no layout is found by its tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // No BR id has a name here, so every id gives null.
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The empty list merges in no other module's mapper, so only the layouts listed above can
        // be bound.
        return Collections.emptyList();
    }
}
