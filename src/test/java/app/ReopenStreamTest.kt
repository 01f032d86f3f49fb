/*
 * Tests reopening a StreamHolder through the callback producer block. The old stream is closed and
 * the new one is opened off the caller's dispatcher. The handler gets the file on the caller's
 * thread. Cancellation or a failed open reaches the caller without calling the handler.
 */
package app

import app.channel.producer.CallbackProducerContinuation
import app.stream.ResultHandler
import app.stream.StreamHolder
import java.io.File
import java.io.OutputStream
import java.util.concurrent.Executors
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

@Suppress("UNCHECKED_CAST")
class ReopenStreamTest {
    /** A file that remembers the thread that opened it. */
    class WatchedFile(path: String) : File(path) {
        @Volatile
        var openedOn: Thread? = null

        override fun getPath(): String = super.getPath().also { openedOn = Thread.currentThread() }
    }

    private val file = WatchedFile(File.createTempFile("holder", ".txt").also { it.deleteOnExit() }.path)
    private val holder = StreamHolder(file)
    private val told = mutableListOf<Any?>()

    private suspend fun reopen(target: StreamHolder = holder, handler: ResultHandler = ResultHandler { told += it }) =
        coroutineScope(CallbackProducerContinuation(target, handler, null, 1) as suspend CoroutineScope.() -> Unit)

    @Test
    fun reopensOnIoAndTheCallerGoesOnOnItsOwnThread() {
        // A one-thread executor gives the caller a fixed thread that Dispatchers.IO never uses.
        Executors.newSingleThreadExecutor().asCoroutineDispatcher().use { caller ->
            runBlocking(caller) {
                val callerThread = Thread.currentThread()
                repeat(20) { round ->
                    var closed = false
                    val old = object : OutputStream() {
                        override fun write(b: Int) {}
                        override fun close() { closed = true }
                    }
                    holder.outputStream = old
                    reopen { told += it to Thread.currentThread() }
                    assertTrue(closed)
                    assertSame(callerThread, Thread.currentThread())
                    // readText in the previous round set openedOn to the caller thread, so this
                    // passes only if this round's open overwrote it from another thread.
                    assertNotSame(callerThread, file.openedOn)
                    assertEquals(file to callerThread, told.single())
                    told.clear()
                    holder.outputStream!!.use { it.write("round $round".toByteArray()) }
                    // The new FileOutputStream truncated the file, so only this round's text is
                    // left.
                    assertEquals("round $round", file.readText())
                }
            }
        }
    }

    @Test
    fun onTheSameDispatcherItOpensUndispatched() = runBlocking(Dispatchers.IO + CoroutineName("other")) {
        reopen()
        assertSame(Thread.currentThread(), file.openedOn)
        assertEquals(listOf<Any?>(file), told)
    }

    @Test
    fun aCancelledJobOrAFailedOpenReachesTheCallerAndNoHandler() = runBlocking {
        var failure: Throwable? = null
        launch {
            cancel("stopped")
            failure = runCatching { reopen() }.exceptionOrNull()
        }.join()
        assertEquals("stopped", (failure as CancellationException).message)
        val opening = runCatching { reopen(StreamHolder(file.parentFile)) }
        // Opening a directory for writing throws FileNotFoundException.
        assertTrue(opening.exceptionOrNull() is java.io.FileNotFoundException)
        // Neither the cancelled nor the failed reopen told the handler.
        assertEquals(emptyList<Any?>(), told)
    }
}
