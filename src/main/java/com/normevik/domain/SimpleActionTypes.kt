/*
 * Enumerates action kinds, each carrying a fixed string value whose casing varies between entries.
 */
package com.normevik.domain

enum class SimpleActionTypes(val value: String) {
    CatchUp( "catchUp"),
    StartOver( "startOver"),
    MyTv( "MyTv"),
    Recording( "Recording"),
    DeleteRecording( "DeleteRecording")
}
