/*
 * Runs three suspendable bodies as one state-machine class. Each is entered through invoke, which
 * builds a fresh copy with createCopy and drives its invokeSuspendRaw from state 0. State 0 does
 * the setup and sets state to 1 just before its single suspending call, and the frame returns
 * COROUTINE_SUSPENDED if that call does. On resume, the call's result comes back through
 * invokeSuspendRaw, where throwOnFailure checks it. Kind 0 feeds a ReportListener into the
 * tracker's backend while awaiting close, kind 1 runs OpenStreamBlock on a context holding
 * Dispatchers.IO and stores the stream it yields, and kind 2 builds a channel and forwards a
 * FlowCollectContinuation-driven producer into the collector.
 */
package app.channel.producer

import app.coroutines.CHANNEL_DEFAULT_CAPACITY
import app.coroutines.DispatchedCoroutine
import app.coroutines.HasCopyableElement
import app.coroutines.IncompleteStateBox
import app.coroutines.JobState
import app.coroutines.ScopeCoroutine
import app.coroutines.SuspendLambda
import app.coroutines.UndispatchedCoroutine
import app.coroutines.emitAllImpl
import app.coroutines.foldCopies
import app.coroutines.restoreThreadContext
import app.coroutines.startCoroutineCancellable
import app.coroutines.startUndispatchedOrReturn
import app.coroutines.throwOnFailure
import app.coroutines.updateThreadContext
import android.app.Activity
import app.flow.collect.FlowCollectContinuation
import app.layout.DirectExecutor
import app.stream.ResultHandler
import java.io.OutputStream
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import app.stream.OpenStreamBlock
import app.stream.StreamHolder
import app.channels.awaitClose2
import app.channels.ProducerCoroutine
import app.flow.ChannelFlow

/**
 * Suspend lambda shared by three call sites; [kind] selects the body:
 * 0 registers a listener for an activity and waits until the producer closes,
 * 1 reopens a holder's output stream on another context and reports the result,
 * 2 starts a channel flow's producer and emits everything it sends.
 */
