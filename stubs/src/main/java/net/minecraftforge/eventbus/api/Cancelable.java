// Stand-in for Forge's @Cancelable: marks an event class (and its subclasses) as cancellable.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Cancelable {
}
