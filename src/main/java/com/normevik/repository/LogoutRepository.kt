package com.normevik.repository

import com.normevik.domain.api.BaseResponseApi
import kotlinx.coroutines.flow.Flow

interface LogoutRepository {
    /**
     * Ends the session of the given token on the backend.
     */
    suspend fun doLogout(token: String): Flow<BaseResponseApi>
}
