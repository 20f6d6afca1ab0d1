package com.normevik.usecases

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect

/**
 * A use case whose result comes as a flow. Invoking it collects the flow, handing each result to
 * onSuccess and a failure of the work to onError.
 */
abstract class FlowUseCase<R, P> {

    abstract suspend fun execute(params: P): Flow<R>

    suspend operator fun invoke(params: P, onSuccess: (R) -> Unit = NoOpCallback, onError: (Throwable) -> Unit = NoOpCallback) {
        try {
            execute(params).catch { onError(it) }.collect { onSuccess(it) }
        } catch (error: Exception) {
            onError(error)
        }
    }

    /**
     * For use cases that need no parameters, or whose parameters have defaults ([defaultParams]).
     */
    suspend operator fun invoke(onSuccess: (R) -> Unit = NoOpCallback, onError: (Throwable) -> Unit = NoOpCallback) =
        invoke(defaultParams(), onSuccess, onError)

    @Suppress("UNCHECKED_CAST")
    protected open fun defaultParams(): P = Unit as P
}
