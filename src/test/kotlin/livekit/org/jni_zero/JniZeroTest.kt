package livekit.org.jni_zero

import org.junit.Assert.assertSame
import org.junit.Test

class JniZeroTest {
    /**
     * init is private. Element 2 of the array it returns is the class loader.
     */
    private fun init(): ClassLoader =
        JniZero::class.java.getDeclaredMethod("init").apply { isAccessible = true }.invoke(null).let { (it as Array<*>)[2] as ClassLoader }

    @Test
    fun pendingClassLoaderIsHandedOverByInitOnce() {
        // Resets the flag so init takes its first-run path whatever earlier tests in this JVM did.
        JniZero::class.java.getDeclaredField("sInitialized").apply { isAccessible = true }.setBoolean(null, false)
        val loader = object : ClassLoader() {}
        JniZero.setJniClassLoader(loader)
        assertSame(loader, init())
        // The pending loader is handed over once; later inits fall back to JniZero's own loader.
        assertSame(JniZero::class.java.classLoader, init())
    }
}
