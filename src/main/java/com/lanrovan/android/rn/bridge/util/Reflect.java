/*
 * Wraps a class and an optional instance for reflective calls: on and onClass choose the target,
 * createWith picks a fitting declared constructor, and call walks the class chain for a fitting
 * method. Each step returns a new wrapper, so calls can be chained. Arguments are matched by count
 * and runtime type, with primitives boxed, and the first fit found is used.
 */
package com.lanrovan.android.rn.bridge.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflection by name, for React Native members that differ between versions or are not public:
 * Reflect.on(object).call(name, args), Reflect.onClass(name).createWith(args).call(...).
 * Any failure is rethrown as a RuntimeException.
 */
public class Reflect {
    private final Class<?> type;
    /**
     * Null in a wrapper made by onClass, so only static methods can be called on it until
     * createWith supplies an instance.
     */
    private final Object object;

    private Reflect(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static Reflect on(Object object) {
        return new Reflect(object.getClass(), object);
    }

    public static Reflect onClass(String className) {
        try {
            return new Reflect(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public Reflect create() {
        return createWith(new Object[0]);
    }

    /**
     * Only constructors declared by type itself are tried, private ones included; an exception
     * thrown by the constructor arrives as an InvocationTargetException inside the
     * RuntimeException.
     */
    public Reflect createWith(Object[] args) {
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (matches(constructor.getParameterTypes(), args)) {
                try {
                    constructor.setAccessible(true);
                    return new Reflect(type, constructor.newInstance(args));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new RuntimeException("no constructor of " + type.getName() + " for the arguments");
    }

    /**
     * Looks the method up in the class and its superclasses, private ones included; the result is
     * wrapped for further calls.
     */
    public Reflect call(String name, Object[] args) {
        // Subclass before superclass, so an override is found before the method it overrides; when
        // two overloads both fit, getDeclaredMethods order decides.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && matches(method.getParameterTypes(), args)) {
                    try {
                        method.setAccessible(true);
                        Object result = method.invoke(object, args);
                        // invoke boxes primitive results, so an int result gives a wrapper of
                        // Integer.class; a null or void result gives Object.class with no
                        // instance.
                        return new Reflect(result == null ? Object.class : result.getClass(), result);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        throw new RuntimeException("no method " + name + " in " + type.getName() + " for the arguments");
    }

    private static boolean matches(Class<?>[] parameterTypes, Object[] args) {
        if (parameterTypes.length != args.length) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            // A null argument fits any parameter; any other argument must be an instance of the
            // boxed type, so Integer 5 fits an int parameter because box(int.class) is
            // Integer.class.
            if (args[i] != null && !box(parameterTypes[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        // char is the only primitive left, since void never appears as a parameter type.
        return Character.class;
    }
}
