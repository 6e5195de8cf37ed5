/*
 * Creates objects by class name through a no-argument constructor and keeps each in a map, so a
 * class is instantiated once. findMethod then picks a method on that object by name.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 反射使用的对象缓存,缓存实例并且提供查询方法的功能
 */
public class ReflectiveInstanceCache {
    private final Map<String, Object> instances = new HashMap<>();

    public Method findMethod(Object target, String method) {
        if (target != null) {
            Method[] methods = target.getClass().getMethods();
            for (Method m : methods) {
                // Matches by name only, among public methods including inherited ones; with
                // overloads, whichever getMethods lists first is returned.
                if (m.getName().equals(method)) {
                    return m;
                }
            }
        }
        return null;
    }

    private void cacheInstance(String className, Object instance) {
        instances.put(className, instance);
    }

    public Object getInstance(String className) {
        Object instance = instances.get(className);
        // A failed creation caches null, which still reads as missing, so the next call tries
        // again.
        if (instance == null) {
            instance = createInstance(className);
            cacheInstance(className, instance);
        }

        return instance;
    }

    private Object createInstance(String className) {
        Class clazz;
        try {
            clazz = Class.forName(className);
            if (clazz != null) {
                // Needs an accessible no-argument constructor; any failure, such as an unknown
                // class, is printed and yields null.
                return clazz.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
