/*
 * Stand-in for the device's system class loader, which holds the framework's
 * classes: Resources made without a class loader (the payment plug-in's) inflate
 * drawables with the system class loader, which under Robolectric is the JVM's,
 * outside the sandbox. Their drawables are inflated with the sandbox's loader.
 * Registered in robolectric.properties.
 */
package stub.dalvik;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(DrawableInflater.class)
public class ShadowDrawableInflater {

	@RealObject
	private DrawableInflater realInflater;

	@Implementation
	protected void __constructor__(Resources res, ClassLoader classLoader) {
		// Ignores classLoader; Android's inflater loads drawable classes with it.
		Shadow.invokeConstructor(DrawableInflater.class, realInflater, ClassParameter.from(Resources.class, res),
				ClassParameter.from(ClassLoader.class, DrawableInflater.class.getClassLoader()));
	}
}
