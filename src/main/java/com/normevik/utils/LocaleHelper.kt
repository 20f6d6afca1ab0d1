package com.normevik.utils

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.preference.PreferenceManager
import java.util.LinkedHashSet
import java.util.Locale

/**
 * [LocaleHelper] changes the Application Locale at runtime.
 * To change the language of the Application, call [LocaleHelper.setNewLocale]
 * with the new language.
 *  Example
             LocaleHelper.setNewLocale(this, newLanguageCode);
 */
class LocaleHelper {
    companion object {

        /**
         * This key is stored in the default shared preferences.
         */
        private var LANGUAGE_KEY = "Locale.Helper.Selected.Language"

        /**
         * sets App Locale with the previously selected locale
         */
        fun setLocale(c: Context): Context {
            var context = c
            val lang = getLanguage(c)
            if (lang != null) {
                context = updateResources(c, lang) ?: context
            }
            return context
        }

        /**
         * sets App Locale with the new locale
         */
        fun setNewLocale(c: Context, language: String): Context {
            persistLanguage(c, language)
            return updateResources(c, language)
        }

        /**
         * sets App Locale with the new locale
         */
        fun setNewLocale(c: Context, newLocale: Locale): Context {
            persistLanguage(c, newLocale.toString())
            return updateResources(c, newLocale)
        }

        fun getLanguage(c: Context): String? {
            val preferences = PreferenceManager.getDefaultSharedPreferences(c)
            // If no language has been saved, this returns the language of the current default
            // locale.
            return preferences.getString(LANGUAGE_KEY, Locale.getDefault().language)
        }

        /**
         * saves new locale to [SharedPreferences]
         */
        private fun persistLanguage(c: Context, language: String?) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(c)
            // commit() writes synchronously, so the choice is stored before resources are updated.
            preferences.edit().putString(LANGUAGE_KEY, language).commit()
        }

        /**
         * Updates [Resources] with the new Locale
         */
        private fun updateResources(context: Context, language: String): Context {
            // A stored tag may carry a country, as in "pt_BR".
            val locale = Locale.forLanguageTag(language.replace('_', '-'))
            // Also changes the JVM default, so Locale.getDefault() callers such as the date
            // helpers follow the new language.
            Locale.setDefault(locale)
            return updateResources(context, locale)
        }

        /**
         * Updates [Resources] with the new [Locale]
         */
        private fun updateResources(context: Context, locale: Locale): Context {
            val res = context.resources
            val configuration = res.configuration
            // Works on a copy, so the live configuration changes only through updateConfiguration.
            var config = Configuration(configuration)
            var newContext: Context = context

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    config = setLocaleForApi24(config, locale)
                }
                // The new context is what gets returned. The original Resources are updated too,
                // so code holding either one sees the locale.
                newContext = context.createConfigurationContext(config)
                res.updateConfiguration(config, res.displayMetrics)
            } else {
                // Before API 17 the only option is the locale field.
                config.locale = locale
                res.updateConfiguration(config, res.displayMetrics)
            }
            return newContext
        }

        @TargetApi(Build.VERSION_CODES.N)
        private fun setLocaleForApi24(config: Configuration, target: Locale): Configuration {
            // The LinkedHashSet puts the target first and drops it from the system list. For
            // example, target es with defaults [en, es] gives [es, en].
            val set = LinkedHashSet<Locale>()
            set.add(target)
            val all = LocaleList.getDefault()
            for (i in 0 until all.size()) {
                val locale = all[i]
                set.add(locale)
            }
            val locales = set.toTypedArray()
            config.setLocales(LocaleList(*locales))
            return config
        }

        /**
         * For all API >=24 getLocale() return `LocaleList.get(0)`
         * @param res [Resources]
         * @return current Locale of Application
         */
        fun getLocale(res: Resources): Locale {
            val config = res.configuration
            // From API 24 on, the primary locale is the first entry of the list.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) config.locales.get(0) else config.locale
        }

        fun getSavedLocale(c: Context): Locale {
            return if (getLanguage(c) == null) getLocale(c.resources) else Locale(
                getLanguage(c)
            )
        }
    }
}
