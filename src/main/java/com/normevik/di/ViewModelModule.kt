/*
 * Registers with Koin how each screen's ViewModel is built, so Android views can ask the container
 * for a ViewModel instead of constructing one. Each viewModel entry declares a factory. When a
 * ViewModel is requested, Koin runs that entry's lambda or definition, and each get<T>() inside it
 * looks up T among the loaded definitions. Entries either build the class inline, passing use
 * cases and PreferenceService by position, or give Koin a definition value that must produce the
 * named ViewModel class. The module holds no state, and the order of entries does not change which
 * definition a lookup finds.
 */
package com.normevik.di

import com.normevik.platform.PreferenceService
import com.normevik.usecases.ApplySortingAssetVodUseCase
import com.normevik.usecases.DeleteRecordingEvent
import com.normevik.usecases.DeleteRecordingSerie
import com.normevik.usecases.DoBookmarkUseCase
import com.normevik.usecases.DoLockRecordingEvent
import com.normevik.usecases.DoLoginUseCase
import com.normevik.usecases.DoProgramRecordingEventUseCase
import com.normevik.usecases.GetAssetsSortingUseCase
import com.normevik.usecases.GetAssetsVodUseCase
import com.normevik.usecases.GetBookmarkUseCase
import com.normevik.usecases.GetBottomBarElementsUseCase
import com.normevik.usecases.GetCatchUpUseCase
import com.normevik.usecases.GetCategoriesUseCase
import com.normevik.usecases.GetCategoriesVodUseCase
import com.normevik.usecases.GetChannelScheduleUseCase
import com.normevik.usecases.GetChannelUseCase
import com.normevik.usecases.GetConfigurationUseCase
import com.normevik.usecases.GetDaysUseCase
import com.normevik.usecases.GetDevicesUseCase
import com.normevik.usecases.GetEpgEventsUseCase
import com.normevik.usecases.GetExtendedInfoUseCase
import com.normevik.usecases.GetFiltersVodUseCase
import com.normevik.usecases.GetHoursUseCase
import com.normevik.usecases.GetLiveFiltersUseCase
import com.normevik.usecases.GetLiveInfoUseCase
import com.normevik.usecases.GetRecordingByIdUseCase
import com.normevik.usecases.GetRecordingsUseCase
import com.normevik.usecases.GetSeasonsUseCase
import com.normevik.usecases.RefreshTokenUseCase
import com.normevik.usecases.ResetCacheUseCase
import com.normevik.viewmodels.AccountSettingsViewModel
import com.normevik.viewmodels.ChooseProductActivityViewModel
import com.normevik.viewmodels.DevicesViewModel
import com.normevik.viewmodels.EpgChannelViewModel
import com.normevik.viewmodels.EpgViewModel
import com.normevik.viewmodels.FaqFragmentViewModel
import com.normevik.viewmodels.HelpFragmentViewModel
import com.normevik.viewmodels.HomeFragmentViewModel
import com.normevik.viewmodels.InfoChapterActivityViewModel
import com.normevik.viewmodels.InfoChapterViewModel
import com.normevik.viewmodels.InfoPageViewModel
import com.normevik.viewmodels.LanguageFragmentViewModel
import com.normevik.viewmodels.LiveFragmentViewModel
import com.normevik.viewmodels.LoginActivityViewModel
import com.normevik.viewmodels.MainActivityViewModel
import com.normevik.viewmodels.MosaicViewViewModel
import com.normevik.viewmodels.MyTvActivityViewModel
import com.normevik.viewmodels.ProfileFragmentViewModel
import com.normevik.viewmodels.ProgramHolderViewModel
import com.normevik.viewmodels.RatingsFragmentViewModel
import com.normevik.viewmodels.RecordingActivityViewModel
import com.normevik.viewmodels.SearchViewModel
import com.normevik.viewmodels.SettingsFragmentViewModel
import com.normevik.viewmodels.SplashActivityViewModel
import com.normevik.viewmodels.TermsAndConditionsFragmentViewModel
import com.normevik.viewmodels.VideoActivityViewModel
import com.normevik.viewmodels.VodFragmentViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * As a top-level val, the module is built once, on first access. A get<T>() whose type has no
 * loaded definition fails only when that ViewModel is first created, not when the module is
 * loaded.
 */
