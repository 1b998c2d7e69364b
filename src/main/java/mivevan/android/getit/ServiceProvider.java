package mivevan.android.getit;

/**
 * Factory called by GetItServiceLoader's iterator to create each service instance.
 */
public interface ServiceProvider<S> {
  S provide();
}
