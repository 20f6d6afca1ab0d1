/*
 * Collects the service's request addresses and fixed parameter values in one object. Three
 * absolute host roots end in a slash, and most other entries are relative paths to be joined onto
 * one of those roots. Several paths already carry a query string, so extra parameters have to be
 * joined with '&' rather than '?'. A few entries are complete URLs that can be used without a
 * root. The nested ENV object holds constant parameter values.
 */
package com.normevik.domain.services

object ApiConstants {
    const val SECURE_URL = "https://api.tv-service.example/"
    const val BASE_URL = "https://api.tv-service.example/"
    const val CMS_URL = "https://staging-cms.tv-service.example/"
    const val CMS_MENU_ENDPOINT = "views_vod.json"
    const val CMS_CONFIG_ENDPOINT = "configuration.json"
    const val MENU_ENDPOINT = "apps/conf/VO_config.json"
    const val LOGIN_ENDPOINT = "compass/Login"
    const val SESSION_ENDPOINT = "RTEFacade/Login"
    /**
     * Ends with '?', so query parameters are appended directly after it with no further separator.
     */
    const val LOGOUT_ENDPOINT = "RTEFacade/Logout?"
    const val HOUSEHOLD_ENDPOINT = "RTEFacade/GetHousehold"
    /**
     * Carries its own filter parameter, unlike the subscribed-channel path below, which has no
     * query string.
     */
    const val CHANNELS_ENDPOINT = "RTEFacade/GetChannelList?filter_unsupported_channels=false"
    const val CHANNELS_SUBSCRIBED_ENDPOINT =
        "RTEFacade/GetHouseholdSubscribedChannelList"
    const val SCHEDULES_ENDPOINT = "RTEFacade/GetProgramLists?gaps=true"
    const val IMAGE = "RTEFacade/images"
    const val DETAIL_ENDPOINT = "RTEFacade/GetVideoAsset"
    const val LIVE_PLAYING_INFO_ENDPOINT = "RTEFacade/GetLivePlayingInfo?include_cas_token=true"
    const val VOD_ENDPOINT = "RTEFacade/GetVideoList?client=json&external_category_id=vodguigotest"
    const val VOD_SEASON = "RTEFacade/GetVideoTvShowSeasonList"
    /**
     * Fixes the categories, the rating ceiling, the result count and the random and subscription
     * flags in the path, so changing any of them means editing this string.
     */
    const val CONTENT_ENDPOINT = "compass/GetVideoRecommendationList?categories=Movies,TV+Shows,SVOD+Services,VOD+Packages&max_pr_level=9998&max_results=10&random=false&subscription=false"
    const val VOD_EPISODES = "RTEFacade/GetVideoTvShowEpisodeList"
    /**
     * Complete URL rather than a relative path, so it must not be joined onto a host root.
     */
    const val VOD_DETAIL_ENDPPOINT = "https://api.tv-service.example/RTEFacade/GetVideoAsset"
    const val VOD_STREAM_TOKEN =
        "RTEFacade/OrderVideo?model_external_id=AndroidSmartphone&subscription=true&viewing_method=converged"
    const val VOD_STREAM_URL =
        "RTEFacade/GetVideoPlayingInfo?client=json&model_external_id=AndroidSmartphone&resume=false"
    const val DEVICES_ENDPOINT = "RTEFacade/GetTerminalList"
    const val REGISTER_DEVICE =
        "RTEFacade/RegisterTerminal?model_external_id=AndroidSmartphone"
    const val REMOVE_DEVICES_ENDPOINT = "RTEFacade/UnregisterTerminal"
    const val BOOKMARK_POST_ENDPOINT = ""
    const val REMEMBER_PASSWORD = "RTEFacade/ResetPassword?client=json"
    const val UPDATE_PASSWORD_ENDPOINT = "RTEFacade/UpdatePassword?client=json"
    /**
     * Contains the literal placeholder :token, which has to be replaced with a real token before
     * the URL is requested.
     */
    const val LICENSE_DRM_URL = "https://api.tv-service.example/RTEFacade/widevinedrm?token=:token"
    const val PARENTAL_RATINGS = "/RTEFacade/GetParentalRatingList"
    const val SEARCH = "search/compass/SearchLivePrograms?client=json"
    const val TIMEOUT = 60
    const val CLIENT = "json"
    const val RETRY_COUNT = 3

    /**
     * Every value here is a String, including numeric ones such as OFFSET, API_VERSION and
     * SORTING_VERSION.
     */
    object ENV {
        const val ENV = "prod"
        const val API_VERSION = "3"
        const val COUNTY = "optiva"
        const val LOCALITY = "K"
        const val ENV_PROVIDER = "LAB"
        const val OPERATOR = "K"
        const val OPERATION_NAME_FILTERS = "videoLibraryTreeDev"
        const val OPERATION_NAME_ITEMS_VOD = "childrenDev"
        const val OFFSET = "0"
        const val ENABLE = "subscribedOnly"
        const val TYPE = "ott"
        const val TYPE_VOD = "node"
        const val SORTING_VERSION = "2"
        /**
         * Holds many product ids in one comma-separated string, so split on commas if the ids are
         * needed one at a time.
         */
        const val SUBSCRIPTION_PRODUCTS =
            "SVoD_PARA_BTV_LAB_TEST_CAL,SVoD_CANALPLUSESTRENOS,LYS000279187,LYS001783217,SVoD_PREMIUM,LYS000279185,FREE_TRAILERS,SVoD_PACK_INFANTIL,LYS000265583,SVoD_PACK_CINE,LYS001783219,SVoD_CANALPLUSSERIES"
        const val DEVICE = "APP"
        const val LOCALE = "es_ES"
        const val DEVICE_TYPES = "OTT4KK"
    }
}
