/*
 * Stand-in for Dalvik's class loading, which Robolectric's JVM lacks: a dex
 * archive's classes (the payment plug-in's in cha.so) are resolved from the test
 * classpath. Registered in robolectric.properties.
 */
package stub.dalvik;

import dalvik.system.BaseDexClassLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BaseDexClassLoader.class)
public class ShadowBaseDexClassLoader {

	@Implementation
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		// Ignores the loader's dex path, which Android's BaseDexClassLoader searches.
		return ShadowBaseDexClassLoader.class.getClassLoader().loadClass(name);
	}
}
