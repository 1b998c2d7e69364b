/*
 * Iterable source of service implementations that prefers providers registered in ServiceRegistry
 * and falls back to the platform java.util.ServiceLoader when none exist for the type. The
 * provider list is fetched at construction, and iterator() chooses between the two sources on
 * every call. Iteration over registered providers is lazy: each next call invokes one provider's
 * provide method.
 */
package mivevan.android.getit.internal;

import android.util.Log;

import mivevan.android.getit.ServiceProvider;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

public final class GetItServiceLoader<S> implements Iterable<S> {
  private final Class<S> service;
  private final List<ServiceProvider<S>> providers;
  private final ClassLoader classLoader;

  private GetItServiceLoader(Class<S> service, ClassLoader classLoader) {
    this.service = service;
    this.classLoader = classLoader;
    // A read-only view, not a copy: if providers already existed, later registrations for the type
    // appear in it; if none did, it stays empty.
    this.providers = Collections.unmodifiableList(ServiceRegistry.get(service));
  }

  @Override public Iterator<S> iterator() {
    if (!providers.isEmpty()) {
      Log.d("GetIt", "load " + this.service.getSimpleName() + " from GetItServiceLoader");
      return new LazyIterator<>(providers);
    } else {
      Log.d("GetIt", "load " + this.service.getSimpleName() + " from system ServiceLoader");
      // Each call builds a new system loader, so implementations are instantiated afresh.
      return ServiceLoader.load(service, classLoader).iterator();
    }
  }

  public static <S> GetItServiceLoader<S> load(Class<S> service) {
    // The calling thread's context class loader only matters for the system fallback.
    return load(service, Thread.currentThread().getContextClassLoader());
  }

  public static <S> GetItServiceLoader<S> load(Class<S> service, ClassLoader classLoader) {
    return new GetItServiceLoader<>(service, classLoader);
  }

  private static class LazyIterator<S> implements Iterator<S> {
    final Iterator<ServiceProvider<S>> delegate;

    private LazyIterator(List<ServiceProvider<S>> providers) {
      this.delegate=providers.iterator();
    }

    @Override public boolean hasNext() {
      return delegate.hasNext();
    }

    @Override public S next() {
      return delegate.next().provide();
    }

    @Override public void remove() {
      throw new UnsupportedOperationException("GetItServiceLoader$LazyIterator does not support remove");

    }
  }
}
