/*
 * Holds a class loader for native code until init runs. Before init, setJniClassLoader only parks
 * the loader. Afterwards it forwards the loader to the native side. init marks the state
 * initialized and returns an empty list, an empty map, and either the parked loader or this
 * class's own loader.
 */
package livekit.org.jni_zero;

import java.util.Collections;

@JNINamespace("jni_zero")
public class JniZero {
    private static boolean sInitialized;
    private static ClassLoader sPendingJniClassLoader;

    public static void setJniClassLoader(ClassLoader classLoader) {
        // Before init, a later call overwrites any earlier pending loader, and only the last one
        // reaches init.
        if (sInitialized) {
            JniZeroJni.get().setJniClassLoader(classLoader);
        } else {
            sPendingJniClassLoader = classLoader;
        }
    }

    private static Object[] init() {
        sInitialized = true;
        ClassLoader classLoader;
        if (sPendingJniClassLoader != null) {
            classLoader = sPendingJniClassLoader;
            // The parked loader is handed over once. From now on sInitialized routes new loaders
            // straight to native.
            sPendingJniClassLoader = null;
        } else {
            classLoader = JniZero.class.getClassLoader();
        }
        return new Object[]{Collections.EMPTY_LIST, Collections.emptyMap(), classLoader};
    }

    private static void crashIfMultiplexingMisaligned(long wholeHash, long priorityHash) {
        try {
            // If class J.N or either field cannot be read, the catch swallows the error and the
            // check passes.
            long javaWholeHash = readLongField("J.N", "WHOLE_HASH");
            long javaPriorityHash = readLongField("J.N", "PRIORITY_HASH");
            // Fails only when all three pairings differ. For example, native whole 7, native
            // priority 5 and Java whole 5 passes through the second comparison.
            if (javaWholeHash != wholeHash && javaWholeHash != priorityHash && javaPriorityHash != wholeHash) {
                throw new RuntimeException("JNI Zero multiplexing hashes do not align. Native: " + wholeHash + " or " + priorityHash + " Java: " + javaWholeHash + " or " + javaPriorityHash);
            }
        } catch (ReflectiveOperationException unused) {
        }
    }

    // Reads a static long field of the given class by reflection.
    private static long readLongField(String className, String fieldName) throws ReflectiveOperationException {
        return Class.forName(className).getField(fieldName).getLong(null);
    }

    interface Natives {
        void setJniClassLoader(ClassLoader classLoader);
    }
}
