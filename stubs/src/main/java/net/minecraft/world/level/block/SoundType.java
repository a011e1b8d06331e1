// Stand-in for Minecraft's SoundType: the break/step/place/hit/fall sounds of a block, with volume and pitch.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType WOOD = of("wood");
    public static final SoundType GRAVEL = of("gravel");
    public static final SoundType GRASS = of("grass");
    public static final SoundType LILY_PAD = new SoundType(1.0F, 1.0F, s("block.big_dripleaf.break"), s("block.big_dripleaf.step"), s("block.lily_pad.place"), s("block.big_dripleaf.hit"), s("block.big_dripleaf.fall"));
    public static final SoundType STONE = of("stone");
    public static final SoundType METAL = new SoundType(1.0F, 1.5F, s("block.metal.break"), s("block.metal.step"), s("block.metal.place"), s("block.metal.hit"), s("block.metal.fall"));
    public static final SoundType GLASS = new SoundType(1.0F, 1.0F, s("block.glass.break"), s("block.glass.step"), s("block.glass.place"), s("block.glass.hit"), s("block.glass.fall"));
    public static final SoundType WOOL = of("wool");
    public static final SoundType SAND = of("sand");
    public static final SoundType SNOW = of("snow");
    public static final SoundType LADDER = of("ladder");
    public static final SoundType SLIME_BLOCK = of("slime_block");
    public static final SoundType WET_GRASS = of("wet_grass");
    public static final SoundType CORAL_BLOCK = of("coral_block");
    public static final SoundType VINE = of("vine");
    public static final SoundType LANTERN = of("lantern");
    public static final SoundType SHROOMLIGHT = of("shroomlight");
    public static final SoundType CHAIN = of("chain");
    public static final SoundType NETHER_BRICKS = of("nether_bricks");
    public static final SoundType BASALT = of("basalt");
    public static final SoundType CANDLE = of("candle");
    public static final SoundType AMETHYST = of("amethyst_block");
    public static final SoundType AMETHYST_CLUSTER = of("amethyst_cluster");
    public static final SoundType TUFF = of("tuff");
    public static final SoundType CALCITE = of("calcite");
    public static final SoundType DRIPSTONE_BLOCK = of("dripstone_block");
    public static final SoundType POINTED_DRIPSTONE = of("pointed_dripstone");
    public static final SoundType COPPER = of("copper");
    public static final SoundType CAVE_VINES = of("cave_vines");
    public static final SoundType AZALEA = of("azalea");
    public static final SoundType FLOWERING_AZALEA = of("flowering_azalea");
    public static final SoundType MOSS_CARPET = of("moss_carpet");
    public static final SoundType MOSS = of("moss");
    public static final SoundType AZALEA_LEAVES = of("azalea_leaves");
    public static final SoundType GLOW_LICHEN = of("glow_lichen");
    public static final SoundType DEEPSLATE = of("deepslate");
    public static final SoundType DEEPSLATE_BRICKS = of("deepslate_bricks");
    public static final SoundType DEEPSLATE_TILES = of("deepslate_tiles");
    public static final SoundType POLISHED_DEEPSLATE = of("polished_deepslate");
    public static final SoundType FROGLIGHT = of("froglight");
    public static final SoundType CHERRY_WOOD = of("cherry_wood");
    public static final SoundType CHERRY_LEAVES = of("cherry_leaves");

    // SRG names the mod uses
    public static final SoundType f_56736_ = WOOD, f_56739_ = GRAVEL, f_56740_ = GRASS, f_56742_ = STONE, f_56743_ = METAL,
            f_56744_ = GLASS, f_56745_ = WOOL, f_56746_ = SAND, f_56750_ = SLIME_BLOCK, f_56752_ = WET_GRASS, f_56762_ = LANTERN,
            f_56728_ = CHAIN, f_154654_ = AMETHYST, f_154666_ = AZALEA, f_154669_ = MOSS, f_154674_ = AZALEA_LEAVES, f_154677_ = DEEPSLATE;

    public final float f_56731_; // volume
    public final float f_56732_; // pitch
    /**
     * Break and fall sounds are stored but have no getters here, unlike Minecraft's SoundType,
     * which also exposes getBreakSound and getFallSound.
     */
    private final SoundEvent breakSound, stepSound, placeSound, hitSound, fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        this.f_56731_ = volume;
        this.f_56732_ = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
        this.fallSound = fallSound;
    }

    private static SoundEvent s(String id) { return BlockSounds.get(id); }
    private static SoundType of(String name) {
        String b = "block." + name + ".";
        return new SoundType(1.0F, 1.0F, s(b + "break"), s(b + "step"), s(b + "place"), s(b + "hit"), s(b + "fall"));
    }

    public float m_56773_() { return f_56731_; } // getVolume
    public float m_56774_() { return f_56732_; } // getPitch
    public SoundEvent m_56776_() { return stepSound; } // getStepSound
    public SoundEvent m_56777_() { return placeSound; } // getPlaceSound
    public SoundEvent m_56778_() { return hitSound; } // getHitSound
}
