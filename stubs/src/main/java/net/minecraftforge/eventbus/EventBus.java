// Stand-in for Forge's EventBus implementation: listeners ordered by priority, then by registration.
package net.minecraftforge.eventbus;

import net.minecraftforge.eventbus.api.*;

import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventBus implements IEventBus {
    private static final Pattern CAST = Pattern.compile("^class (\\S+) cannot be cast to class (\\S+)");

    private static final class Listener {
        volatile Class<?> type; // null while a lambda's event type is not known yet
        final Type generic;
        final EventPriority priority;
        final boolean receiveCanceled;
        final Consumer<Event> action;
        final Object owner;

        Listener(Class<?> type, Type generic, EventPriority priority, boolean receiveCanceled, Consumer<Event> action, Object owner) {
            this.type = type;
            this.generic = generic;
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.action = action;
            this.owner = owner;
        }
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());

    private synchronized void add(Listener l) {
        int i = listeners.size();
        while (i > 0 && listeners.get(i - 1).priority.ordinal() > l.priority.ordinal()) i--;
        listeners.add(i, l);
    }

    @Override
    public void register(Object target) {
        synchronized (this) {
            if (!registered.add(target)) return;
        }
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires " + params.length
                        + " arguments or takes an argument that is not an Event subtype");
            Type generic = null;
            if (GenericEvent.class.isAssignableFrom(params[0]) && m.getGenericParameterTypes()[0] instanceof ParameterizedType pt) {
                Type arg = pt.getActualTypeArguments()[0];
                generic = arg instanceof ParameterizedType p2 ? p2.getRawType() : arg;
            }
            m.setAccessible(true);
            Object receiver = statics ? null : target;
            add(new Listener(params[0], generic, sub.priority(), sub.receiveCanceled(), e -> invoke(m, receiver, e), target));
        }
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ex) {
            Throwable c = ex.getCause();
            if (c instanceof RuntimeException r) throw r;
            if (c instanceof Error err) throw err;
            throw new RuntimeException(c);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    // The event type of a plain Consumer implementation, when its class states it; null for lambdas.
    private static Class<?> consumerType(Consumer<?> consumer) {
        for (Class<?> c = consumer.getClass(); c != null; c = c.getSuperclass())
            for (Type t : c.getGenericInterfaces())
                if (t instanceof ParameterizedType pt && pt.getRawType() == Consumer.class) {
                    Type a = pt.getActualTypeArguments()[0];
                    if (a instanceof Class<?> k) return k;
                    if (a instanceof ParameterizedType p2 && p2.getRawType() instanceof Class<?> k) return k;
                }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T extends Event> void addConsumer(EventPriority priority, boolean receiveCancelled, Class<?> type, Type generic, Consumer<T> consumer) {
        add(new Listener(type, generic, priority, receiveCancelled, (Consumer<Event>) consumer, consumer));
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        addConsumer(priority, receiveCancelled, consumerType(consumer), null, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        addConsumer(priority, receiveCancelled, eventType, null, consumer);
    }

    @Override
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter, Consumer<T> consumer) {
        addConsumer(EventPriority.NORMAL, false, consumerType(consumer), genericClassFilter, consumer);
    }

    @Override
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter, EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        addConsumer(priority, receiveCancelled, eventType, genericClassFilter, consumer);
    }

    @Override
    public synchronized void unregister(Object object) {
        registered.remove(object);
        listeners.removeIf(l -> l.owner == object);
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            Class<?> type = l.type;
            if (type != null && !type.isInstance(event)) continue;
            if (l.generic != null && (!(event instanceof GenericEvent<?> g) || g.getGenericType() != l.generic)) continue;
            if (event.isCanceled() && !l.receiveCanceled) continue;
            event.setPhase(l.priority);
            if (type != null) {
                l.action.accept(event);
                continue;
            }
            // Forge resolves a lambda's event type when the lambda is added and throws if it
            // cannot; here a listener of unknown type runs for every posted event that passes the
            // checks above. A ClassCastException from the lambda's own cast then fixes its type,
            // while an event the lambda accepts leaves the type unknown.
            try {
                l.action.accept(event);
            } catch (ClassCastException cce) {
                // A lambda whose parameter type could not be read: its own cast rejected this event, which names the type.
                Class<?> resolved = castTarget(cce, event, l);
                if (resolved == null) throw cce;
                l.type = resolved;
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    private static Class<?> castTarget(ClassCastException cce, Event event, Listener l) {
        StackTraceElement[] st = cce.getStackTrace();
        int i = 0;
        while (i < st.length && st[i].getClassName().contains("$$Lambda")) i++;
        if (i >= st.length || !st[i].getClassName().equals(EventBus.class.getName())) return null;
        Matcher m = CAST.matcher(String.valueOf(cce.getMessage()));
        if (!m.find() || !m.group(1).equals(event.getClass().getName())) return null;
        try {
            Class<?> t = Class.forName(m.group(2), false, l.action.getClass().getClassLoader());
            return Event.class.isAssignableFrom(t) ? t : null;
        } catch (ClassNotFoundException ex) {
            return null;
        }
    }

    @Override
    public void start() {
    }
}
