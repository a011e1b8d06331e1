// Stand-in for Minecraft's EntityDataSerializers: the synched-data value types the stand-in knows.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

/**
 * Only six value types exist here, and each carries just a name. Minecraft's serializers also
 * write and read values over the network.
 */
public class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> f_135027_ = EntityDataSerializer.named("byte");
    public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.named("int");
    public static final EntityDataSerializer<Float> f_135029_ = EntityDataSerializer.named("float");
    public static final EntityDataSerializer<String> f_135030_ = EntityDataSerializer.named("string");
    public static final EntityDataSerializer<Boolean> f_135035_ = EntityDataSerializer.named("boolean");
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = EntityDataSerializer.named("optional_uuid");
    public static final EntityDataSerializer<Byte> BYTE = f_135027_;
    public static final EntityDataSerializer<Integer> INT = f_135028_;
    public static final EntityDataSerializer<Float> FLOAT = f_135029_;
    public static final EntityDataSerializer<String> STRING = f_135030_;
    public static final EntityDataSerializer<Boolean> BOOLEAN = f_135035_;
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = f_135041_;
}
