/*
 * Provides reflection helpers: read or write a field by name, resolve a superclass's generic type
 * argument, and call a method by name with runtime arguments. Field access walks from the object's
 * class up the hierarchy and makes the field accessible when needed. invoke relies on findMethod,
 * which first checks a small LRU cache. The cache key combines the class, the method name and a
 * signature of the arguments' runtime types. On a miss, findMethod scans declared methods up the
 * superclass chain, using isMatchParameterTypes and isSubclassOrInterface to check the argument
 * count and each non-null argument's type.
 */
package com.taobao.trip.common.util;

import android.util.Log;
import android.util.LruCache;

import mivevan.android.common.utils.SignWorker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectionUtils {

    private static final String TAG = ReflectionUtils.class.getSimpleName();

    private ReflectionUtils() {
    }

    /**
     * Get Field Value
     *
     * @param obj
     * @param fieldName
     * @return Object field Value
     */
    public static Object getFieldValue(Object obj, String fieldName) {
        // Searches the object's runtime class and then its superclasses below Object; a missing
        // field becomes an IllegalArgumentException rather than a null result.
        Field field = getDeclaredField(obj, fieldName);

        if (field == null) {
            throw new IllegalArgumentException("Could not find field [" + fieldName + "] on target [" + obj + "]");
        }

        makeAccessible(field);

        // Stays null when access is refused, so a null return can mean a null field value or a
        // logged IllegalAccessException.
        Object result = null;
        try {
            result = field.get(obj);
        } catch (IllegalAccessException e) {
            Log.w(TAG, e);
        }
        return result;
    }

    /**
     * Set Field Value
     *
     * @param obj
     * @param fieldName
     * @param value
     */
    public static void setFieldValue(final Object obj, final String fieldName, final Object value) {
        Field field = getDeclaredField(obj, fieldName);

        if (field == null) {
            throw new IllegalArgumentException("Could not find field [" + fieldName + "] on target [" + obj + "]");
        }

        makeAccessible(field);
        try {
            // An access failure is reported with the same message as a missing field, so callers
            // cannot tell the two apart.
            field.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Could not find field [" + fieldName + "] on target [" + obj + "]");
        }
    }

    protected static Field getDeclaredField(Object obj, String fieldName) {
        return getDeclaredField(obj.getClass(), fieldName);
    }

    /**
     * Returns the first declaration found going upward, so a subclass field hides a same-named
     * superclass field; fields of Object itself are never searched, and null means no match.
     */
    protected static Field getDeclaredField(Class clazz, String fieldName) {
        Field field = null;
        Class superClass = clazz;
        while (superClass != Object.class) {
            try {
                field = superClass.getDeclaredField(fieldName);
                return field;
            } catch (NoSuchFieldException e) {
            }
            superClass = superClass.getSuperclass();
        }
        return field;
    }

    /**
     * Make field accessible
     *
     * @param field
     */
    protected static void makeAccessible(Field field) {
        // setAccessible is called only when the field or its declaring class is not public; a
        // public field of a public class is left unchanged.
        if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);
        }
    }

    public static Class getSuperClassGenricType(Class clazz) {
        return getSuperClassGenricType(clazz, 0);
    }

    /**
     * For Foo extends Base<String, List<Integer>>, index 0 gives String.class, index 1 gives
     * Object.class because List<Integer> is a ParameterizedType, not a Class, and index 2 or -1
     * also gives Object.class.
     */
    public static Class getSuperClassGenricType(Class clazz, int index) {
        Type genType = clazz.getGenericSuperclass();
        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        if (index >= params.length || index < 0) {
            return Object.class;
        }
        if (!(params[index] instanceof Class)) {
            return Object.class;
        }
        return (Class) params[index];
    }

    /**
     * Holds at most eight resolved methods; adding a ninth key evicts the least recently used
     * entry.
     */
    private final static LruCache<String, Method> methodsCache = new LruCache<>(8);

    /**
     * Invoke a method with the given parameters on the specified object/class.
     *
     * @param bean   object(or class) instance containing the method
     * @param method name of the method to invoke
     * @param args   parameters to pass to the method
     * @return Object The value returned by the invoked method
     */
    public static Object invoke(Object bean, String method, Object... args) {
        try {
            Method md = findMethod(bean, method, args);
            if (md != null) {
                // A Class argument means a static call with a null receiver. Null comes back when
                // no method matches, when the call throws (the exception is logged), or when the
                // method itself returns null.
                if (bean instanceof Class) {
                    return md.invoke(null, args);
                } else {
                    return md.invoke(bean, args);
                }
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return null;
    }

    private static Method findMethod(Object bean, String method, Object... args) {
        Class clazz;
        if (bean instanceof Class) {
            clazz = (Class) bean;
        } else {
            clazz = bean.getClass();
        }

        // Example: calling "run" on a com.example.Task with ("a", 1) uses "com.example.Task_run_"
        // plus the signature of "java.lang.String,java.lang.Integer"; with no arguments the suffix
        // is empty.
        String key = String.format("%s_%s_%s", clazz.getName(), method, getParameterTypesMd5(args));
        Method md = methodsCache.get(key);
        if (md != null) {
            return md;
        }

        // Scans each class's declared methods, including private ones, before moving to the
        // superclass, so the first match in the most derived class wins; declared-method order is
        // not specified.
        while (clazz != null) {
            Method[] methods = clazz.getDeclaredMethods();
            for (Method m : methods) {
                if (method.equals(m.getName()) && isMatchParameterTypes(m.getGenericParameterTypes(), args)) {
                    m.setAccessible(true);
                    methodsCache.put(key, m);
                    return m;
                }
            }

            clazz = clazz.getSuperclass();
        }

        return null;
    }

    private static String getParameterTypesMd5(Object... args) {
        // A null argument adds the text "null", so ("x", null) and ("x", new Object()) get
        // different keys even when both resolve to the same method.
        if (args.length == 0) {
            return "";
        } else {
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                if (i > 0) {
                    sb.append(",");
                }
                if (arg != null) {
                    sb.append(arg.getClass().getName());
                } else {
                    sb.append("null");
                }
            }
            return SignWorker.md5Signature(sb.toString());
        }
    }

    private static boolean isMatchParameterTypes(Type[] types, Object... args) {
        if (types.length != args.length) {
            return false;
        }
        if (types.length == 0) {
            return true;
        }

        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            Type type = types[i];
            // Generic parameters such as List<String> are reduced to the raw List class before the
            // assignability check.
            if (type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getRawType();
            }
            // arg不为空，则必须进行对象类型校验。为空，是否兼容由接收对象进行处理，此方法不处理。
            if (arg != null && !isSubclassOrInterface(arg.getClass(), type)) {
                return false;
            }
        }

        return true;
    }

    /**
     * True when clazz is check, when it implements check directly or through inherited interfaces,
     * or when a superclass passes the same test; for example, ArrayList against List matches
     * through ArrayList's direct interfaces.
     */
    private static boolean isSubclassOrInterface(Class<?> clazz, Type check) {
        if (clazz == check) {
            return true;
        }

        Class<?>[] interfaces = clazz.getInterfaces();
        for (int i = 0, j = interfaces.length; i < j; i++) {
            if (interfaces[i] == check) {
                return true;
            }
            Class<?>[] innerInterface = interfaces[i].getInterfaces();
            for (int k = 0; k < innerInterface.length; k++) {
                if (innerInterface[k] == check) {
                    return true;
                } else if (isSubclassOrInterface(innerInterface[k], check)) {
                    return true;
                }
            }
        }
        if (clazz.getSuperclass() != null) {
            return isSubclassOrInterface(clazz.getSuperclass(), check);
        }
        return false;
    }

}
