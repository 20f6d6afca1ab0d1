package com.bitmovin.player.drm

import com.google.android.exoplayer2.drm.DrmInitData
import java.util.UUID

/**
 * Entries that match the UUID but carry no data are dropped.
 */
internal fun DrmInitData.getSchemeData(uuid: UUID): List<DrmInitData.SchemeData> =
    filterSchemeData(uuid)

/**
 * Returns the scheme data that matches [uuid] and carries data.
 */
private fun DrmInitData.filterSchemeData(uuid: UUID): List<DrmInitData.SchemeData> =
    (0 until schemeDataCount)
        .filter { this[it].matches(uuid) && this[it].data != null }
        .map { get(it) }