val viewModelModule = module {
    // Inline entries rely on Kotlin matching each get<T>() result to a constructor parameter by
    // position. The explicit type argument decides which definition Koin looks up, so if a
    // parameter's type changes to an unrelated one, this line stops compiling rather than
    // resolving a different object.
    viewModel {
        MainActivityViewModel(
            get<GetBottomBarElementsUseCase>(),
        )
    }
    // Here the type argument names the binding and definition supplies the factory. The
    // definition's result must be a HomeFragmentViewModel, and how it resolves that ViewModel's
    // dependencies lives in that value rather than in this block.
    viewModel<HomeFragmentViewModel>(definition = homeFragmentViewModelDefinition)

    viewModel<ProgramHolderViewModel>(definition = programHolderViewModelDefinition)
    // PreferenceService is requested here and by SplashActivityViewModel, EpgViewModel and
    // VodFragmentViewModel. Whether these four share one instance depends on how PreferenceService
    // itself is defined.
    viewModel {
        LiveFragmentViewModel(
            get<GetChannelUseCase>(),
            get<GetLiveInfoUseCase>(),
            get<GetLiveFiltersUseCase>(),
            get<PreferenceService>(),
        )
    }
    viewModel<SettingsFragmentViewModel>(definition = settingsFragmentViewModelDefinition)
    viewModel {
        // Arguments are passed in the constructor's parameter order, so reordering its parameters
        // needs a change here.
        VideoActivityViewModel(
            get<GetChannelUseCase>(),
            get<GetChannelScheduleUseCase>(),
            get<GetLiveInfoUseCase>(),
            get<DoProgramRecordingEventUseCase>(),
            get<DeleteRecordingEvent>(),
            get<GetRecordingByIdUseCase>(),
            get<RefreshTokenUseCase>(),
            get<DoBookmarkUseCase>(),
        )
    }
    // Each of these entries needs its own ViewModel class as the type argument, because Koin keys
    // entries by that type. Repeating a class here would register a second definition for the same
    // key.
    viewModel<LanguageFragmentViewModel>(definition = languageFragmentViewModelDefinition)
    viewModel<HelpFragmentViewModel>(definition = helpFragmentViewModelDefinition)
    viewModel<AccountSettingsViewModel>(definition = accountSettingsViewModelDefinition)
    viewModel<ProfileFragmentViewModel>(definition = profileFragmentViewModelDefinition)
    viewModel<TermsAndConditionsFragmentViewModel>(definition = termsAndConditionsFragmentViewModelDefinition)
    viewModel<DevicesViewModel>(definition = devicesViewModelDefinition)
    viewModel<FaqFragmentViewModel>(definition = faqFragmentViewModelDefinition)
    viewModel<RatingsFragmentViewModel>(definition = ratingsFragmentViewModelDefinition)
    viewModel {
        SplashActivityViewModel(
            get<GetConfigurationUseCase>(),
            get<ResetCacheUseCase>(),
            get<PreferenceService>(),
        )
    }
    // EpgViewModel takes the longest list, ten arguments. It shares
    // DoProgramRecordingEventUseCase, DeleteRecordingEvent and GetRecordingByIdUseCase with
    // VideoActivityViewModel, so changing how those use cases are defined affects both screens.
    viewModel {
        EpgViewModel(
            get<GetDaysUseCase>(),
            get<GetChannelUseCase>(),
            get<GetHoursUseCase>(),
            get<GetLiveInfoUseCase>(),
            get<GetLiveFiltersUseCase>(),
            get<PreferenceService>(),
            get<DoProgramRecordingEventUseCase>(),
            get<DeleteRecordingEvent>(),
            get<GetRecordingByIdUseCase>(),
            get<GetCatchUpUseCase>(),
        )
    }
    // GetDevicesUseCase is requested here and again by ChooseProductActivityViewModel.
    viewModel {
        LoginActivityViewModel(
            get<DoLoginUseCase>(),
            get<GetDevicesUseCase>(),
            get<GetLiveInfoUseCase>(),
        )
    }
    viewModel<SearchViewModel>(definition = searchViewModelDefinition)

    viewModel {
        EpgChannelViewModel(get<GetEpgEventsUseCase>())
    }

    viewModel {
        InfoPageViewModel(
            get<GetExtendedInfoUseCase>(),
            get<GetSeasonsUseCase>(),
            get<GetLiveInfoUseCase>(),
        )
    }
    viewModel {
        VodFragmentViewModel(
            get<GetFiltersVodUseCase>(),
            get<GetCategoriesVodUseCase>(),
            get<PreferenceService>(),
        )
    }
    viewModel {
        MyTvActivityViewModel(get<GetCategoriesUseCase>(), get<GetLiveInfoUseCase>())
    }
    viewModel {
        MosaicViewViewModel(
            get<GetAssetsVodUseCase>(),
            get<GetAssetsSortingUseCase>(),
            get<ApplySortingAssetVodUseCase>(),
        )
    }
    // DeleteRecordingEvent appears in four entries: this one, VideoActivityViewModel, EpgViewModel
    // and InfoChapterViewModel.
    viewModel {
        RecordingActivityViewModel(
            get<GetRecordingsUseCase>(),
            get<DeleteRecordingEvent>(),
            get<DeleteRecordingSerie>(),
            get<DoLockRecordingEvent>(),
        )
    }
    viewModel {
        ChooseProductActivityViewModel(get<GetDevicesUseCase>())
    }
    viewModel {
        InfoChapterViewModel(get<DeleteRecordingEvent>(), get<GetRecordingByIdUseCase>())
    }
    // GetLiveInfoUseCase is the most widely requested dependency in this module. This is the
    // seventh inline entry that asks for it, after the Live, Video, Epg, Login, InfoPage and MyTv
    // entries.
    viewModel {
        InfoChapterActivityViewModel(get<GetBookmarkUseCase>(), get<GetLiveInfoUseCase>())
    }
}
