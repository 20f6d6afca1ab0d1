package com.normevik.viewmodels

/**
 * The state of a screen's work. A class hierarchy rather than an enum, so that screens test it
 * with `is`; not sealed, since their `when` statements cover only the states they act on.
 */
abstract class ViewState {
    object IDLE : ViewState()
    object LOADING : ViewState()
    object SUCCESS : ViewState()
    object ERROR : ViewState()
    object LOG_OUT : ViewState()
}
