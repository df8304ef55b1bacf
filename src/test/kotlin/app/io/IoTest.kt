/*
 * Exercises the I/O types against an in-memory file handle and real watchdog threads. It covers
 * reads from an offset, the release of a handle after both it and its last source are closed,
 * lookups by content, and the timeout queue firing only deadlines that have passed and then
 * shutting down once idle.
 */
package app.io

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class IoTest {

    private class BytesHandle(private val bytes: ByteArray) : FileHandle() {
        var released = 0
        override fun onLastClose() { released++ }
        override fun protectedSize() = bytes.size.toLong()
        /**
         * Returns -1 at or past the end, and otherwise copies the smaller of the requested count
         * and the bytes left.
         */
        override fun readAt(fileOffset: Long, array: ByteArray, arrayOffset: Int, byteCount: Int): Int {
            if (fileOffset >= bytes.size) return -1
            val count = minOf(byteCount, bytes.size - fileOffset.toInt())
            System.arraycopy(bytes, fileOffset.toInt(), array, arrayOffset, count)
            return count
        }
    }

    private fun string(s: String) = bytes.ByteStrings.encode(s)

    @Test
    fun fileHandleSourceReadsFromItsOffset() {
        val handle = BytesHandle("hello world".toByteArray())
        val buffer = Buffer()
        val source = handle.source(6)
        // The source asks for min(100, 8192) = 100 bytes from offset 6, and readAt gives min(100,
        // 11 - 6) = 5; the next read starts at 11 and gets -1.
        assertEquals(5, source.read(buffer, 100))
        assertEquals(-1, source.read(buffer, 100))
        assertEquals("world", String(buffer.readByteArray()))
        assertEquals(11, handle.size())
    }

    @Test
    fun fileHandleIsReleasedOnceAfterCloseAndLastSourceInEitherOrder() {
        val handle = BytesHandle(ByteArray(4))
        val first = handle.source(0)
        val second = handle.source(0)
        first.close()
        // The second close returns early on the closed flag, so the open-stream count goes down
        // only once.
        first.close()
        handle.close()
        // The handle is closed but one source is still open, so nothing is released until that
        // last source closes.
        assertEquals(0, handle.released)
        second.close()
        assertEquals(1, handle.released)

        val other = BytesHandle(ByteArray(4))
        other.source(0).close()
        // The last source is closed first while the handle is still open, so the release waits for
        // the handle's own close, and a repeated close does not release a second time.
        assertEquals(0, other.released)
        other.close()
        other.close()
        assertEquals(1, other.released)
    }

    @Test
    fun closedFileHandleRefusesSizeAndSource() {
        val handle = BytesHandle(ByteArray(4))
        handle.close()
        for (call in listOf({ handle.size() }, { handle.source(0) })) {
            try {
                call()
                fail()
            } catch (e: IllegalStateException) {
                assertEquals("closed", e.message)
            }
        }
    }

    @Test
    fun choicesFindOptionsByContent() {
        val choices = ByteStringChoices(arrayOf(string("a"), string("b"), string("a")), IntArray(0))
        assertEquals(3, choices.size)
        assertTrue(choices.contains(string("b")))
        assertEquals(0, choices.indexOf(string("a")))
        assertEquals(2, choices.lastIndexOf(string("a")))
        assertEquals(string("b"), choices[1])
        assertEquals(-1, choices.indexOf(string("c")))
        // ByteString.equals accepts only a ByteString, so a plain String never matches any option.
        assertFalse(choices.contains("a"))
        assertEquals(-1, choices.indexOf("a"))
        assertEquals(-1, choices.lastIndexOf("a"))
    }

    @Test
    fun watchdogFiresExpiredTimeoutsOnlyAndEndsWhenIdle() {
        val fired = CountDownLatch(1)
        val late = object : AsyncTimeout() {
            override fun timedOut() = fired.countDown()
        }
        var early = false
        val inTime = object : AsyncTimeout() {
            override fun timedOut() { early = true }
        }
        inTime.enter(TimeUnit.MILLISECONDS.toNanos(200))
        // The later entry has the earlier deadline, so enter puts it right behind the head and
        // signals the watchdog to wait for it instead.
        late.enter(TimeUnit.MILLISECONDS.toNanos(50))
        // The 200 ms timeout is still linked when it leaves, so exit reports that it did not fire.
        assertFalse(inTime.exit())
        assertTrue(fired.await(5, TimeUnit.SECONDS))
        // The watchdog has already taken the fired timeout off the queue, so exit returns true.
        assertTrue(late.exit())
        // Waiting past the removed timeout's old 200 ms deadline shows that leaving the queue
        // stops it from firing.
        Thread.sleep(300)
        assertFalse(early)

        // With the queue idle the watchdog ends
        for (watchdog in Thread.getAllStackTraces().keys.filterIsInstance<TimeoutWatchdog>()) {
            watchdog.join(5000)
            assertFalse(watchdog.isAlive)
        }
        // After an empty queue lasts a full idle wait of one second, the test expects every
        // watchdog thread to end and the shared head to be cleared.
        assertNull(AsyncTimeout.getHead())
    }

    @Test
    fun base64AlphabetAndLogger() {
        // Pins the standard alphabet constant and the name of the shared logger.
        assertArrayEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toByteArray(), Base64.STANDARD_ALPHABET)
        assertEquals("okio.Okio", OkioLog.logger.name)
    }
}
