package mivevan.android.router;

import mivevan.android.getit.GetIt;
import mivevan.android.getit.annotations.Singleton;

@Singleton
public class ZenvelixPageLifecycleDispatcherImpl implements ZenvelixPageLifecycleDispatcher {

    @Override
    public void dispatchPageObjectLifecycleEvent(String pageOrientation, ZenvelixPage pageObject) {
        // The navigator is looked up on every call rather than stored in a field.
        ZenvelixNavigator navigator = GetIt.get(ZenvelixNavigator.class);
        // Only ZenvelixNavigatorImpl has the dispatch method, so the event is dropped when another
        // navigator is registered.
        if (navigator instanceof ZenvelixNavigatorImpl) {
            ((ZenvelixNavigatorImpl) navigator).dispatchPageObjectLifecycleEvent(pageOrientation, pageObject);
        }
    }
}
