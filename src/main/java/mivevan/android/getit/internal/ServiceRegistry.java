/*
 * Static registry mapping a service type to the providers registered for it, in order;
 * GetItServiceLoader reads it to choose between these providers and the system loader.
 */
package mivevan.android.getit.internal;

import mivevan.android.getit.ServiceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceRegistry {
  private static final Map<Class<?>, List<? extends ServiceProvider<?>>> registries = new HashMap<>();

  public static <T> List<ServiceProvider<T>> get(Class<T> service) {
    //noinspection unchecked
    List<ServiceProvider<T>> providers = (List<ServiceProvider<T>>) registries.get(service);
    // A missing or empty entry both yield an immutable empty list; otherwise the stored list
    // itself is returned.
    if (providers == null || providers.size() == 0) {
      return Collections.emptyList();
    }
    return providers;
  }

  public static <T> void register(Class<T> service, ServiceProvider<T> serviceProvider) {
    //noinspection unchecked
    List<ServiceProvider<T>> providers = (List<ServiceProvider<T>>) registries.get(service);
    if (providers == null) {
      providers = new ArrayList<>();
      registries.put(service, providers);
    }
    // Duplicates are kept and order of registration is preserved.
    providers.add(serviceProvider);
  }
}
