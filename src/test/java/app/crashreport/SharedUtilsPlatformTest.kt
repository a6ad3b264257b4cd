/*
 * Tests SharedUtils' platform-facing helpers under Robolectric. It covers how a throwable is
 * described as three slots and reflection checks that turn lookup failures into false. It also
 * covers components whose factories give LibraryInfo, and permission and app-info reads from the
 * test manifest. Last, it checks buildClientFromCallbacks, which casts its callback objects and
 * hands them to a buildClient that subclasses override. Each test calls the helpers directly on
 * the application context and shares no state with the others.
 */
package app.crashreport

import android.content.Context
import android.os.Looper
import app.api.ApiClient
import app.api.ConnectionCallbacks
import app.api.ConnectionFailedListener
import app.apiinternal.CallbackBridge
import app.client.ClientSettings
import app.component.QualifiedType
import app.components.ContextExtractor
import app.errors.PluginError
import app.library.LibraryInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SharedUtilsPlatformTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun describeGivesThreeSlots() {
        val error = IllegalStateException("bad")
        val described = SharedUtils.describeException(error)
        // A plain exception gives its toString, its simple class name and a string with the cause
        // and stack trace; the cause reads null because none was given.
        assertEquals(listOf("java.lang.IllegalStateException: bad", "IllegalStateException"), described.take(2))
        assertTrue(described[2].startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException: bad"))
        // An exception that is not a PluginError gets the same three slots from describeThrowable,
        // while a PluginError gives its code, its message and a null third slot.
        assertEquals(described, SharedUtils.describeThrowable(error))
        assertEquals(listOf("code", "message", null), SharedUtils.describeThrowable(PluginError("code", "message")))
    }

    @Test
    fun reflectionChecks() {
        // A check that returns normally gives its own result; ClassNotFoundException and
        // NoSuchMethodException become false, and any other exception passes through to the
        // caller.
        assertTrue(SharedUtils.checkReflectionAccess("unused") { true })
        assertFalse(SharedUtils.checkReflectionAccess("denied") { false })
        assertFalse(SharedUtils.checkReflectionAccess(null) { throw ClassNotFoundException("x") })
        assertFalse(SharedUtils.checkReflectionAccess(null) { throw NoSuchMethodException("x") })
        assertThrows(IllegalStateException::class.java) {
            SharedUtils.checkReflectionAccess(null) { throw IllegalStateException("x") }
        }
        with(SharedUtils) {
            // returnsType compares the method's return type with a Kotlin class: String.length
            // returns primitive int, which matches Int, while Integer.valueOf returns boxed
            // Integer, which does not.
            assertTrue(String::class.java.getMethod("length").returnsType(Int::class))
            assertFalse(Integer::class.java.getMethod("valueOf", Int::class.java).returnsType(Int::class))
        }
    }

    @Test
    fun componentsProvideLibraryInfo() {
        // A component built from a name and version has a factory giving that pair as LibraryInfo,
        // provides only the LibraryInfo type and has no dependencies.
        val plain = SharedUtils.createComponent("lib", "1.2")
        assertEquals(LibraryInfo("lib", "1.2"), plain.factory.create(context))
        assertEquals(setOf(QualifiedType.of(LibraryInfo::class.java)), plain.providedTypes)
        assertTrue(plain.dependencies.isEmpty())

        // The context variant reads the version through the extractor each time create is called,
        // so it declares a single dependency on Context.
        val fromContext = SharedUtils.createContextComponent("lib", ContextExtractor { it.packageName })
        assertEquals(LibraryInfo("lib", context.packageName), fromContext.factory.create(context))
        assertEquals(QualifiedType.of(Context::class.java), fromContext.dependencies.single().type)
    }

    @Test
    fun permissionsAndAppInfoComeFromTheManifest() {
        // These answers follow the test manifest: it requests the install-packages permission but
        // not camera, and has version 1.0.0 with code 1, returned as a Long.
        assertTrue(SharedUtils.hasPermission(context, "android.permission.REQUEST_INSTALL_PACKAGES"))
        assertFalse(SharedUtils.hasPermission(context, "android.permission.CAMERA"))
        assertEquals(
            mapOf("packageName" to context.packageName, "versionName" to "1.0.0", "versionCode" to 1L),
            SharedUtils.getAppInfo(context)
        )
    }

    /**
     * One object implements both listener interfaces and CallbackBridge, so
     * buildClientFromCallbacks can cast each of its callback arguments to CallbackBridge.
     */
    class Callbacks : ConnectionCallbacks, ConnectionFailedListener, CallbackBridge

    /**
     * Gives the two abstract members trivial bodies so SharedUtils can be instantiated, leaving
     * buildClient as the base class has it.
     */
    open class Base : SharedUtils() {
        override fun withKey(key: String, transform: (Any?) -> Any?): SharedUtils = this
        override fun createValue(): Any? = null
    }

    @Test
    fun clientsAreBuiltBySubclasses() {
        val client = object : ApiClient {}
        val builder = object : Base() {
            override fun buildClient(
                context: Context, looper: Looper, settings: ClientSettings, o: Any?,
                callbacks: CallbackBridge, failedListener: CallbackBridge
            ): ApiClient = client
        }
        val settings = object : ClientSettings {}
        val looper = Looper.getMainLooper()
        // A subclass that overrides buildClient gets its own client back. Without the override,
        // the base throws UnsupportedOperationException. A callbacks object that is not a
        // CallbackBridge fails its cast with ClassCastException.
        assertSame(client, builder.buildClientFromCallbacks(context, looper, settings, null, Callbacks(), Callbacks()))
        assertThrows(UnsupportedOperationException::class.java) {
            Base().buildClientFromCallbacks(context, looper, settings, null, Callbacks(), Callbacks())
        }
        assertThrows(ClassCastException::class.java) {
            builder.buildClientFromCallbacks(context, looper, settings, null, object : ConnectionCallbacks {}, Callbacks())
        }
    }
}
