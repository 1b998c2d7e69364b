package mivevan.android.fusion;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import mivevan.android.fusion.annotation.Actor;
import mivevan.android.fusion.annotation.Service;
import mivevan.android.uniapi.UniApi;

/**
 * A named group of actors. init builds the actors listed in the subclass's @Service annotation;
 * processFusionMessage hands a message to the actor it names.
 */
public class FusionService {
    private static final String TAG = "FusionService";

    protected Context context;
    protected String appName;
    /**
     * Read and written only inside putActor and getActor, under the map's own lock.
     */
    private final Map<String, FusionActor> actors = new HashMap<>();

    public void init(Context context) {
        this.context = context;
        Service service = getClass().getAnnotation(Service.class);
        if (service == null) {
            return;
        }
        for (Actor actorInfo : service.actorList()) {
            try {
                // Needs an accessible no-argument constructor; otherwise it throws into the catch.
                FusionActor actor = actorInfo.value().newInstance();
                actor.init(context);
                // Registered only after its init succeeds; a repeated name replaces the earlier
                // actor.
                putActor(actorInfo.name(), actor);
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, "init actor " + actorInfo.name() + " failed", e);
            }
        }
    }

    /**
     * appName is set before init runs, so it is already in place when the actors are built.
     */
    public void init(Context context, String appName) {
        this.appName = appName;
        init(context);
    }

    public void putActor(String name, FusionActor actor) {
        synchronized (actors) {
            actors.put(name, actor);
        }
    }

    public FusionActor getActor(String name) {
        synchronized (actors) {
            return actors.get(name);
        }
    }

    /** A message naming no known actor fails with code 1, like one naming no known service. */
    public boolean processFusionMessage(FusionMessage msg) {
        FusionActor actor = getActor(msg.getActor());
        if (actor == null) {
            msg.setError(1, "params error", "params error");
            return false;
        }
        return actor.processFusionMessage(msg);
    }
}
