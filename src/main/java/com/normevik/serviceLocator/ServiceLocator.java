/*
 * Serves process-wide shared instances that are created lazily. getRegisterUseCase builds the use
 * case on its first call from the ApiService that getApiService gets from SingletonRetrofit. Both
 * are then cached in static fields, so later calls return the same objects.
 */
package com.normevik.serviceLocator;

import com.normevik.App;
import com.normevik.domain.services.ApiService;
import com.normevik.domain.services.SingletonRetrofit;
import com.normevik.usecases.GetRegisterUseCase;

public class ServiceLocator {

    private static GetRegisterUseCase getRegisterUseCase;

    private static ApiService apiService;

    public static GetRegisterUseCase getRegisterUseCase() {

        if (getRegisterUseCase != null) {
            return getRegisterUseCase;
        }

        getRegisterUseCase = new GetRegisterUseCase(getApiService());

        return getRegisterUseCase;
    }

    protected static ApiService getApiService() {
        if (apiService != null) {
            return apiService;
        }

        // The first call needs App.get() to return the running application, because its context is
        // what the Retrofit singleton is built from.
        apiService = SingletonRetrofit.getInstance(App.get().getApplicationContext()).getApiservice();

        return apiService;
    }
}
