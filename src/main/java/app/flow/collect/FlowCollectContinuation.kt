package app.flow.collect

import app.coroutines.SuspendLambda
import app.coroutines.collect
import app.coroutines.throwOnFailure
import app.flow.collect.ForwardingCollector
import app.channels.ProducerCoroutine
import app.flow.ChannelFlow
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import app.flow.collect.CollectTarget

/**
 * Suspend lambda shared by two call sites; [kind] selects the body:
 * 0 collects a flow into a forwarding collector, 1 lets a channel flow
 * collect into the producer scope passed to [invoke].
 */
class FlowCollectContinuation : SuspendLambda, Function2<Any?, Any?, Any?> {

    /**
     * Only 0 and 1 are valid: 0 before the body starts, 1 after it has called into the flow. Any
     * other value is reported as a resume before invoke.
     */
    @JvmField
    var state: Int = 0

    @JvmField
    val kind: Int

    @JvmField
    val input: Any?

    @JvmField
    var source: Any? = null

    /**
     * kind 0 keeps the flow in source and the target in input, so createCopy can rebuild an
     * identical instance.
     */
    constructor(flow: Flow<Any?>, target: CollectTarget, completion: Continuation<Any?>?) : super(completion) {
        kind = 0
        source = flow
        input = target
    }

    /**
     * source stays null here; for kind 1, createCopy fills it with the argument passed to invoke.
     */
    constructor(channelFlow: ChannelFlow, completion: Continuation<Any?>?) : super(completion) {
        kind = 1
        input = channelFlow
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            // invoke never runs this instance's body. It runs a fresh copy from createCopy, starting
            // at state 0 with unit as the result.
            0 -> (createCopy(p1 as CoroutineScope, p2 as Continuation<Any?>) as FlowCollectContinuation).invokeSuspendRaw(Unit)
            else -> (createCopy(p1 as ProducerCoroutine, p2 as Continuation<Any?>) as FlowCollectContinuation).invokeSuspendRaw(Unit)
        }
    }

    override fun invokeSuspendRaw(result: Any?): Any? {
        when (kind) {
            0 -> {
                val currentState = state
                if (currentState != 0) {
                    if (currentState != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val flow = source as Flow<Any?>
                    val collector = ForwardingCollector(input as CollectTarget, 5)
                    // Set before the call so that a resume after suspension enters the state-1
                    // branch instead of collecting again.
                    state = 1
                    val outcome = flow.collect(collector, this)
                    // The suspension marker is passed up unchanged; any other return means
                    // collection finished and unit is returned.
                    if (outcome === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }

            else -> {
                val currentState = state
                if (currentState != 0) {
                    if (currentState != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val scope = source as ProducerCoroutine
                    val channelFlow = input as ChannelFlow
                    state = 1
                    val outcome = channelFlow.collectTo(scope, this)
                    if (outcome === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }
        }
    }

    override fun createCopy(value: Any?, continuation: Continuation<Any?>): Continuation<Any?> {
        return when (kind) {
            0 -> FlowCollectContinuation(source as Flow<Any?>, input as CollectTarget, continuation)
            else -> {
                val copy = FlowCollectContinuation(input as ChannelFlow, continuation)
                // Only kind 1 copies the argument; kind 0 ignores it.
                copy.source = value
                copy
            }
        }
    }
}
