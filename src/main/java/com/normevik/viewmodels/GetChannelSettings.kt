package com.normevik.viewmodels

import com.normevik.domain.channel.ChannelFilter

/**
 * The guide's channel request: every channel, for the day (offset from today) and hour it shows.
 */
class GetChannelSettings(val selectedDay: Int, val selectedHour: Int) : ChannelFilter()
