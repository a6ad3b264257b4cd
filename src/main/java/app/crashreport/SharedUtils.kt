/*
 * Collects static helpers for crash reporting and client setup: byte-array and buffer operations,
 * index and null checks, stream copying, deep equality and hashing for nested arrays and
 * collections, package and permission queries, component construction and notification delegation
 * setup. The abstract class only routes buildClientFromCallbacks into buildClient, which
 * subclasses must override or it throws. None of the companion methods read or write the
 * companion's three fields. getAppInfo returns a map with packageName, versionName and versionCode
 * keys, the same keys writeNativeCrashReport reads from its payload, so its result can be passed
 * straight in. deepEquals and deepHashCode both treat -0.0 and 0.0 as equal and all NaNs as equal,
 * so equal values always hash alike.
 */
package app.crashreport

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import android.support.v4.media.session.a_2
import android.util.Log

import app.api.ApiClient
import app.api.ConnectionCallbacks
import app.api.ConnectionFailedListener
import app.apiinternal.CallbackBridge
import app.client.ClientSettings
import app.compat.PackageFlags
import app.component.Component
import app.component.Dependency
import app.component.QualifiedType
import app.components.ContextExtractor
import app.components.InstanceFactory
import app.errors.PluginError
import app.factories.ExtractorFactory
import app.helpers.Helpers
import app.library.LibraryInfo
import app.notification.DelegationSetupTask
import app.platform.JsonFileFilter
import app.reflection.SuppressedMethod
import app.sdkinfo.SdkVersion
import app.streams.InputSource
import app.streams.OutputSink
import app.tasks.CompletionSource

import com.google.common.base.Strings
import com.google.crypto.tink.shaded.protobuf.ByteString

import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.PrintWriter
import java.io.Serializable
import java.io.StringWriter
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashSet
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.min
import kotlin.reflect.KClass

import org.json.JSONException
import org.json.JSONObject

abstract class SharedUtils {

    /**
     * Casts both listeners to CallbackBridge before delegating, so any listener that is not a
     * CallbackBridge fails here with a ClassCastException instead of reaching buildClient.
     */
    open fun buildClientFromCallbacks(
        context: Context,
        looper: Looper,
        settings: ClientSettings,
        o: Any?,
        callbacks: ConnectionCallbacks,
        failedListener: ConnectionFailedListener
    ): ApiClient = buildClient(
        context,
        looper,
        settings,
        o,
        callbacks as CallbackBridge,
        failedListener as CallbackBridge
    )

    /**
     * The default body always throws, so a subclass must override this (or
     * buildClientFromCallbacks) before either entry point can return a client.
     */
    open fun buildClient(
        context: Context,
        looper: Looper,
        settings: ClientSettings,
        o: Any?,
        callbacks: CallbackBridge,
        failedListener: CallbackBridge
    ): ApiClient {
        throw UnsupportedOperationException("buildClient must be implemented")
    }

    abstract fun withKey(key: String, transform: (Any?) -> Any?): SharedUtils

    abstract fun createValue(): Any?

