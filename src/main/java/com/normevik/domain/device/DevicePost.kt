/*
 * Holds mutable device fields to post.
 */
package com.normevik.domain.device

class DevicePost(
    var tokenMedialive: String,
    var deviceInfo: String?,
    var deviceType: String
) {
    /**
     * No-arg form: empty token, null deviceInfo, deviceType "APP".
     */
    constructor() : this("", null, "APP")
}
