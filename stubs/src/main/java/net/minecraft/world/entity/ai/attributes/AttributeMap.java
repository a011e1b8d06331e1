// Stand-in for Minecraft's AttributeMap: an entity's attribute instances, created from its AttributeSupplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Set<AttributeInstance> dirty = new HashSet<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }

    @Nullable public AttributeInstance m_22146_(Attribute a) {
        return attributes.computeIfAbsent(a, k -> supplier.m_22250_(this::onDirty, k));
    }
    @Nullable public AttributeInstance getInstance(Attribute a) { return m_22146_(a); }
    private void onDirty(AttributeInstance i) { dirty.add(i); }

    public boolean m_22171_(Attribute a) { return attributes.get(a) != null || supplier.m_22258_(a); }
    public double m_22181_(Attribute a) {
        AttributeInstance i = attributes.get(a);
        return i != null ? i.m_22135_() : supplier.m_22245_(a);
    }
    public Collection<AttributeInstance> all() {
        for (Attribute a : supplier.attributes()) m_22146_(a);
        List<AttributeInstance> l = new ArrayList<>();
        for (AttributeInstance i : attributes.values()) if (i != null) l.add(i);
        return l;
    }

    // [{Name, Base, Modifiers:[...]}], the permanent modifiers only
    public ListTag m_22180_() {
        ListTag list = new ListTag();
        // all() first creates an instance for every supplied attribute, so this writes all of
        // them, unlike Minecraft, which saves only instances already created.
        for (AttributeInstance i : all()) {
            ResourceLocation id = BuiltInRegistries.ATTRIBUTE.m_7981_(i.m_22099_());
            if (id == null) continue;
            CompoundTag t = new CompoundTag();
            t.m_128359_("Name", id.toString());
            t.m_128347_("Base", i.m_22115_());
            ListTag mods = new ListTag();
            for (AttributeModifier m : i.permanentModifiers()) mods.add(m.m_22219_());
            t.m_128365_("Modifiers", mods);
            list.add(t);
        }
        return list;
    }
    public void m_22168_(ListTag list) {
        for (int n = 0; n < list.size(); n++) {
            CompoundTag t = list.m_128728_(n);
            // A malformed name reaches the ResourceLocation constructor, which throws, whereas
            // Minecraft parses with tryParse and skips what it cannot resolve.
            Attribute a = BuiltInRegistries.ATTRIBUTE.m_7745_(new ResourceLocation(t.m_128461_("Name")));
            if (a == null) continue;
            AttributeInstance i = m_22146_(a);
            if (i == null) continue;
            i.m_22100_(t.m_128459_("Base"));
            ListTag mods = t.m_128437_("Modifiers", Tag.f_178203_);
            for (int k = 0; k < mods.size(); k++) {
                AttributeModifier m = AttributeModifier.m_22212_(mods.m_128728_(k));
                i.m_22120_(m.m_22209_());
                i.m_22118_(m);
            }
        }
    }
}
