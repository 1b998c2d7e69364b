package mivevan.android.getit;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import mivevan.android.getit.annotations.Singleton;
import mivevan.android.getit.internal.ServiceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GetItTest {
  public interface Greeter {}

  @Singleton
  public static class SingleGreeter implements Greeter {}

  public interface Counter {}

  public static class PlainCounter implements Counter {}

  @Test
  public void handsOutTheRegisteredImplementationAndCachesSingletons() {
    ServiceRegistry.register(Greeter.class, SingleGreeter::new);
    ServiceRegistry.register(Counter.class, PlainCounter::new);

    assertSame(GetIt.get(Greeter.class), GetIt.get(Greeter.class));
    assertNotSame(GetIt.get(Counter.class), GetIt.get(Counter.class));
  }
}
