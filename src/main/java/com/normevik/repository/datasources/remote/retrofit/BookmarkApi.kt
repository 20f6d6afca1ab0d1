/*
 * Retrofit contract that reads and writes a household's playback bookmarks; both calls name the
 * household through the identity query value.
 */
package com.normevik.repository.datasources.remote.retrofit

import com.normevik.domain.bookmark.Bookmark
import com.normevik.domain.bookmark.BookmarkPost
import com.normevik.repository.datasources.remote.model.BookmarkResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Where the household stopped watching each video.
 */
interface BookmarkApi {
    @GET("RTEFacade/GetBookmark")
    fun getBookmark(
        @Query("bookmark_id") bookmarkId: String,
        @Query("identity") identity: String
    ): Call<Bookmark>

    /**
     * The bookmark travels as the serialized request body, while identity stays in the query
     * string.
     */
    @POST("RTEFacade/SetBookmark")
    fun setBookmark(
        @Body bookmark: BookmarkPost,
        @Query("identity") identity: String
    ): Call<BookmarkResponse>
}
