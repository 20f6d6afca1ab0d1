package com.normevik.usecases

/**
 * The 24 hour labels of the guide's ruler, "00:00" to "23:00".
 */
class GetHoursUseCase {

    fun execute(): List<String> = (0..23).map { "%02d:00".format(it) }
}
