/*
 * Declares the Retrofit HTTP endpoints for the configuration, menu, login, household, device,
 * schedule, search, password and logout calls. Each method returns an RxJava Single that emits one
 * parsed response or an error. Relative paths resolve against the Retrofit base URL, and absolute
 * URLs replace it. Several calls pass two boolean cache headers that the HTTP client layer can
 * read to decide caching.
 */
package com.normevik.domain.services;

import com.normevik.repository.datasources.remote.model.ConfigurationItem;
import com.normevik.domain.device.GetTerminalResponse;
import com.normevik.domain.device.UnregisterTerminalResponse;
import com.normevik.domain.home.menu.MenuItemList;
import com.normevik.domain.login.Household;
import com.normevik.domain.login.Login;
import com.normevik.domain.login.Logout;
import com.normevik.domain.password.UpdatePassword;
import com.normevik.domain.remember.Remember;
import com.normevik.domain.search.Search;
import com.normevik.repository.datasources.remote.model.ParentalRatingList;
import com.normevik.repository.datasources.remote.model.Schedule;
import com.normevik.repository.datasources.remote.model.Section;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    Single<List<ConfigurationItem>> getCMSConfig(@Url String urlAppConfig);

    @GET("apps/conf/VO_config.json")
    Single<MenuItemList> getMenu();

    /**
     * The annotation holds a full URL, so this call always goes to that host whatever base URL
     * Retrofit was built with.
     */
    @GET("https://staging-webapp.streaming.example/views_vod.json")
    Single<List<Section>> getCMSMenu();

    @FormUrlEncoded
    @POST("RTEFacade/Login")
    Single<Login> getSessionId(@Field("username") String username, @Field("password") String password);

    /**
     * Retrofit sends each boolean header as the text "true" or "false"; the profile_id field goes
     * in the form body.
     */
    @FormUrlEncoded
    @POST("compass/Login")
    Single<Login> login(@Header("NotApplyOfflineCache") boolean b, @Header("NotApplyResponseCache") boolean b1, @Field("profile_id") long profileId);

    @GET("RTEFacade/GetHousehold")
    Single<Household> getHousehold(@Query("url_session_id") long sessionId);

    /**
     * The absolute URL fixes the host and the model_external_id query, and Retrofit appends
     * serial_number and name after it.
     */
    @GET("https://prod.tvservice.example/RTEFacade/RegisterTerminal?model_external_id=AndroidSmartphone")
    Single<Login> setDevice(@Header("NotApplyOfflineCache") boolean unknown, @Header("NotApplyResponseCache") boolean unknown2, @Query("serial_number") String serialNumber,
                            @Query("name") String name);

    /**
     * This POST has no form fields, so it goes out with an empty body and only the two cache
     * headers.
     */
    @POST("compass/Login")
    Single<Login> loginWithoutProfileId(@Header("NotApplyOfflineCache") boolean b, @Header("NotApplyResponseCache") boolean b1);

    /**
     * The leading slash makes the path resolve from the host root, dropping any path segment in
     * the base URL.
     */
    @GET("/RTEFacade/GetParentalRatingList")
    Single<ParentalRatingList> getParentalRatings();

    /**
     * The fixed gaps=true stays in the query, and the time range and channel ids are appended
     * after it; a null argument leaves its parameter out.
     */
    @GET("RTEFacade/GetProgramLists?gaps=true")
    Single<Schedule> getSchedules(@Query("start_date") long start, @Query("end_date") long end, @Query("channel_external_ids") String categories);

    @GET("search/compass/SearchLivePrograms?client=json")
    Single<Search> getSearch(@Query("image_name") String image, @Query("language_code") String language, @Query("text") String text);

    @GET("RTEFacade/ResetPassword?client=json")
    Single<Remember> getRemember(@Header("NotApplyOfflineCache") boolean b, @Header("NotApplyResponseCache") boolean b1, @Query("username") String name, @Query("model_external_id") String serialNumber);

    /**
     * The password values go in the form body, while identity is added to the query string next to
     * client=json.
     */
    @FormUrlEncoded
    @POST("RTEFacade/UpdatePassword?client=json")
    Single<UpdatePassword> updatePassword(@Header("NotApplyOfflineCache") boolean b, @Header("NotApplyResponseCache") boolean b1, @Field("old_password") String oldPassword, @Field("new_password") String newPassword, @Field("new_password_retyped") String newPasswordRetyped, @Query("identity") String identity);

    @POST("RTEFacade/UnregisterTerminal")
    Single<UnregisterTerminalResponse> deleteDevice(@Query("serial_number") String serialNumber);

    @GET("RTEFacade/Logout?")
    Single<Logout> logout(@Query("identity") String identity);

    @GET("RTEFacade/GetTerminalList")
    Single<GetTerminalResponse> getDevices();
}
