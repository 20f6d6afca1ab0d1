/*
 * Pairs a ResponseAttr with a nullable DeviceItem list; the no-arg form leaves devices null.
 */
package com.normevik.domain.device

import com.normevik.domain.api.ResponseAttr

class DeviceResponse(
    var response: ResponseAttr,
    var devices: List<DeviceItem>?
) {
    constructor() : this(ResponseAttr(), null)
}
