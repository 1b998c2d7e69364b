/*
 * Creates service objects by reflection from a class's ApiMetaData annotation. The annotation
 * names an implementation class, setHookClazz can override that name per class, and singleton
 * services are cached after their first successful creation. With arguments, the first public
 * constructor whose parameter count matches and whose parameter types accept each non-null
 * argument's class is used; without arguments, the no-arg constructor is used. Any exception is
 * logged and the result is null.
 */
package com.taobao.trip.base;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiHelper {

    /**
     * Cached singleton instances, keyed by the annotated class; entries are never removed.
     */
    private static Map<Class, Object> singletonServices = new ConcurrentHashMap<Class, Object>();
    /**
     * Overrides for ApiMetaData.impl. An override set after a singleton is cached has no effect
     * for that class.
     */
    private static Map<Class, String> hookClazzMap = new ConcurrentHashMap<Class, String>();

    /**
     * 工厂类，创建实例对象
     */
    public final static <T> T newInstance(Class<T> clazz, Object... params) {
        try {
            T object = null;
            // A class without ApiMetaData leaves data null, and the resulting exception is caught
            // below, so the call returns null.
            ApiMetaData data = clazz.getAnnotation(ApiMetaData.class);

            if (data.singleton() && singletonServices.containsKey(clazz)) {
                object = (T) singletonServices.get(clazz);
            } else {
                // For example, after setHookClazz(Foo.class, "x.FooMock") this loads x.FooMock
                // instead of the annotation's impl.
                Class implClazz = Class.forName(hookClazzMap.containsKey(clazz)?hookClazzMap.get(clazz):data.impl());
                if (params.length > 0) {
                    Constructor[] cons = implClazz.getConstructors();
                    // getConstructors returns constructors in no fixed order, so when several
                    // overloads accept the arguments, which one runs is not fixed. If none
                    // matches, object stays null and nothing is cached.
                    for (Constructor con : cons) {
                        // Primitive parameters never match. A boxed Integer argument is compared
                        // with int.class by identity, and Integer's interfaces and superclasses
                        // never equal it.
                        if (isMatchParameterTypes(con.getGenericParameterTypes(), params)) {
                            object = (T) con.newInstance(params);
                            break;
                        }
                    }
                } else {
                    // Needs an accessible no-arg constructor; otherwise the exception is caught
                    // and null is returned.
                    object = (T) implClazz.newInstance();
                }
                if (data.singleton() && object != null) {
                    singletonServices.put(clazz, object);
                }
            }
            return object;
        } catch (Exception e) {
            Log.e("ApiHelper", e.getMessage(), e);
        }
        return null;
    }

    public static void setHookClazz(Class clazz, String implClazz) {
        hookClazzMap.put(clazz, implClazz);
    }

    private static boolean isMatchParameterTypes(Type[] parameterTypes, Object... params) {
        // Unequal lengths are rejected at once, and two empty lists match.
        if (parameterTypes.length == params.length) {
            if (parameterTypes.length == 0) {
                return true;
            }
        } else {
            return false;
        }

        for (int i = 0; i < params.length; i++) {
            Object param = params[i];
            Type parameterType = parameterTypes[i];
            // A generic parameter such as List<String> is reduced to its raw List class, so type
            // arguments are never checked.
            if (parameterType instanceof ParameterizedType) {
                parameterType = ((ParameterizedType) parameterType).getRawType();
            }
            // A null argument fits any parameter position, which can let several constructors
            // match.
            if (param == null) {
                continue;
            }
            if (!isSubclassOrInterface(params[i].getClass(), parameterType)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks the class itself, its interfaces and all of their super-interfaces recursively, then
     * repeats for each superclass. For example, ArrayList matches Collection through the
     * super-interfaces of List. A type-variable parameter never matches, because it is never equal
     * to a Class.
     */
    private static boolean isSubclassOrInterface(Class derivedClazz, Type superClassOrInterface) {
        if (derivedClazz == superClassOrInterface) {
            return true;
        }
        Class[] interaces = derivedClazz.getInterfaces();
        int sz = interaces.length;

        for (int i = 0; i < sz; i++) {
            if (interaces[i] == superClassOrInterface) {
                return true;
            }

            // check sub-interface
            Class[] subInteraces = interaces[i].getInterfaces();
            for (int j = 0; j < subInteraces.length; j++) {
                if (subInteraces[j] == superClassOrInterface) {
                    return true;
                } else {
                    if (isSubclassOrInterface(subInteraces[j], superClassOrInterface)) {
                        return true;
                    }
                }
            }
        }

        if (derivedClazz.getSuperclass() != null) {
            return isSubclassOrInterface(derivedClazz.getSuperclass(), superClassOrInterface);
        }

        return false;
    }
}
