/*
 * Reflection helpers that read and write fields by name, resolve generic type arguments from a
 * class's superclass or interfaces, and invoke methods by name with runtime arguments. Field
 * lookup walks the class hierarchy up to, but not including, Object, and forces access where
 * needed. invoke relies on findMethod, which matches declared methods by name and by the runtime
 * classes of the arguments while walking up superclasses. Found methods are kept in a small shared
 * LRU cache keyed by class, method name and a digest of the argument classes.
 */
package mivevan.android.common.utils;

import android.util.Log;
import android.util.LruCache;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectionUtils {

    private static final String TAG = "ReflectionUtils";

    /**
     * Holds at most 8 resolved methods, shared across all callers; LruCache synchronises its own
     * get and put.
     */
    private static final LruCache<String, Method> methodsCache = new LruCache<String, Method>(8);

    private ReflectionUtils() {
    }

    /**
     * A missing field throws IllegalArgumentException. An access failure after makeAccessible is
     * only logged and yields null, which looks the same as a field holding null.
     */
    public static Object getFieldValue(Object target, String name) {
        Field field = getDeclaredField(target, name);
        if (field == null) {
            throw new IllegalArgumentException("Could not find field [" + name + "] on target [" + target + "]");
        }
        makeAccessible(field);
        Object result = null;
        try {
            result = field.get(target);
        } catch (IllegalAccessException e) {
            Log.w(TAG, e);
        }
        return result;
    }

    public static void setFieldValue(Object target, String name, Object value) {
        Field field = getDeclaredField(target, name);
        if (field == null) {
            throw new IllegalArgumentException("Could not find field [" + name + "] on target [" + target + "]");
        }
        makeAccessible(field);
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            // An access failure on set is reported with the same message as a missing field.
            throw new IllegalArgumentException("Could not find field [" + name + "] on target [" + target + "]");
        }
    }

    protected static Field getDeclaredField(Object object, String name) {
        Class<?> superClass = object.getClass();
        return getDeclaredField(superClass, name);
    }

    @SuppressWarnings("rawtypes")
    protected static Field getDeclaredField(Class clazz, String name) {
        Class<?> superClass = clazz;
        // The nearest class in the chain that declares the name wins, shadowing any superclass
        // field of the same name.
        while (superClass != Object.class) {
            try {
                return superClass.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
            }
            superClass = superClass.getSuperclass();
        }
        return null;
    }

    protected static void makeAccessible(Field field) {
        // Access is forced when either the field or its declaring class is not public, because a
        // public field of a non-public class can still fail a reflective access check.
        if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);
        }
    }

    @SuppressWarnings("rawtypes")
    public static Class getSuperClassGenricType(Class clazz) {
        return getSuperClassGenricType(clazz, 0);
    }

    @SuppressWarnings("rawtypes")
    public static Class getSuperClassGenricType(Class clazz, int index) {

        // Resolves only when clazz extends a parameterised superclass with concrete arguments. For
        // example, with Foo extends Base<String, Integer>, index 1 gives Integer. A raw
        // superclass, an out-of-range index, or an argument that is not a Class (such as a type
        // variable or List<String>) gives Object.class.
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
     * 反射调用
     */
    public static Object invoke(Object target, String method, Object... parameter) {
        try {
            Method declaredMethod = findMethod(target, method, parameter);
            if (declaredMethod == null) {
                return null;
            }
            // A Class target means a static call, so the receiver passed to Method.invoke is null.
            // Any failure, including an exception thrown inside the invoked method, is logged and
            // yields null, the same as when no method is found.
            if (target instanceof Class<?>) {
                return declaredMethod.invoke(null, parameter);
            } else {
                return declaredMethod.invoke(target, parameter);
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return null;
    }

    /**
     * 反射寻找方法
     */
    private static Method findMethod(Object target, String methodName, Object... parameters) {
        Class<?> clazz;
        if (target instanceof Class) {
            clazz = (Class<?>) target;
        } else {
            clazz = target.getClass();
        }

        // The key combines the class, the method name and the argument classes, so calls that pick
        // different overloads get separate entries.
        String key = String.format("%s_%s_%s", clazz.getName(), methodName, getParameterTypesMd5(parameters));

        Method method = methodsCache.get(key);
        if (method != null) {
            return method;
        }

        // Searches declared methods class by class from the target upward, so private and
        // inherited methods are found, and the nearest class with a match wins. When one class has
        // several matching overloads, the pick follows the order getDeclaredMethods returns. The
        // match is made accessible before it is cached.
        while (clazz != null) {
            for (Method m : clazz.getDeclaredMethods()) {
                if (methodName.equals(m.getName()) && isMatchParameterTypes(m.getGenericParameterTypes(), parameters)) {
                    m.setAccessible(true);
                    methodsCache.put(key, m);
                    return m;
                }
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    private static String getParameterTypesMd5(Object... parameter) {
        // With no arguments, the key ends in an underscore. Otherwise the class names are joined
        // with commas, with null arguments written as "null" (e.g. "java.lang.String,null"), and
        // the result is passed to SignWorker.md5Signature.
        if (parameter.length == 0) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parameter.length; i++) {
            Object p = parameter[i];
            if (i > 0) {
                sb.append(",");
            }
            if (p != null) {
                sb.append(p.getClass().getName());
            } else {
                sb.append("null");
            }
        }
        String md5 = SignWorker.md5Signature(sb.toString());
        return md5;
    }

    /**
     * 判断参数类型是否匹配
     */
    private static boolean isMatchParameterTypes(Type[] types, Object... parameter) {
        // The number of arguments must equal the number of parameters, so a varargs method needs
        // its array passed as a single argument. Generic parameter types are reduced to their raw
        // type, and a null argument matches any parameter.
        if (types.length != parameter.length) {
            return false;
        }
        if (types.length == 0) {
            return true;
        }
        boolean result = true;
        for (int i = 0; i < parameter.length; i++) {
            Object p = parameter[i];
            Type type = types[i];
            if (type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getRawType();
            }
            if (p != null && !isSubclassOrInterface(p.getClass(), type)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * 是否是子类或接口，包括所有父类或接口
     */
    private static boolean isSubclassOrInterface(Class<?> clazz, Type type) {
        // Compares by identity against the class, then each interface it implements directly and,
        // recursively, the interfaces those extend, and then repeats for the superclass. It
        // returns false only after reaching a class with no superclass.
        if (clazz == type) {
            return true;
        }

        Class<?>[] interfaces = clazz.getInterfaces();
        for (int i = 0, count = interfaces.length; i < count; i++) {
            if (interfaces[i] == type) {
                return true;
            } else {
                Class<?>[] superInterfaces = interfaces[i].getInterfaces();
                for (int j = 0; j < superInterfaces.length; j++) {
                    if (superInterfaces[j] == type) {
                        return true;
                    } else if (isSubclassOrInterface(superInterfaces[j], type)) {
                        return true;
                    }
                }
            }
        }
        if (clazz.getSuperclass() != null) {
            return isSubclassOrInterface(clazz.getSuperclass(), type);
        }
        return false;
    }

    /**
     * Examines only the interfaces declared directly on the target's own class, not those of its
     * superclasses, and uses the first parameterised one with the given raw type. It returns null
     * when none matches or when index is past the last type argument.
     */
    public static Class<?> findGenericInterfaceParameterType(Object target, Class<?> rawInterface, int index) {
        ParameterizedType parameterizedType = null;
        Class<?> aClass = target.getClass();
        for (Type type : aClass.getGenericInterfaces()) {
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterized = (ParameterizedType) type;
                if (parameterized.getRawType() == rawInterface) {
                    parameterizedType = parameterized;
                    break;
                }
            }
        }
        if (parameterizedType == null) {
            return null;
        }

        Type[] typeArguments = parameterizedType.getActualTypeArguments();
        if (typeArguments.length <= index) {
            return null;
        }
        return (Class<?>) typeArguments[index];
    }

}
