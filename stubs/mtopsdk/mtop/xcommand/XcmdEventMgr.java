// Stand-in for the mtop gateway SDK's server command hub: a command handed to onOrangeEvent reaches every listener.
package mtopsdk.mtop.xcommand;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XcmdEventMgr {
    private static final XcmdEventMgr INSTANCE = new XcmdEventMgr();
    private final List<NewXcmdListener> listeners = new CopyOnWriteArrayList<>();

    public static XcmdEventMgr getInstance() {
        return INSTANCE;
    }

    public void addNewXcmdListener(NewXcmdListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeNewXcmdListener(NewXcmdListener listener) {
        listeners.remove(listener);
    }

    public void onOrangeEvent(String command) {
        NewXcmdEvent event = new NewXcmdEvent(command);
        for (NewXcmdListener l : listeners) {
            l.onEvent(event);
        }
    }
}
