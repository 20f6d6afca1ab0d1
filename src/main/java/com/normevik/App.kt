/*
 * Application subclass that, on process start, registers the Koin dependency modules, starts
 * Intercom with keys read from string resources, starts Stetho, and stores itself in a companion
 * reference that get() returns. It also keeps in-memory session state (token, customerId and the
 * hasLogged flag) that other code reads and clears through small accessors. It applies the locale
 * from LocaleHelper to the base context, and applies it again on each configuration change.
 */
package com.normevik

import android.content.Context
import android.content.res.Configuration
import androidx.multidex.MultiDexApplication
import com.facebook.stetho.Stetho
import com.normevik.database.AppDataBase
import com.normevik.di.apiModule
import com.normevik.di.applicationModule
import com.normevik.di.daoModule
import com.normevik.di.localModule
import com.normevik.di.playerModule
import com.normevik.di.remoteModule
import com.normevik.di.repositoryModule
import com.normevik.di.useCaseModule
import com.normevik.di.useCaseRemoteModule
import com.normevik.di.viewModelModule
import com.normevik.utils.LocaleHelper
import io.intercom.android.sdk.Intercom
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App:MultiDexApplication() {

    companion object {
        private var instance: App? = null

        var database: AppDataBase? = null
        @JvmStatic
        fun get() = instance
    }



    var token :String? = null
    var customerId :String? = null
    var hasLogged = false




    override fun onCreate() {
        super.onCreate()
        startKoin()
        Intercom.initialize(this, getString(R.string.intercom_api_key), getString(R.string.intercom_app_id))
        // instance is assigned only after Koin and Intercom have started, so get() returns null
        // until onCreate reaches this line.
        instance = this

        Stetho.initializeWithDefaults(this)
    }



    /**
     * Reports whether anything was cleared: it returns true only when a non-null token was set to
     * null, and false when the token was already null.
     */
    fun removeToken():Boolean{
        if (token != null){
            token = null
            return  true
        }
        return  false
    }


    fun setLogged(){
        hasLogged = true
    }

    fun getLogged():Boolean{
        return hasLogged
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleHelper.setLocale(base))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleHelper.setLocale(this)
    }


    private fun startKoin() {
        startKoin {
            androidContext(this@App)
            modules(listOf(applicationModule,
                    useCaseModule,
                    useCaseRemoteModule,
                    remoteModule,
                    localModule,
                    repositoryModule,
                    apiModule,
                    daoModule,
                    viewModelModule,playerModule))
        }
    }

}
