// Stand-in for Minecraft's EntityTypeTest: a typed entity filter.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    T m_141992_(B value); // tryCast: the value as T, or null
    Class<? extends B> m_142225_(); // getBaseClass

    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> cls) { // forClass
        return new EntityTypeTest<>() {
            public T m_141992_(B v) { return cls.isInstance(v) ? cls.cast(v) : null; }
            public Class<? extends B> m_142225_() { return cls; }
        };
    }

    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> cls) { return m_156916_(cls); }
}
