/*
 * Defines integer parental rating codes and maps them to short display labels.
 */
package com.normevik.domain.cms

object ParentalRatingTypes {
    const val BLOCK: Int = 9999
    const val RATING_10: Int = 10
    const val RATING_12: Int = 12
    const val RATING_14: Int = 14
    const val RATING_16: Int = 16
    const val RATING_18: Int = 18
    const val RATING_L: Int = 1
    const val RATING_NR: Int = 0

    /**
     * Any unlisted value, including null and RATING_NR (0), yields "NR". For example, 16 gives "PG
     * 16" and 9999 gives "Block".
     */
    fun valToString(value: Int?): String {
        return when (value) {
            RATING_10 -> "PG 10"
            RATING_12 -> "PG 12"
            RATING_14 -> "PG 14"
            RATING_16 -> "PG 16"
            RATING_18 -> "PG 18"
            RATING_L -> "L"
            BLOCK -> "Block"
            else -> "NR"
        }
    }
}
