// Stand-in for Minecraft's DefaultAttributes: the attribute set of each living entity type (vanilla ones here, mods' from Forge's event).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.common.ForgeHooks;

public class DefaultAttributes {
    private static Map<EntityType<? extends LivingEntity>, AttributeSupplier> vanilla;

    // built on first use, after Forge's own attributes are registered
    private static synchronized Map<EntityType<? extends LivingEntity>, AttributeSupplier> vanilla() {
        // Only five entity types get defaults here; Minecraft's table covers every living type.
        if (vanilla == null) {
            Map<EntityType<? extends LivingEntity>, AttributeSupplier> m = new HashMap<>();
            m.put(EntityType.f_20532_, LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1)
                    .m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_).m_22265_());
            m.put(EntityType.f_20529_, LivingEntity.m_21183_().m_22265_());
            m.put(EntityType.f_20553_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 10.0).m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22281_, 3.0).m_22265_());
            m.put(EntityType.f_20489_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 3.0).m_22265_());
            m.put(EntityType.f_20460_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 100.0).m_22268_(Attributes.f_22279_, 0.25)
                    .m_22268_(Attributes.f_22278_, 1.0).m_22268_(Attributes.f_22281_, 15.0).m_22265_());
            vanilla = m;
        }
        return vanilla;
    }

    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) { // getSupplier
        AttributeSupplier s = ForgeHooks.getAttributesView().get(type);
        if (s == null) s = vanilla().get(type);
        // An unregistered type throws here, where Minecraft's lookup just returns null.
        if (s == null) throw new IllegalStateException("No attributes registered for entity type " + type);
        return s;
    }
    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) { return m_22297_(type); }
}
