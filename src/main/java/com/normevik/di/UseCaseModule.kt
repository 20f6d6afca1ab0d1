/*
 * Registers the app's use cases with Koin as factories, so each injection builds a new use case
 * instead of sharing one. The first group passes ready-made definition values. The second group
 * builds each use case inline and resolves its constructor arguments with get() by parameter type.
 * The view model definitions draw their use cases from this module.
 */
package com.normevik.di

import com.normevik.usecases.DeleteDevicesUseCase
import com.normevik.usecases.GetAccountConfigUseCase
import com.normevik.usecases.GetCarouselElementsUseCase
import com.normevik.usecases.GetCategoriesUseCase
import com.normevik.usecases.GetChannelScheduleUseCase
import com.normevik.usecases.GetChannelUseCase
import com.normevik.usecases.GetConfigurationUseCase
import com.normevik.usecases.GetDaysUseCase
import com.normevik.usecases.GetDevicesUseCase
import com.normevik.usecases.GetFaqUseCase
import com.normevik.usecases.GetHelpOptionsUseCase
import com.normevik.usecases.GetHoursUseCase
import com.normevik.usecases.GetLanguagesUseCase
import com.normevik.usecases.GetParentalRatingUseCase
import com.normevik.usecases.GetProfileUseCase
import com.normevik.usecases.GetSearchChannelUseCase
import com.normevik.usecases.GetSearchResultsUseCase
import com.normevik.usecases.GetSelectedParentalRatingUseCase
import com.normevik.usecases.GetSettingsUseCase
import com.normevik.usecases.GetTermsAndConditionsUseCase
import com.normevik.usecases.SetParentalRatingUseCase
import org.koin.dsl.module

/**
 * Koin resolves these definitions only when a use case is requested, so their order in the block
 * does not matter.
 */
val useCaseModule = module {
    // The definition argument is named because a lambda is not passed here; each factory still
    // yields a fresh instance per injection.
    factory(definition = ApplySortingAssetVodUseCaseDefinition)
    factory(definition = DeleteRecordingEventDefinition)
    factory(definition = DeleteRecordingSerieDefinition)
    factory(definition = DoBookmarkDefinition)
    factory(definition = DoLockRecordingEventDefinition)
    factory(definition = DoLogoutUseCaseDefinition)
    factory(definition = DoProgramRecordingEventDefinition)
    factory(definition = GetAssetsSortingUseCaseDefinition)
    factory(definition = GetAssetsVodUseCaseDefinition)
    factory(definition = GetBookmarkDefinition)
    factory(definition = GetBottomBarElementsUseCaseDefinition)
    factory(definition = GetCatchUpDefinition)
    factory(definition = GetCategoriesElementsByUriUseCaseDefinition)
    factory(definition = GetCategoriesVodUseCaseDefinition)
    factory(definition = GetEpgEventsUseCaseDefinition)
    factory(definition = GetExtendedInfoUseCaseDefinition)
    factory(definition = GetFiltersVodUseCaseDefinition)
    factory(definition = GetLiveFiltersUseCaseDefinition)
    factory(definition = GetLiveInfoUseCaseDefinition)
    factory(definition = GetRecordingByIdDefinition)
    factory(definition = GetRecordingsDefinition)
    factory(definition = GetSeasonsUseCaseDefinition)
    factory(definition = RefreshTokenDefinition)
    factory(definition = ResetCacheUseCaseDefinition)

    // Each get() is inferred from the constructor parameter's type, so a dependency with no
    // binding fails when this use case is requested, not when the module loads.
    factory { GetChannelUseCase(get()) }
    factory { GetChannelScheduleUseCase(get()) }
    factory { GetCategoriesUseCase(get()) }
    // GetDaysUseCase and GetHoursUseCase take no constructor arguments, so nothing is resolved for
    // them.
    factory { GetDaysUseCase() }
    factory { GetHoursUseCase() }
    factory { GetDevicesUseCase(get()) }
    factory { GetSearchResultsUseCase(get()) }
    factory { GetSearchChannelUseCase(get()) }
    factory { GetProfileUseCase(get()) }
    factory { GetConfigurationUseCase(get()) }
    factory { GetCarouselElementsUseCase(get()) }
    factory { DeleteDevicesUseCase(get()) }
    // GetSettingsUseCase is the only one here with two dependencies; each get() is matched to its
    // own parameter type, so the two calls cannot be swapped by mistake.
    factory { GetSettingsUseCase(get(), get()) }
    factory { GetLanguagesUseCase(get()) }
    factory { GetFaqUseCase(get()) }
    factory { GetHelpOptionsUseCase(get()) }
    factory { GetTermsAndConditionsUseCase(get()) }
    factory { GetAccountConfigUseCase(get()) }
    factory { GetParentalRatingUseCase(get()) }
    factory { GetSelectedParentalRatingUseCase(get()) }
    factory { SetParentalRatingUseCase(get()) }
}