    companion object {
        // Volatile makes a write from one thread visible to reads on other threads without
        // locking.
        @Volatile
        @JvmField
        var initialized: Boolean = false

        @JvmField
        var reflectedClass: Class<*>? = null

        @JvmField
        var reflectedMethod: Method? = null

        @JvmStatic
        fun addContext(value: CoroutineContext.Element, element: CoroutineContext): CoroutineContext {
            // Delegates entirely to Helpers.plusContext; the order of value and element is passed
            // through unchanged.
            return Helpers.plusContext(value, element)
        }

        /*
         * checks whether the [byte array][data] starts with the given [prefix]
         */
        @JvmStatic
        fun startsWith(data: ByteArray, prefix: ByteArray?): Boolean {
            // A null prefix or one longer than data is a mismatch; an empty prefix skips the loop
            // and matches any array, e.g. data [1,2,3] with prefix [] returns true.
            if (prefix == null || data.size < prefix.size) return false
            for (i in prefix.indices) {
                if (data[i] != prefix[i]) return false
            }
            return true
        }

        /**
         * Runs [guard] and logs [onError] when it returns false or a reflective lookup fails.
         */
        @JvmStatic
        fun checkReflectionAccess(onError: String?, guard: () -> Boolean): Boolean {
            // Only ClassNotFoundException and NoSuchMethodException are caught and turned into
            // false; any other exception from guard propagates to the caller.
            return try {
                val accessible = guard()
                if (!accessible && onError != null) {
                    // Nothing is logged when the guard fails and onError is null, whereas the
                    // catch branches log even then, with an empty message.
                    Log.e("ReflectionGuard", onError)
                }
                accessible
            } catch (e: ClassNotFoundException) {
                Log.e("ReflectionGuard", "ClassNotFound: ${onError ?: ""}")
                false
            } catch (e: NoSuchMethodException) {
                Log.e("ReflectionGuard", "NoSuchMethod: ${onError ?: ""}")
                false
            }
        }

        /**
         * Describes a given [Exception] as error parameters.
         *
         * Returned list contains 3 parameters:
         * - string form of the exception
         * - type of the exception (simple class name)
         * - additional exception details (cause and stacktrace)
         */
        @JvmStatic
        fun describeException(e: Exception): ArrayList<String> {
            // Entries are always in the fixed order string form, simple class name, then cause
            // plus full stack trace, so callers can read them by position.
            val errorList = ArrayList<String>(3)
            errorList.add(e.toString())
            errorList.add(e.javaClass.simpleName)
            errorList.add("Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))
            return errorList
        }

        // Same three-slot layout as describeException, but accepts any Throwable and gives
        // PluginError special handling.
        @JvmStatic
        fun describeThrowable(t: Throwable): ArrayList<Any?> {
            val errorList = ArrayList<Any?>(3)
            // For a PluginError the slots carry its own code and message, and the details slot is
            // null instead of a stack trace.
            if (t is PluginError) {
                errorList.add(t.code)
                errorList.add(t.message)
                errorList.add(null)
            } else {
                errorList.add(t.toString())
                errorList.add(t.javaClass.simpleName)
                errorList.add("Cause: " + t.cause + ", Stacktrace: " + Log.getStackTraceString(t))
            }
            return errorList
        }

        /**
         * Writes a native crash report as JSON, keeping at most 20 reports in the directory.
         */
        @JvmStatic
        @Throws(IOException::class, JSONException::class)
        fun writeNativeCrashReport(
            context: Context,
            payload: Map<String, Any?>,
            thread: Thread,
            throwable: Throwable
        ) {
            // Reports live under the app's private files directory; if the directory is missing
            // and cannot be created, the report is dropped without an error.
            val dir = File(context.filesDir, "crash_reports/native")
            if (!dir.isDirectory && !dir.mkdirs()) return
            dir
                .listFiles(JsonFileFilter())
                ?.sortedBy { it.name }
                .orEmpty()
                .let { existing ->
                    val overflow = existing.size - 19
                    // Keeps at most 19 existing reports so that the new one makes 20; because
                    // names start with a zero-padded timestamp, name order is age order and the
                    // oldest go first, e.g. 23 files give overflow 4, deleting the first four.
                    if (overflow > 0) existing.take(overflow).forEach { it.delete() }
                }

            val id = UUID.randomUUID().toString()
            val capturedAt = System.currentTimeMillis()
            // The session file is read only when it exists and is under 4096 bytes; any read or
            // JSON parse failure becomes null, and user and tenant ids are then written as JSON
            // null.
            val session = runCatching {
                val f = File(context.filesDir, "crash_reports/session.json")
                if (f.isFile && f.length() < 4096) JSONObject(f.readText()) else null
            }.getOrNull()

            // Without a message, fall back to the message of the deepest cause (at most 20 levels)
            val message = throwable.message ?: run {
                // Walks to the deepest cause, stopping at a self-referencing cause or after 20
                // steps; the result is that cause's message, not the first non-null one, so a
                // deepest cause without a message gives an empty string.
                var root = throwable
                var depth = 0
                while (root.cause != null && root.cause !== root && depth < 20) {
                    root = root.cause!!
                    depth++
                }
                root.message ?: ""
            }
            // printStackTrace includes the cause chain; the writer is closed by use before its
            // text is taken.
            val stack = StringWriter().also { sw ->
                PrintWriter(sw).use { pw ->
                    throwable.printStackTrace(pw)
                }
            }.toString()

            // Text fields are truncated (type 200, message 4000, stack 60000 characters), and
            // values missing from the payload fall back to the context's package name, version
            // name 0.0.0 and version code 0.
            val json = JSONObject()
                .put("id", id)
                .put("platform", "android")
                .put("package_name", payload["packageName"] ?: context.packageName)
                .put("source", "native")
                .put("fatal", true)
                .put("exception_type", throwable.javaClass.name.take(200))
                .put("message", message.take(4000))
                .put("stack_trace", stack.take(60000))
                .put(
                    "occurred_at",
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                        .apply { timeZone = TimeZone.getTimeZone("UTC") }
                        .format(Date(capturedAt))
                )
                .put("app_version_name", payload["versionName"] ?: "0.0.0")
                .put("app_version_code", payload["versionCode"] ?: 0)
                .put("os_version", Build.VERSION.RELEASE ?: JSONObject.NULL)
                .put("sdk_int", Build.VERSION.SDK_INT)
                .put("device_manufacturer", Build.MANUFACTURER ?: JSONObject.NULL)
                .put("device_model", Build.MODEL ?: JSONObject.NULL)
                .put("user_id", session?.optString("user_id")?.takeIf { it.isNotEmpty() && it != "null" } ?: JSONObject.NULL)
                .put("tenant_id", session?.optString("tenant_id")?.takeIf { it.isNotEmpty() && it != "null" } ?: JSONObject.NULL)
                .put("context", JSONObject().put("thread", thread.name.take(200)))

            // The timestamp is zero-padded to 15 digits so names sort chronologically, e.g.
            // capturedAt 42 gives 000000000000042_<id>.json.
            val name = "${capturedAt.toString().padStart(15, '0')}_$id.json"
            // Writing to a .tmp file first and renaming means the final .json name only appears on
            // a fully written file.
            val tmp = File(dir, "$name.tmp")
            tmp.writeText(json.toString(), Charsets.UTF_8)
            // If the rename fails the temporary file is removed and this report is lost; no
            // exception signals it.
            if (!tmp.renameTo(File(dir, name))) {
                tmp.delete()
            }
        }

        @JvmStatic
        fun xorBuffers(result: ByteBuffer, x: ByteBuffer, y: ByteBuffer, length: Int) {
            // Checks remaining bytes rather than capacity, so only the region from each buffer's
            // current position counts.
            if (length < 0 ||
                x.remaining() < length ||
                y.remaining() < length ||
                result.remaining() < length
            ) {
                throw IllegalArgumentException(
                    "That combination of buffers, offsets and length to xor "
                        + "result in out-of-bond accesses."
                )
            }
            // Relative get and put advance the position of all three buffers by length bytes.
            for (i in 0 until length) {
                result.put((x.get().toInt() xor y.get().toInt()).toByte())
            }
        }

        @JvmStatic
        fun xorBytes(x: ByteArray, xOffset: Int, y: ByteArray, yOffset: Int, length: Int): ByteArray {
            // Written as size minus length to avoid the integer overflow that offset plus length
            // could cause.
            if (length < 0 || x.size - length < xOffset || y.size - length < yOffset) {
                throw IllegalArgumentException(
                    "That combination of buffers, offsets and length to xor "
                        + "result in out-of-bond accesses."
                )
            }
            // The output is always a new array of exactly length bytes, e.g. x [1,2,3] and y
            // [3,2,1] give [2,0,2].
            val result = ByteArray(length)
            for (i in 0 until length) {
                result[i] = (x[i + xOffset].toInt() xor y[i + yOffset].toInt()).toByte()
            }
            return result
        }

        @JvmStatic
        fun xorArrays(x: ByteArray, y: ByteArray): ByteArray {
            if (x.size != y.size) {
                throw IllegalArgumentException("The lengths of x and y should match.")
            }
            // Requires equal sizes, so the whole of both arrays is combined from offset 0.
            return xorBytes(x, 0, y, 0, x.size)
        }

        @JvmStatic
        fun checkIndex(index: Int, size: Int) {
            // Valid indexes are 0 through size minus 1, e.g. index 3 with size 3 fails with "index
            // (3) must be less than size (3)".
            if (index < 0 || index >= size) {
                throw IndexOutOfBoundsException(
                    when {
                        index < 0 -> Strings.lenientFormat(
                            "%s (%s) must not be negative",
                            "index",
                            index
                        )

                        // Reached only for a non-negative index with a negative size, and then an
                        // IllegalArgumentException is thrown in place of the
                        // IndexOutOfBoundsException.
                        size < 0 -> throw IllegalArgumentException("negative size: $size")
                        else -> Strings.lenientFormat(
                            "%s (%s) must be less than size (%s)",
                            "index",
                            index,
                            size
                        )
                    }
                )
            }
        }

        /**
         * Ensures that {@code start} and {@code end} specify a valid <i>sublist</i>
         * of a list, array, or string which is of length {@code size}.
         *
         * @throws IndexOutOfBoundsException if {@code start} is negative, {@code end}
         * is greater than {@code size}, or {@code start} is greater than {@code end}
         */
        @JvmStatic
        fun checkFromToIndex(start: Int, end: Int, size: Int) {
            // Accepts an empty range where start equals end, including start = end = size.
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start < 0 || start > size) {
                        badCheckIndexMessage(start, size, "start index")
                    } else if (end < 0 || end > size) {
                        badCheckIndexMessage(end, size, "end index")
                    } else {
                        Strings.lenientFormat("end index (%s) must not be less than start index (%s)", end, start)
                    }
                )
            }
        }

        @JvmStatic
        fun badCheckIndexMessage(index: Int, size: Int, desc: String): String {
            return when {
                index < 0 -> {
                    Strings.lenientFormat("%s (%s) must not be negative", desc, index)
                }

                size < 0 -> {
                    throw IllegalArgumentException("negative size: $size")
                }

                else -> {
                    Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size)
                }
            }
        }

        @JvmStatic
        fun addSuppressed(t: Throwable, suppressed: Throwable) {
            // Throwable.addSuppressed rejects adding an exception to itself, so the same-object
            // case is skipped.
            if (t !== suppressed) {
                val apiLevel: Int? = SdkVersion.apiLevel
                // Below KITKAT the call goes through the reflective
                // SuppressedMethod.addSuppressed, and nothing happens if it is null; an unknown
                // API level (null) takes the direct call.
                if (apiLevel != null && apiLevel < Build.VERSION_CODES.KITKAT) {
                    val m: Method? = SuppressedMethod.addSuppressed
                    m?.invoke(t, suppressed)
                } else {
                    t.addSuppressed(suppressed)
                }
            }
        }

        /**
         * Throws a [NullPointerException] with the given message if the parameter is
         * null, otherwise ignores its input.
         */
        @JvmStatic
        fun requireNonNull(parameter: Any?, message: String) {
            if (parameter == null) {
                throw NullPointerException(message)
            }
        }

        /**
         * Silently closes this stream.
         */
        @JvmStatic
        fun closeQuietly(c: Closeable?) {
            // Only checked exceptions are swallowed; a RuntimeException thrown by close is
            // rethrown to the caller.
            if (c != null) {
                try {
                    c.close()
                } catch (e: RuntimeException) {
                    throw e
                } catch (ignored: Exception) {
                    // Ignore all other exceptions, continue silently
                }
            }
        }

        @JvmStatic
        @Throws(GeneralSecurityException::class)
        fun concatBytes(vararg values: ByteArray): ByteArray {
            var length = 0
            for (value in values) {
                // The sum is checked before each addition, so a total above Int.MAX_VALUE throws
                // instead of wrapping to a negative size.
                if (length > Int.MAX_VALUE - value.size) {
                    throw GeneralSecurityException("exceeded size limit")
                }
                length += value.size
            }
            val result = ByteArray(length)
            var pos = 0
            for (value in values) {
                // Arrays are copied in argument order, each starting where the previous one ended.
                System.arraycopy(value, 0, result, pos, value.size)
                pos += value.size
            }
            return result
        }

        /**
         * Returns [value] as a [LongArray] if it is an [IntArray] (widened) or a
         * [LongArray], otherwise null.
         */
        @JvmStatic
        fun toLongArray(value: Serializable): LongArray? {
            return when (value) {
                is IntArray -> {
                    // Each element is widened into a new LongArray, whereas a LongArray input is
                    // returned as the same instance, not copied.
                    LongArray(value.size) { value[it].toLong() }
                }

                is LongArray -> value
                else -> null
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun copyStream(input: InputStream, output: OutputStream) {
            // Reads in 8192-byte chunks until end of stream; neither stream is closed or flushed
            // here.
            val buffer = ByteArray(8192)
            var length: Int
            while (input.read(buffer).also { length = it } != -1) {
                output.write(buffer, 0, length)
            }
        }

        /**
         * Copies the requested amount of bytes from an inputstream to an outputstream.
         *
         * Copies [numBytes] succeeding bytes. It requires input to have the required amount of bytes.
         *
         * @param inputStream Source stream that will be copied from.
         * @param outputStream Target stream that will be copied to.
         * @param numBytes Number of bytes that will be copied.
         * @throws IOException Exception thrown during input stream validation or reading.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun copyExactly(
            inputStream: InputSource,
            outputStream: OutputSink,
            numBytes: Int
        ) {
            val buffer = ByteArray(8 * 1024)
            var readBytes = 0

            // Each read must return exactly the requested count; a short read throws even if more
            // data would follow, e.g. numBytes 20000 reads 8192, 8192, then 3616.
            while (readBytes < numBytes) {
                val currentRead = min(numBytes - readBytes, buffer.size)
                val returnCode = inputStream.read(buffer, 0, currentRead)

                if (returnCode != currentRead) {
                    throw IOException(
                        "Failed to copy the given amount of bytes from the input" +
                            "stream to the output stream."
                    )
                }
                readBytes += returnCode
                outputStream.write(buffer, 0, returnCode)
            }
        }

        @JvmStatic
        fun createComponent(
            libraryName: String,
            version: String
        ): Component {
            // The component provides only the LibraryInfo type, has no dependencies and publishes
            // no events; the sets are copied into new HashSets when passed in.
            val libraryInfo = LibraryInfo(libraryName, version)
            val providedTypes = HashSet<QualifiedType>()
            val dependencies = HashSet<Dependency>()
            val publishedEvents = HashSet<Class<*>>()
            providedTypes.add(QualifiedType.of(LibraryInfo::class.java))
            return Component(
                null,
                HashSet(providedTypes),
                HashSet(dependencies),
                0,
                1,
                InstanceFactory(11, libraryInfo), publishedEvents
            )
        }

        @JvmStatic
        fun formatValue(value: Any, location: String): String {
            // Produces text such as "header value: 5" for location header and value 5.
            return "$location value: $value"
        }

        /**
         * Returns `true` if the objects have identical contents, comparing arrays, lists and maps deeply.
         */
        @JvmStatic
        fun deepEquals(o1: Any?, o2: Any?): Boolean {
            // Reference equality short-circuits first, so two nulls or the same object are equal
            // without inspecting contents.
            if (o1 === o2) {
                return true
            }

            if (o1 == null || o2 == null) {
                return false
            }

            if (o1 is ByteArray && o2 is ByteArray) {
                return o1.contentEquals(o2)
            }
            if (o1 is IntArray && o2 is IntArray) {
                return o1.contentEquals(o2)
            }
            if (o1 is LongArray && o2 is LongArray) {
                return o1.contentEquals(o2)
            }
            if (o1 is DoubleArray && o2 is DoubleArray) {
                // Double and float arrays compare element-wise through doubleEquals and
                // floatEquals, so NaN matches NaN and -0.0 matches 0.0, unlike contentEquals.
                return if (o1.size == o2.size) {
                    o1.indices.all { doubleEquals(o1[it], o2[it]) }
                } else {
                    false
                }
            }
            if (o1 is FloatArray && o2 is FloatArray) {
                return if (o1.size == o2.size) {
                    o1.indices.all { floatEquals(o1[it], o2[it]) }
                } else {
                    false
                }
            }
            // Object arrays and lists recurse into each element, so nested arrays inside them
            // compare by content.
            if (o1 is Array<*> && o2 is Array<*>) {
                if (o1.size != o2.size) return false
                return (o1 zip o2).all { (e1, e2) -> deepEquals(e1, e2) }
            }

            if (o1 is List<*> && o2 is List<*>) {
                if (o1.size != o2.size) return false
                return o1.zip(o2).all { (e1, e2) -> deepEquals(e1, e2) }
            }

            if (o1 is Map<*, *> && o2 is Map<*, *>) {
                // Each key is found by a linear deepEquals search rather than by hash lookup, so
                // keys that are arrays still match by content, at quadratic cost.
                if (o1.size != o2.size) return false

                return o1.entries.all { (key, value) ->
                    val matchedEntry = o2.entries.find { (k, _) -> deepEquals(key, k) }

                    matchedEntry != null && deepEquals(value, matchedEntry.value)
                }
            }

            if (o1 is Double && o2 is Double) {
                return doubleEquals(o1, o2)
            }

            if (o1 is Float && o2 is Float) {
                return floatEquals(o1, o2)
            }

            // Any other pair, including an array against a list with the same elements, falls back
            // to ordinary equals.
            return o1 == o2
        }

        /**
         * Returns a hash code based on the contents of the given array. If the array contains other arrays
         * as elements, the hash code is based on their contents and so on, ad infinitum.
         */
        @JvmStatic
        fun deepHashCode(o: Any?): Int {
            if (o == null) {
                return 0
            }
            if (o is ByteArray) {
                return o.contentHashCode()
            }
            if (o is IntArray) {
                return o.contentHashCode()
            }
            if (o is LongArray) {
                return o.contentHashCode()
            }
            if (o is DoubleArray) {
                // Negative zero is folded into 0.0 and toBits gives every NaN the same bits,
                // matching doubleEquals so equal arrays hash alike.
                return o.fold(1) { acc, value ->
                    val normalizedValue = if (value == 0.0) 0.0 else value
                    31 * acc + normalizedValue.toBits().hashCode()
                }
            }
            if (o is FloatArray) {
                return o.fold(1) { acc, value ->
                    val normalizedValue = if (value == 0.0f) 0.0f else value
                    31 * acc + normalizedValue.toBits()
                }
            }
            if (o is Array<*>) {
                // Uses the same 31-multiplier fold as lists, so an array and a list with the same
                // elements produce the same hash.
                return o.fold(1) { acc, element ->
                    31 * acc + deepHashCode(element)
                }
            }
            if (o is List<*>) {
                return o.fold(1) { acc, element ->
                    31 * acc + deepHashCode(element)
                }
            }
            if (o is Map<*, *>) {
                // Entry hashes are summed, so the result does not depend on iteration order; each
                // entry contributes key hash times 31, xor value hash.
                return o.entries.fold(0) { acc, x ->
                    acc + (deepHashCode(x.key) * 31 xor deepHashCode(x.value))
                }
            }
            if (o is Double) {
                // Scalar doubles and floats get the same zero and NaN normalization as their
                // arrays, keeping them consistent with deepEquals.
                val normalizedValue = if (o == 0.0) 0.0 else o
                return normalizedValue.toBits().hashCode()
            }
            if (o is Float) {
                val normalizedValue = if (o == 0.0f) 0.0f else o
                return normalizedValue.toBits()
            }
            return o.hashCode()
        }

        @JvmStatic
        fun Method.returnsType(kcls: KClass<*>): Boolean {
            // Compares the exact return class, so a subtype or a boxed type counterpart does not
            // match.
            return this.returnType == kcls.java
        }

        @JvmStatic
        fun doubleEquals(x: Double, y: Double): Boolean {
            fun normalize(value: Double) = if (value == 0.0) 0.0 else value
            // Normalizing maps -0.0 to 0.0, and the NaN test is needed because NaN never equals
            // itself under ==.
            return normalize(x) == normalize(y) || x.isNaN() && y.isNaN()
        }

        @JvmStatic
        fun escapeBytes(input: ByteString): String {
            val builder = StringBuilder(input.size())
            for (i in 0 until input.size()) {
                val b = input.byteAt(i)
                // Control and quote bytes get their backslash escape; printable ASCII is copied;
                // every other byte, including negative ones, becomes a three-digit octal escape,
                // e.g. bytes 'a', 10, 0xFF give a\n\377.
                when (val c = b.toInt()) {
                    7 -> builder.append("\\a")
                    8 -> builder.append("\\b")
                    12 -> builder.append("\\f")
                    10 -> builder.append("\\n")
                    13 -> builder.append("\\r")
                    9 -> builder.append("\\t")
                    11 -> builder.append("\\v")
                    39 -> builder.append("\\'")
                    34 -> builder.append("\\\"")
                    92 -> builder.append("\\\\")
                    else -> if (c >= 0x20 && c <= 0x7e) {
                        builder.append(c.toChar())
                    } else {
                        builder.append('\\')
                        // For a negative byte the int is sign-extended, and masking each digit to
                        // 2 or 3 bits keeps the output to the low eight bits.
                        builder.append(((c ushr 6) and 0x3).toChar() + '0'.code)
                        builder.append(((c ushr 3) and 0x7).toChar() + '0'.code)
                        builder.append((c and 0x7).toChar() + '0'.code)
                    }
                }
            }
            return builder.toString()
        }

        @JvmStatic
        fun floatEquals(x: Float, y: Float): Boolean {
            fun normalize(value: Float) = if (value == 0.0f) 0.0f else value
            // Same rule as doubleEquals for floats: zeros of either sign and all NaNs compare
            // equal.
            return normalize(x) == normalize(y) || x.isNaN() && y.isNaN()
        }

        @JvmStatic
        fun createContextComponent(
            libraryName: String,
            extractor: ContextExtractor
        ): Component {
            // The interfaces array is empty, so the loop that follows adds nothing and the
            // component provides only LibraryInfo.
            val interfaces = arrayOf<Class<*>>()
            val providedTypes = HashSet<QualifiedType>()
            val dependencies = HashSet<Dependency>()
            val publishedEvents = HashSet<Class<*>>()
            providedTypes.add(QualifiedType.of(LibraryInfo::class.java))
            for (type in interfaces) {
                requireNonNull(type, "Null interface")
                providedTypes.add(QualifiedType.of(type))
            }
            val contextDependency = Dependency.of(Context::class.java)
            // A component may not both provide and depend on Context; the check runs before the
            // dependency is added.
            if (providedTypes.contains(contextDependency.type)) {
                throw IllegalArgumentException("Components are not allowed to depend on interfaces they themselves provide.")
            }
            dependencies.add(contextDependency)
            return Component(
                null,
                HashSet(providedTypes),
                HashSet(dependencies),
                0,
                1,
                ExtractorFactory(8, libraryName, extractor), publishedEvents
            )
        }

        // Checks whether the app's manifest requests the permission, not whether it has been
        // granted at runtime.
        @JvmStatic
        fun hasPermission(context: Context, permission: String): Boolean {
            try {
                val packageManager = context.packageManager
                val packageName = context.packageName
                // The flags argument is chosen by SDK level, TIRAMISU and later going through
                // PackageFlags.permissions().
                val packageInfo: PackageInfo =
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
                    } else {
                        packageManager.getPackageInfo(packageName, PackageFlags.permissions())
                    }
                val requestedPermissions: Array<String>? = packageInfo.requestedPermissions
                if (requestedPermissions != null) {
                    for (requested in requestedPermissions) {
                        if (requested == permission) {
                            return true
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception during the lookup is printed and treated as the permission being
                // absent, so the method never throws.
                e.printStackTrace()
            }
            return false
        }

        @JvmStatic
        @Throws(PackageManager.NameNotFoundException::class)
        fun getAppInfo(context: Context): Map<String, Any?> {
            val pm = context.packageManager
            val info: PackageInfo =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    pm.getPackageInfo(context.packageName, PackageFlags.defaultFlags())
                } else {
                    @Suppress("DEPRECATION")
                    pm.getPackageInfo(context.packageName, 0)
                }
            // From P onward the full long version code is used; older releases widen the int
            // versionCode.
            val versionCode =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else @Suppress("DEPRECATION") info.versionCode.toLong()
            return mapOf(
                "packageName" to context.packageName,
                "versionName" to (info.versionName ?: "0.0.0"),
                "versionCode" to versionCode
            )
        }

        /**
         * Converts a single-bit type flag to its bit index.
         *
         * @param type a type flag with exactly one bit set, from 1 to 512
         * @return The appropriate index
         */
        @JvmStatic
        fun bitToIndex(type: Int): Int {
            // Each power of two from 1 to 512 maps to its exponent, e.g. 256 gives 8; zero,
            // multi-bit values and larger flags throw.
            return when (type) {
                1 -> 0
                2 -> 1
                4 -> 2
                8 -> 3
                16 -> 4
                32 -> 5
                64 -> 6
                128 -> 7
                256 -> 8
                512 -> 9
                else -> throw IllegalArgumentException(
                    "type needs to be >= FIRST and <= LAST, type=$type"
                )
            }
        }

        const val proxyNotificationInitialized = "proxy_notification_initialized"

        /**
         * Runs the proxy notification setup unless it is already marked as initialized.
         */
        @JvmStatic
        fun initNotificationDelegation(context: Context) {
            val preferences = a_2.G(context)
            // Returns early when the proxy_notification_initialized flag is already true; this
            // method never sets it.
            if (preferences.getBoolean(proxyNotificationInitialized, false)) {
                return
            }

            // Reads the firebase_messaging_notification_delegation_enabled manifest meta-data; a
            // missing key, missing application info or unknown package all default to true.
            val defaultSystemNotificationVisibility = try {
                val appContext = context.applicationContext
                val pkgManager = appContext.packageManager
                val pkgName = appContext.packageName

                if (pkgManager != null) {
                    val applicationInfo = pkgManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA)
                    if (applicationInfo != null) {
                        val metaData = applicationInfo.metaData
                        if (metaData != null &&
                            metaData.containsKey("firebase_messaging_notification_delegation_enabled")
                        ) {
                            applicationInfo.metaData.getBoolean(
                                "firebase_messaging_notification_delegation_enabled"
                            )
                        } else {
                            true
                        }
                    } else {
                        true
                    }
                } else {
                    true
                }
            } catch (e: PackageManager.NameNotFoundException) {
                true
            }

            // From Q onward the setup task runs synchronously on the calling thread with a fresh
            // CompletionSource; older releases only call Helpers.executeOnAllTasksCompleted with
            // null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val completion = CompletionSource()
                DelegationSetupTask(context, defaultSystemNotificationVisibility, completion).run()
            } else {
                Helpers.executeOnAllTasksCompleted(null)
            }
        }

        /**
         * Interleave two strings by adding each individual character to a new string alternating between the two inputs.
         * Input a is always added first and can either have one element more than input b or text of the same length as input b
         */
        @JvmStatic
        fun interleave(a: String, b: String): String {
            // a must be as long as b or one character longer; any other length pair is rejected.
            if (a.length < b.length || a.length - b.length > 1) {
                throw IllegalArgumentException("Invalid input received")
            }

            val builder = StringBuilder(a.length + b.length)
            // Characters alternate starting with a, and a's extra last character is appended
            // alone, e.g. ace and bd give abcde.
            for (index in a.indices) {
                builder.append(a[index])

                if (b.length > index) {
                    builder.append(b[index])
                }
            }

            return builder.toString()
        }

        @JvmStatic
        fun minusKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext {
            // Removes the element only when its own key matches, returning the element itself
            // otherwise.
            return if (element.key == key) EmptyCoroutineContext else element
        }

        @JvmStatic
        fun toLong(value: Any?): Long? {
            // Only Int (widened) and Long convert; every other type, including Short and Double,
            // and null give null.
            return when (value) {
                is Int -> value.toLong()
                is Long -> value
                else -> null
            }
        }
    }
}
