/*
 * Each value is a Koin Definition lambda that builds one view model and resolves every constructor
 * argument by type with get(). As plain values, they can be handed to a registration call, and the
 * lambda runs only when that view model is requested. The internal modifier keeps them inside the
 * module.
 */
package com.normevik.di

import com.normevik.viewmodels.AccountSettingsViewModel
import com.normevik.viewmodels.DevicesViewModel
import com.normevik.viewmodels.FaqFragmentViewModel
import com.normevik.viewmodels.HelpFragmentViewModel
import com.normevik.viewmodels.HomeFragmentViewModel
import com.normevik.viewmodels.LanguageFragmentViewModel
import com.normevik.viewmodels.ProfileFragmentViewModel
import com.normevik.viewmodels.ProgramHolderViewModel
import com.normevik.viewmodels.RatingsFragmentViewModel
import com.normevik.viewmodels.SearchViewModel
import com.normevik.viewmodels.SettingsFragmentViewModel
import com.normevik.viewmodels.TermsAndConditionsFragmentViewModel
import org.koin.core.definition.Definition

/*
 * The view models that viewModelModule registers through a definition value; each use case comes
 * from useCaseModule.
 */

internal val homeFragmentViewModelDefinition: Definition<HomeFragmentViewModel> =
    { HomeFragmentViewModel(get(), get(), get()) }

/**
 * ProgramHolderViewModel needs one dependency, resolved from its single parameter type at
 * creation.
 */
internal val programHolderViewModelDefinition: Definition<ProgramHolderViewModel> =
    { ProgramHolderViewModel(get()) }

/**
 * Two arguments, so the container must hold a binding for each parameter type, or creating the
 * view model fails.
 */
internal val settingsFragmentViewModelDefinition: Definition<SettingsFragmentViewModel> =
    { SettingsFragmentViewModel(get(), get()) }

internal val languageFragmentViewModelDefinition: Definition<LanguageFragmentViewModel> =
    { LanguageFragmentViewModel(get()) }

internal val helpFragmentViewModelDefinition: Definition<HelpFragmentViewModel> =
    { HelpFragmentViewModel(get()) }

internal val accountSettingsViewModelDefinition: Definition<AccountSettingsViewModel> =
    { AccountSettingsViewModel(get()) }

internal val profileFragmentViewModelDefinition: Definition<ProfileFragmentViewModel> =
    { ProfileFragmentViewModel(get(), get()) }

internal val termsAndConditionsFragmentViewModelDefinition: Definition<TermsAndConditionsFragmentViewModel> =
    { TermsAndConditionsFragmentViewModel(get()) }

internal val devicesViewModelDefinition: Definition<DevicesViewModel> =
    { DevicesViewModel(get(), get()) }

internal val faqFragmentViewModelDefinition: Definition<FaqFragmentViewModel> =
    { FaqFragmentViewModel(get()) }

/**
 * The three get() calls are typed independently from the parameters, so their order follows the
 * constructor, not registration.
 */
internal val ratingsFragmentViewModelDefinition: Definition<RatingsFragmentViewModel> =
    { RatingsFragmentViewModel(get(), get(), get()) }

/**
 * SearchViewModel takes the most dependencies here, four, all resolved each time a new view model
 * is built.
 */
internal val searchViewModelDefinition: Definition<SearchViewModel> =
    { SearchViewModel(get(), get(), get(), get()) }
