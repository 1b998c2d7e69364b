/*
 * Static service locator that returns an implementation for a class, keyed by the class name. get
 * looks first in a shared cache, then loads through GetItServiceLoader with the main thread's
 * context class loader, caching the result only when its class carries @Singleton. When a hook
 * class is set for the key, that class is built by reflection instead and always cached.
 * setHookClazz and setHookSingleton let callers preset what get returns.
 */
package mivevan.android.getit;

import android.os.Looper;
import android.util.Log;

import mivevan.android.getit.annotations.Singleton;
import mivevan.android.getit.internal.GetItServiceLoader;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class GetIt {

  private static final KeyedLock sLock = new KeyedLock();
  private static final ConcurrentHashMap<String, Class<?>> hookClazzMap = new ConcurrentHashMap<>();
  private static final ConcurrentHashMap<String, Object> singletonServices = new ConcurrentHashMap<>();

  public static <T> T get(Class<T> clazz) {
    try {
      String key = clazz.getName();
      long now = System.currentTimeMillis();
      T service = (T) singletonServices.get(key);
      // With no hook set, a cache miss takes the locked loading path.
      if (service == null && !hookClazzMap.containsKey(key)) {
        try {
          sLock.lock(key);
          // Checked again under the lock so a thread that waited reuses what the previous holder
          // cached.
          service = (T) singletonServices.get(key);
          if (service == null) {
            Iterator<T> serviceIterator = GetItServiceLoader.load(clazz,
                Looper.getMainLooper().getThread().getContextClassLoader()).iterator();
            T serviceTemp = serviceIterator.hasNext() ? serviceIterator.next() : null;
            // Unannotated implementations are not cached, so each call loads a new instance;
            // putIfAbsent keeps whichever instance was stored first.
            if (serviceTemp != null && isSingleton(serviceTemp.getClass())) {
              Object tmp = singletonServices.putIfAbsent(key, serviceTemp);
              service = tmp == null ? serviceTemp : (T) tmp;
            } else {
              service = serviceTemp;
            }
            if (BuildConfig.DEBUG) {
              Log.w("GetIt-load", key + "(" + (System.currentTimeMillis() - now) + ")");
            }
          }
        } catch (Throwable e) {
          // Loader errors are logged and swallowed, leaving service null unless it was already
          // assigned.
          Log.e("GetIt-load", e.getMessage(), e);
        } finally {
          sLock.unlock(key);
        }
      } else if (service == null) {
        // The hook class needs an accessible no-arg constructor; failures reach the outer catch
        // and return null.
        Class<?> hookClz = hookClazzMap.get(key);
        if (hookClz != null) {
          service = (T) hookClz.newInstance();
          T tmp = (T) singletonServices.putIfAbsent(key, service);
          service = tmp == null ? service : tmp;
        }
      }
      return service;
    } catch (Exception e) {
      Log.e("GetIt", e.getMessage(), e);
      return null;
    }
  }

  private static <T> boolean isSingleton(Class<T> clazz) {
    Singleton ans = clazz.getAnnotation(Singleton.class);
    return ans != null ? true : false;
  }

  /**
   * Only consulted while no instance is cached under the target's name.
   */
  public static void setHookClazz(Class<?> target, Class<?> hookImpl) {
    hookClazzMap.put(target.getName(), hookImpl);
  }

  /**
   * Replaces any cached instance, which get then returns at once.
   */
  public static void setHookSingleton(Class<?> clazz, Object instance) {
    singletonServices.put(clazz.getName(), instance);
  }

  /**
   * One ReentrantLock per key, created on first use and never removed; putIfAbsent makes racing
   * threads share one lock.
   */
  private static class KeyedLock {

    private final ConcurrentHashMap<String, ReentrantLock> locks = new ConcurrentHashMap<>();

    public void lock(String name) {
      ReentrantLock lock = locks.get(name);
      if (lock == null) {
        lock = new ReentrantLock();
        ReentrantLock old = locks.putIfAbsent(name, lock);
        if (old != null) {
          lock = old;
        }
      }
      lock.lock();
    }

    public void unlock(String name) {
      ReentrantLock lock = locks.get(name);
      if (lock != null) {
        lock.unlock();
      }
    }
  }
}
