// Stand-in for Forge's ForgeHooks: keeps the attribute sets mods gave their entity types (EntityAttributeCreationEvent).
package net.minecraftforge.common;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ForgeHooks {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> FORGE_ATTRIBUTES = new HashMap<>();

    // The attribute sets registered through EntityAttributeCreationEvent, by entity type.
    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> getAttributesView() {
        return Collections.unmodifiableMap(FORGE_ATTRIBUTES);
    }

    // Internal: the loader stores what the event collected.
    public static void putAttributes(Map<EntityType<? extends LivingEntity>, AttributeSupplier> map) {
        FORGE_ATTRIBUTES.putAll(map);
    }
}
