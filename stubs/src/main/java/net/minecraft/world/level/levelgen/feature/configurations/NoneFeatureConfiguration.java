// Stand-in for Minecraft's NoneFeatureConfiguration: the empty feature configuration.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;

public class NoneFeatureConfiguration implements FeatureConfiguration {
    public static final NoneFeatureConfiguration f_67817_ = new NoneFeatureConfiguration(); // INSTANCE
    public static final NoneFeatureConfiguration INSTANCE = f_67817_;
    public static final Codec<NoneFeatureConfiguration> f_67815_ = Codec.unit(() -> f_67817_); // CODEC (unit)
    public static final Codec<NoneFeatureConfiguration> CODEC = f_67815_;
}
