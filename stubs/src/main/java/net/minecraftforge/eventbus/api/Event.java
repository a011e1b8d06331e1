// Stand-in for Forge's Event: base of every event, with cancellation (@Cancelable) and results (@HasResult).
package net.minecraftforge.eventbus.api;

import java.lang.annotation.Annotation;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    private static final Map<Class<?>, Boolean> CANCELABLE = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Boolean> HAS_RESULT = new ConcurrentHashMap<>();

    private boolean canceled;
    private Result result = Result.DEFAULT;
    private EventPriority phase;

    public Event() {
    }

    // An event class is cancelable when it or a superclass carries @Cancelable (Forge inherits it the same way).
    private static boolean marked(Class<?> c, Class<? extends Annotation> a) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
            if (k.isAnnotationPresent(a)) return true;
        return false;
    }

    public boolean isCancelable() {
        return CANCELABLE.computeIfAbsent(getClass(), c -> marked(c, Cancelable.class));
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable())
            throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getCanonicalName());
        canceled = cancel;
    }


    public Result getResult() {
        return result;
    }



    public void setPhase(EventPriority value) {
        phase = value;
    }
}
