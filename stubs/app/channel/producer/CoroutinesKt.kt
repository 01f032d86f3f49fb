// Stands in for the kotlinx-coroutines internals that CallbackProducerContinuation reads: a job's
// unboxed state (JobState), CompletedExceptionally.cause (a) and Channel's CHANNEL_DEFAULT_CAPACITY.
@file:Suppress("INVISIBLE_REFERENCE", "DEPRECATION_ERROR")

package app.channel.producer

import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.Job
import kotlinx.coroutines.JobSupport
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.unboxState

internal object JobState {
    fun get(job: Job) = (job as JobSupport).state.unboxState()
}

internal val CompletedExceptionally.a get() = cause

internal val CHANNEL_DEFAULT_CAPACITY = Channel.CHANNEL_DEFAULT_CAPACITY
