/*
 * Names four recording states, with no data or behaviour attached to any of them.
 */
package com.normevik.domain.channel

enum class RecordingType {

    NEW,
    RECORDED,
    RECORDING,
    NONE
}
