// Stand-in for Minecraft's Util: small helpers (clock, make, executors, NIL UUID).
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class Util {
    public static final UUID f_137441_ = new UUID(0L, 0L); // NIL_UUID
    public static final UUID NIL_UUID = f_137441_;
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "Worker"); t.setDaemon(true); return t; });

    public static long m_137550_() { return System.nanoTime() / 1000000L; } // getMillis (monotonic)
    public static long getMillis() { return m_137550_(); }
    public static <T> T m_137469_(T object, Consumer<? super T> init) { init.accept(object); return object; } // make
    public static <T> T make(T object, Consumer<? super T> init) { return m_137469_(object, init); }
}