class CallbackProducerContinuation(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    continuation: Continuation<Any?>?,
    @JvmField val kind: Int
) : SuspendLambda(continuation), Function2<Any?, Any?, Any?> {

    /**
     * 0 means the body has not started and 1 means it is parked in its one suspending call; in all
     * three kinds, any other value on entry raises the 'resume before invoke' error.
     */
    @JvmField
    var state: Int = 0

    /**
     * Holds the argument from createCopy for kinds 0 and 2. For kind 1 it holds the holder saved
     * across suspension.
     */
    @JvmField
    var value: Any? = null

    /**
     * p0 is the receiver scope and p1 the continuation the copy is built with; the returned value
     * is either Unit or COROUTINE_SUSPENDED, passed straight up to the caller.
     */
    override fun invoke(p0: Any?, p1: Any?): Any? {
        when (kind) {
            // Each kind runs a fresh copy from createCopy with unit as the result, never this
            // instance.
            0 -> return (createCopy(p0 as ProducerCoroutine, p1 as Continuation<Any?>) as CallbackProducerContinuation).invokeSuspendRaw(Unit)

            // Kind 1's createCopy ignores p0, so the scope is only cast here and never reaches the
            // body.
            1 -> return (createCopy(p0 as CoroutineScope, p1 as Continuation<Any?>) as CallbackProducerContinuation).invokeSuspendRaw(Unit)

            else -> return (createCopy(p0 as CoroutineScope, p1 as Continuation<Any?>) as CallbackProducerContinuation).invokeSuspendRaw(Unit)
        }
    }

    /**
     * first and second are untyped slots: kind 0 holds the tracker and the activity, kind 1
     * the holder and result handler, kind 2 the collector and channel flow.
     */
    override fun createCopy(input: Any?, continuation: Continuation<Any?>): Continuation<Any?> {
        when (kind) {
            0 -> {
                val copy = CallbackProducerContinuation(
                    first as LayoutTracker,
                    second as Activity,
                    continuation,
                    0
                )
                // The copy keeps the ProducerCoroutine in value; the body reads it back both as
                // the target of listener reports and as the scope that awaitClose2 waits on.
                copy.value = input
                return copy
            }

            // No argument is kept for kind 1; value stays null until the body stores the holder
            // there just before it may suspend.
            1 -> return CallbackProducerContinuation(
                first as StreamHolder,
                second as ResultHandler,
                continuation,
                1
            )

            else -> {
                val copy = CallbackProducerContinuation(
                    first as FlowCollector<Any?>,
                    second as ChannelFlow,
                    continuation,
                    2
                )
                // The scope kept here supplies the coroutineContext that is merged with the
                // channel flow's own context when the producer is launched.
                copy.value = input
                return copy
            }
        }
    }

    /**
     * result is Unit on first entry and the suspended call's outcome on resume; every kind passes
     * it through throwOnFailure before doing any work, so a failed call surfaces as an exception
     * here.
     */
    override fun invokeSuspendRaw(result: Any?): Any? {
        var outcome = result
        when (kind) {
            0 -> {
                val tracker = first as LayoutTracker
                val currentState = state
                if (currentState != 0) {
                    if (currentState != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(outcome)
                } else {
                    throwOnFailure(outcome)
                    val producer = value as ProducerCoroutine
                    val listener = ReportListener(producer, 0)
                    // The listener is registered before waiting, so reports can reach the producer
                    // during awaitClose2; the UnregisterListener built next is handed to
                    // awaitClose2 as its close action and holds the same listener and tracker.
                    tracker.backend.register(second as Activity, DirectExecutor(), listener)
                    val onClose = UnregisterListener(tracker, listener)
                    // state must be 1 before awaitClose2 is called, because a later resume is
                    // routed by this field to the state-1 branch.
                    state = 1
                    if (producer.awaitClose2(onClose, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }

            1 -> {
                val holder = first as StreamHolder
                val currentState = state
                val target: StreamHolder
                if (currentState == 0) {
                    throwOnFailure(outcome)
                    // Any stream already held is closed before a new one is opened, so the holder
                    // does not keep the old stream once the new result is stored.
                    if (holder.outputStream != null) {
                        holder.closeOutput()
                    }
                    value = holder
                    state = 1
                    val block = OpenStreamBlock(holder, null)
                    val oldContext = context
                    val newContext: CoroutineContext
                    // Depending on this check, the contexts are merged either by plain addition or
                    // through foldCopies.
                    if (!Dispatchers.IO.fold(false, HasCopyableElement(2))) {
                        newContext = oldContext + Dispatchers.IO
                    } else {
                        newContext = foldCopies(oldContext, Dispatchers.IO, false)
                    }
                    // If the merged context carries a Job that is no longer active, its
                    // cancellation exception is thrown before the block is started.
                    val job = newContext[Job]
                    if (job != null && !job.isActive) {
                        throw job.getCancellationException()
                    }
                    run openStream@{
                        if (newContext === oldContext) {
                            // Same context: run the block in place.
                            val coroutine = ScopeCoroutine(newContext, this)
                            outcome = startUndispatchedOrReturn(coroutine, coroutine, block)
                        } else if (newContext[ContinuationInterceptor] != oldContext[ContinuationInterceptor]) {
                            // Other dispatcher: dispatch the block and race against its completion.
                            val coroutine = DispatchedCoroutine(newContext, this)
                            startCoroutineCancellable(block, coroutine, coroutine)
                            val decision = DispatchedCoroutine.decisionUpdater
                            // The loop retries the 0-to-1 swap only while the decision reads 0; a
                            // value of 2 means the block already completed, and any other nonzero
                            // value means this frame was already marked suspended.
                            do {
                                val current = decision.get(coroutine)
                                if (current != 0) {
                                    // The block finished first, so its final state is read
                                    // directly. An IncompleteStateBox is unwrapped to its state, and
                                    // a CompletedExceptionally state is thrown as its cause.
                                    if (current == 2) {
                                        val completedState = JobState.get(coroutine)
                                        outcome = completedState
                                        val incomplete = completedState as? IncompleteStateBox
                                        if (incomplete != null) {
                                            val inner = incomplete.state
                                            if (inner != null) {
                                                outcome = inner
                                            }
                                        }
                                        if (outcome is app.coroutines.CompletedExceptionally) {
                                            throw outcome.cause
                                        }
                                        return@openStream
                                    }
                                    error("Already suspended")
                                }
                            } while (!decision.compareAndSet(coroutine, 0, 1))
                            // Once the swap succeeds, the frame reports suspension; the
                            // DispatchedCoroutine was built with this frame as its continuation.
                            outcome = COROUTINE_SUSPENDED
                        } else {
                            // Same dispatcher, other context elements: run undispatched with the new context.
                            val coroutine = UndispatchedCoroutine(newContext, this)
                            // The new context's thread-context elements are installed for the
                            // undispatched start, and the finally block restores the previous ones
                            // even if the block throws.
                            val previous = updateThreadContext(coroutine.context, null)
                            outcome = try {
                                startUndispatchedOrReturn(coroutine, coroutine, block)
                            } finally {
                                restoreThreadContext(coroutine.context, previous)
                            }
                        }
                    }
                    // Suspension from any of the three start paths leaves state at 1, so the
                    // stream result later arrives through the else branch below.
                    if (outcome === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    target = holder
                } else {
                    if (currentState != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                    }
                    // The holder saved in value before suspending is the same object as first, so
                    // both paths write to one holder.
                    target = value as StreamHolder
                    throwOnFailure(outcome)
                }
                // The outcome may be null, in which case the holder's stream is cleared; the
                // handler is then given the holder's resultValue after the stream is set.
                target.outputStream = outcome as OutputStream?
                (second as ResultHandler).onResult(holder.resultValue)
                return Unit
            }

            else -> {
                val currentState = state
                if (currentState == 0) {
                    throwOnFailure(outcome)
                    val scope = value as CoroutineScope
                    val collector = first as FlowCollector<Any?>
                    val channelFlow = second as ChannelFlow
                    // Example: a capacity of -3 with SUSPEND is turned into BUFFERED here and then
                    // takes the branch that uses CHANNEL_DEFAULT_CAPACITY.
                    var capacity = channelFlow.capacity
                    // OPTIONAL_CHANNEL (-3) is treated exactly like BUFFERED when choosing the channel.
                    if (capacity == -3) {
                        capacity = Channel.BUFFERED
                    }
                    val overflow = channelFlow.onBufferOverflow
                    val producerBlock = FlowCollectContinuation(channelFlow, null)
                    val channel: Channel<Any?>
                    // UNLIMITED ignores the overflow policy. Other sizes are used as is with SUSPEND,
                    // otherwise with the overflow policy too, and a size of 0 becomes 1. CONFLATED is
                    // accepted only with SUSPEND and becomes a size-1 channel dropping the oldest
                    // element.
                    if (capacity != Channel.BUFFERED) {
                        if (capacity != Channel.CONFLATED) {
                            channel = if (capacity != Channel.RENDEZVOUS) {
                                if (capacity != Channel.UNLIMITED) {
                                    // Example: capacity 10 with DROP_LATEST gives Channel(10,
                                    // DROP_LATEST), while capacity 10 with SUSPEND gives
                                    // Channel(10).
                                    if (overflow == BufferOverflow.SUSPEND) Channel(capacity) else Channel(capacity, overflow)
                                } else {
                                    Channel(Channel.UNLIMITED)
                                }
                            } else {
                                if (overflow == BufferOverflow.SUSPEND) Channel(Channel.RENDEZVOUS) else Channel(1, overflow)
                            }
                        } else {
                            if (overflow != BufferOverflow.SUSPEND) {
                                throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
                            }
                            channel = Channel(1, BufferOverflow.DROP_OLDEST)
                        }
                    } else if (overflow == BufferOverflow.SUSPEND) {
                        // BUFFERED with SUSPEND uses CHANNEL_DEFAULT_CAPACITY; with any other
                        // policy the buffer is a single slot that follows that policy.
                        channel = Channel(CHANNEL_DEFAULT_CAPACITY)
                    } else {
                        channel = Channel(1, overflow)
                    }
                    // The scope's context is combined with the flow's context through foldCopies,
                    // here with true as its third argument.
                    val producerContext = foldCopies(scope.coroutineContext, channelFlow.context, true)
                    val launchContext =
                        if (producerContext !== Dispatchers.Default && producerContext[ContinuationInterceptor] == null) {
                            producerContext + Dispatchers.Default
                        } else {
                            producerContext
                        }
                    val producer = ProducerCoroutine(launchContext, channel)
                    // The producer is passed as its own receiver, so FlowCollectContinuation's
                    // kind-1 copy gets it as source and collects the channel flow into it; ATOMIC
                    // start makes the block begin even if cancellation comes before it runs.
                    producer.start(CoroutineStart.ATOMIC, producer, producerBlock)
                    state = 1
                    // The collector receives whatever the producer sends; state is already 1, so
                    // if this suspends, the resume lands in the state-1 branch and only checks the
                    // result.
                    val emitted = emitAllImpl(collector, producer, true, this)
                    if (emitted === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                } else {
                    if (currentState != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(outcome)
                }
                return Unit
            }
        }
    }
}
