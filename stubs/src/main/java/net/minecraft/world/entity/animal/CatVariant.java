// Stand-in for Minecraft's CatVariant: a cat coat (its texture), registered under the vanilla ids.
package net.minecraft.world.entity.animal;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record CatVariant(ResourceLocation texture) {
    private static ResourceKey<CatVariant> key(String id) { return ResourceKey.m_135785_(Registries.CAT_VARIANT, new ResourceLocation("minecraft", id)); }

    public static final ResourceKey<CatVariant> f_218141_ = key("tabby"), f_218142_ = key("black"), f_218143_ = key("red"),
            f_218144_ = key("siamese"), f_218145_ = key("british_shorthair"), f_218146_ = key("calico"), f_218147_ = key("persian"),
            f_218148_ = key("ragdoll"), f_218149_ = key("white"), f_218150_ = key("jellie"), f_218151_ = key("all_black");
    public static final ResourceKey<CatVariant> TABBY = f_218141_, BLACK = f_218142_, ALL_BLACK = f_218151_;


    private static CatVariant register(ResourceKey<CatVariant> k, String texture) {
        return Registry.register(BuiltInRegistries.CAT_VARIANT, k.m_135782_(), new CatVariant(new ResourceLocation("minecraft", "textures/entity/cat/" + texture + ".png")));
    }
    static {
        // Registration runs when this class first loads, while Minecraft registers these variants
        // during registry bootstrap.
        for (ResourceKey<CatVariant> k : java.util.List.of(f_218141_, f_218142_, f_218143_, f_218144_, f_218145_, f_218146_, f_218147_, f_218148_, f_218149_, f_218150_, f_218151_))
            register(k, k.m_135782_().m_135815_());
    }
}
