package com.normevik.usecases

// No-op callback
internal object FlowUseCaseInvoke2 : (Any?) -> Unit {
    override fun invoke(value: Any?) {
    }
}
