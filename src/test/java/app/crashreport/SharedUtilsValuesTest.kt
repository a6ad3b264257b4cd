/*
 * Tests SharedUtils' value helpers on plain JVM data. It covers byte prefix, XOR and
 * concatenation, and index and null checks with their exact messages. It also covers deepEquals
 * and deepHashCode on nested arrays, maps and floating values, stream copying and quiet closing,
 * coroutine context joining, and small conversions and formatting. Every case calls a static
 * helper and compares its result or the exception it throws, so a changed message or rule shows up
 * here as a failure.
 */
package app.crashreport

import app.streams.InputSource
import app.streams.OutputSink
import com.google.crypto.tink.shaded.protobuf.ByteString
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedUtilsValuesTest {
    /**
     * Builds a ByteArray from int literals, truncating each to a byte, so values such as 0x80 need
     * no casts.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    @Test
    fun byteHelpers() {
        // An empty prefix matches any array; a null prefix, or one longer than the array, does
        // not.
        assertTrue(SharedUtils.startsWith(bytes(1, 2, 3), bytes(1, 2)))
        assertTrue(SharedUtils.startsWith(bytes(1), bytes()))
        assertFalse(SharedUtils.startsWith(bytes(1), null))
        assertFalse(SharedUtils.startsWith(bytes(1), bytes(1, 2)))

        // XOR runs position by position: 1 xor 2 is 3, and 2 xor 2 is 0.
        assertArrayEquals(bytes(3, 0), SharedUtils.xorArrays(bytes(1, 2), bytes(2, 2)))
        // xorBytes works on length bytes from each offset: 5 at offset 1 xor 3 at offset 0 gives
        // 6.
        assertArrayEquals(bytes(6), SharedUtils.xorBytes(bytes(0, 5), 1, bytes(3, 9), 0, 1))
        val result = ByteBuffer.allocate(2)
        // Buffers are combined over the given length into result: 1 xor 3 is 2, and 2 xor 3 is 1.
        SharedUtils.xorBuffers(result, ByteBuffer.wrap(bytes(1, 2)), ByteBuffer.wrap(bytes(3, 3)), 2)
        assertArrayEquals(bytes(2, 1), result.array())
        // Unequal lengths, a range running past an array, and a result buffer smaller than the
        // length are all rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { SharedUtils.xorArrays(bytes(1), bytes()) }
        assertThrows(IllegalArgumentException::class.java) { SharedUtils.xorBytes(bytes(1), 1, bytes(1), 0, 1) }
        assertThrows(IllegalArgumentException::class.java) {
            SharedUtils.xorBuffers(ByteBuffer.allocate(1), ByteBuffer.allocate(2), ByteBuffer.allocate(2), 2)
        }

        assertArrayEquals(bytes(1, 2, 3), SharedUtils.concatBytes(bytes(1), bytes(), bytes(2, 3)))
        // Newline and single quote come out as backslash escapes and other nonprinting bytes as
        // three-digit octal, so 0x80 becomes \200 and 1 becomes \001.
        assertEquals("a\\n\\'\\200\\001", SharedUtils.escapeBytes(ByteString.copyFrom(bytes('a'.code, 10, 39, 0x80, 1))))
    }

    @Test
    fun indexChecksNameTheFirstBadBound() {
        SharedUtils.checkIndex(0, 1)
        SharedUtils.checkFromToIndex(1, 2, 5)
        SharedUtils.requireNonNull(1, "unused")
        // Each case breaks exactly one bound, and its message quotes the values involved in that
        // bound.
        val outOfBounds = mapOf<() -> Unit, String>(
            { SharedUtils.checkIndex(-1, 1) } to "index (-1) must not be negative",
            { SharedUtils.checkIndex(2, 2) } to "index (2) must be less than size (2)",
            { SharedUtils.checkFromToIndex(-1, 2, 5) } to "start index (-1) must not be negative",
            { SharedUtils.checkFromToIndex(1, 6, 5) } to "end index (6) must not be greater than size (5)",
            { SharedUtils.checkFromToIndex(3, 2, 5) } to "end index (2) must not be less than start index (3)",
        )
        for ((check, message) in outOfBounds) {
            assertEquals(message, assertThrows(IndexOutOfBoundsException::class.java) { check() }.message)
        }
        // A negative size raises IllegalArgumentException rather than an index error, and
        // badCheckIndexMessage reports it that way even when the index is also out of range.
        assertEquals("negative size: -1",
            assertThrows(IllegalArgumentException::class.java) { SharedUtils.checkIndex(0, -1) }.message)
        assertEquals("negative size: -2",
            assertThrows(IllegalArgumentException::class.java) { SharedUtils.badCheckIndexMessage(3, -2, "x") }.message)
        assertEquals("boom", assertThrows(NullPointerException::class.java) { SharedUtils.requireNonNull(null, "boom") }.message)
    }

    @Test
    fun deepEqualsAndDeepHashCodeAgree() {
        // A NaN whose bits differ from Double.NaN's, to show NaNs compare equal whatever their
        // bits.
        val otherNaN = Double.fromBits(0x7ff8000000000001)
        // Each pair must be deepEquals and share a deepHashCode. Signed zeros count as equal, and
        // so do NaNs with different bits. Arrays compare by contents even as map keys, map values
        // or list elements.
        for ((a, b) in listOf<Pair<Any, Any>>(
            -0.0 to 0.0,
            Double.NaN to otherNaN,
            -0.0f to 0.0f,
            floatArrayOf(-0.0f, Float.NaN) to floatArrayOf(0.0f, Float.NaN),
            mapOf(bytes(1) to doubleArrayOf(-0.0, Double.NaN)) to mapOf(bytes(1) to doubleArrayOf(0.0, otherNaN)),
            listOf(arrayOf(intArrayOf(1), longArrayOf(2))) to listOf(arrayOf(intArrayOf(1), longArrayOf(2))),
        )) {
            assertTrue("$a", SharedUtils.deepEquals(a, b))
            assertEquals("$a", SharedUtils.deepHashCode(a), SharedUtils.deepHashCode(b))
        }
        // Kind still matters: a list is not an array, an int array is not a long array holding the
        // same value, and maps differ when one value does.
        assertFalse(SharedUtils.deepEquals(listOf(1), arrayOf(1)))
        assertFalse(SharedUtils.deepEquals(intArrayOf(1), longArrayOf(1)))
        assertFalse(SharedUtils.deepEquals(mapOf(1 to 2), mapOf(1 to 3)))
        assertTrue(SharedUtils.doubleEquals(Double.NaN, Double.NaN))
        assertFalse(SharedUtils.floatEquals(1.0f, 2.0f))
    }

    @Test
    fun streamsCopyExactlyAndCloseQuietly() {
        val data = ByteArray(10000) { it.toByte() }
        val copied = ByteArrayOutputStream()
        SharedUtils.copyStream(ByteArrayInputStream(data), copied)
        assertArrayEquals(data, copied.toByteArray())

        val input = ByteArrayInputStream(data)
        val output = ByteArrayOutputStream()
        val source = InputSource { buffer, offset, length -> input.read(buffer, offset, length) }
        val sink = OutputSink { buffer, offset, length -> output.write(buffer, offset, length) }
        // copyExactly copies exactly the count asked. After 9000 of the 10000 bytes only 1000
        // remain, so asking for 1001 reaches end of input and throws IOException.
        SharedUtils.copyExactly(source, sink, 9000)
        assertArrayEquals(data.copyOf(9000), output.toByteArray())
        assertThrows(IOException::class.java) { SharedUtils.copyExactly(source, sink, 1001) }

        // closeQuietly accepts null and swallows an IOException from close, but other exceptions
        // still propagate.
        SharedUtils.closeQuietly(null)
        SharedUtils.closeQuietly(Closeable { throw IOException("ignored") })
        assertThrows(IllegalStateException::class.java) {
            SharedUtils.closeQuietly(Closeable { throw IllegalStateException("passes") })
        }
    }

    /**
     * Two context elements with distinct keys, so joining keeps both and removing one key leaves
     * the other.
     */
    class Name(val name: String) : AbstractCoroutineContextElement(Name) {
        companion object Key : CoroutineContext.Key<Name>
    }

    class Id(val id: Int) : AbstractCoroutineContextElement(Id) {
        companion object Key : CoroutineContext.Key<Id>
    }

    @Test
    fun contextsJoinAndLoseKeys() {
        val name = Name("worker")
        val joined = SharedUtils.addContext(name, Id(7))
        assertEquals("worker", joined[Name]?.name)
        assertEquals(7, joined[Id]?.id)
        // minusKey on a single element gives EmptyCoroutineContext when the key matches, and the
        // element itself when it does not.
        assertSame(EmptyCoroutineContext, SharedUtils.minusKey(name, Name))
        assertSame(name, SharedUtils.minusKey(name, Id))
    }

    @Test
    fun conversionsAndFormatting() {
        // bitToIndex takes a value with one set bit and gives that bit's position: 1 gives 0 and
        // 512 gives 9. Zero, 3 (two bits set) and 1024 are rejected.
        assertEquals(0, SharedUtils.bitToIndex(1))
        assertEquals(9, SharedUtils.bitToIndex(512))
        for (bad in intArrayOf(0, 3, 1024)) {
            assertThrows(IllegalArgumentException::class.java) { SharedUtils.bitToIndex(bad) }
        }
        // interleave takes characters alternately, starting with the first string. The first
        // string must be as long as the second or one longer, so ace and bd give abcde.
        assertEquals("abcde", SharedUtils.interleave("ace", "bd"))
        assertEquals("abab", SharedUtils.interleave("aa", "bb"))
        assertThrows(IllegalArgumentException::class.java) { SharedUtils.interleave("a", "bc") }
        assertThrows(IllegalArgumentException::class.java) { SharedUtils.interleave("ace", "b") }
        // toLong widens Int and Long and gives null for other types such as Short. toLongArray
        // converts an IntArray, returns a LongArray as the same instance, and gives null for
        // anything else.
        assertEquals(3L, SharedUtils.toLong(3))
        assertEquals(3L, SharedUtils.toLong(3L))
        assertNull(SharedUtils.toLong(3.toShort()))
        assertArrayEquals(longArrayOf(1, 2), SharedUtils.toLongArray(intArrayOf(1, 2)))
        val longs = longArrayOf(4)
        assertSame(longs, SharedUtils.toLongArray(longs))
        assertNull(SharedUtils.toLongArray("12"))
        assertEquals("body value: 5", SharedUtils.formatValue(5, "body"))

        val error = IllegalStateException("first")
        val suppressed = RuntimeException("second")
        // Adding a throwable to itself is ignored, so only the distinct one ends up among the
        // suppressed.
        SharedUtils.addSuppressed(error, suppressed)
        SharedUtils.addSuppressed(error, error)
        assertArrayEquals(arrayOf<Throwable>(suppressed), error.suppressed)
    }
}
