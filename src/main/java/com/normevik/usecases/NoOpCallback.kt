/*
 * Default callback that ignores its argument. Its (Any?) parameter lets it serve as both the
 * onSuccess and onError defaults.
 */
package com.normevik.usecases

// No-op callback
internal object NoOpCallback : (Any?) -> Unit {
    override fun invoke(value: Any?) {
    }
}
