/*
 * Binds views to fields and listener methods by reflection. inject walks the target's class and
 * its superclasses, stopping at the first android. or java. class, sets each annotated field from
 * findViewById under root, and for each method annotation that is itself marked with ListenerClass
 * builds a dynamic proxy of the listener interface that calls the method, then installs it through
 * the named setter on each matching view. Views are looked up under root, so inject has to run
 * after the content view is in place.
 */
package com.teldetia.annotation;

import android.app.Activity;
import android.view.View;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Fills the target's @InjectView / @InjectViews fields with the views found under root, and
 * wires each method carrying a listener annotation (one marked with @ListenerClass, such as
 * @OnClick) to the views whose ids it lists. Fields and methods of superclasses are included.
 */
public class InjectUtils {

	public static void inject(Activity activity) {
		// For an activity the root is the window's decor view, which holds the content view.
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				injectField(target, root, field);
			}
			for (Method method : c.getDeclaredMethods()) {
				for (Annotation annotation : method.getAnnotations()) {
					ListenerClass listenerClass = annotation.annotationType().getAnnotation(ListenerClass.class);
					if (listenerClass != null) {
						bindListener(target, root, method, annotation, listenerClass);
					}
				}
			}
		}
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.");
	}

	private static void injectField(Object target, View root, Field field) {
		try {
			InjectView injectView = field.getAnnotation(InjectView.class);
			if (injectView != null) {
				field.setAccessible(true);
				// A missing id gives null from findViewById, so the field is set to null rather
				// than left as it was.
				field.set(target, root.findViewById(injectView.value()));
			}
			InjectViews injectViews = field.getAnnotation(InjectViews.class);
			if (injectViews != null) {
				int[] ids = injectViews.value();
				// The field must be an array type; its component type builds the array, so two ids
				// on a View[] field give a two-element View[].
				Object views = Array.newInstance(field.getType().getComponentType(), ids.length);
				for (int i = 0; i < ids.length; i++) {
					Array.set(views, i, root.findViewById(ids[i]));
				}
				field.setAccessible(true);
				field.set(target, views);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException("cannot inject " + field, e);
		}
	}

	private static void bindListener(final Object target, View root, final Method method, Annotation annotation,
			ListenerClass listenerClass) {
		int[] ids;
		Method setter;
		try {
			// value() is read by reflection because the listener annotations share no common type.
			ids = (int[]) annotation.annotationType().getMethod("value").invoke(annotation);
			setter = findSetter(listenerClass);
		} catch (Exception e) {
			return; // an annotation without ids (OnKey) names no view
		}
		// The annotated method answers the listener method of the same name (OnClick -> onClick),
		// or the only method of a one-method listener (OnCompoundButtonCheckedChange).
		Method[] callbacks = listenerClass.type().getMethods();
		String name = annotation.annotationType().getSimpleName();
		final String callbackName = callbacks.length == 1 ? callbacks[0].getName()
				: Character.toLowerCase(name.charAt(0)) + name.substring(1);
		method.setAccessible(true);
		Object listener = Proxy.newProxyInstance(listenerClass.type().getClassLoader(),
				new Class<?>[] { listenerClass.type() }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						// Object methods on the proxy are answered here by identity, so the
						// listener can go into sets and be printed without calling the target.
						if (m.getDeclaringClass() == Object.class) {
							if (m.getName().equals("equals")) return proxy == args[0];
							if (m.getName().equals("hashCode")) return System.identityHashCode(proxy);
							return "listener of " + method;
						}
						Object result = null;
						if (m.getName().equals(callbackName)) {
							try {
								// A method with no parameters is called without the listener's
								// arguments; otherwise they are passed as given, so its parameter
								// list must match the callback's.
								result = method.invoke(target, method.getParameterTypes().length == 0 ? new Object[0] : args);
							} catch (InvocationTargetException e) {
								// Rethrows what the target method itself threw, not the reflection
								// wrapper.
								throw e.getCause();
							}
						}
						// A boolean callback gets false when the target returns nothing or a
						// non-Boolean, since a null return there would fail on unboxing.
						if (m.getReturnType() == boolean.class && !(result instanceof Boolean)) {
							return Boolean.FALSE;
						}
						return result;
					}
				});
		for (int id : ids) {
			View view = root.findViewById(id);
			// Ids whose view is missing or of the wrong type are skipped without error.
			if (view != null && listenerClass.targetType().isInstance(view)) {
				try {
					setter.invoke(view, listener);
				} catch (Exception e) {
					throw new RuntimeException("cannot bind " + method + " to view " + id, e);
				}
			}
		}
	}

	private static Method findSetter(ListenerClass listenerClass) throws NoSuchMethodException {
		// Looks the setter up on the view type, with the listener interface as its one parameter
		// type.
		return listenerClass.targetType().getMethod(listenerClass.setter(), listenerClass.type());
	}
}
