/*
 * Registers everything the mod adds (chunk generator codecs, blocks, entity types, items and a
 * creative tab) through deferred registers that the constructor hands to the mod event bus, then
 * reacts to game events on the Forge bus. Every static RegistryObject field is empty until its
 * register fires, so any .get() call must sit inside a supplier, a lambda or a later event.
 * Instance handlers deal with chat, golem targeting, deaths, respawn cloning, item tossing,
 * logout, dimension travel and loot-table loading. A static counter shared by the death and tick
 * handlers switches a game rule off for a short window. Two nested static classes subscribe on the
 * mod bus: one for entity attributes, and one, client-only, for renderers, model layers, GUI
 * overlays, a dimension's sky effects and item model properties.
 */
package com.solrera.skinstealer;

import com.solrera.skinstealer.block.ArcadeBlocks;
import com.solrera.skinstealer.block.ArcadeDialBlock;
import com.solrera.skinstealer.block.BalloonBlock;
import com.solrera.skinstealer.block.ComputerBlock;
import com.solrera.skinstealer.block.DreamBlocks;
import com.solrera.skinstealer.block.FireworkBoxBlock;
import com.solrera.skinstealer.block.FunKeyholeBlock;
import com.solrera.skinstealer.block.FunProps;
import com.solrera.skinstealer.block.FunSymbolBlock;
import com.solrera.skinstealer.block.GlowFloorBlock;
import com.solrera.skinstealer.block.HomeBlocks;
import com.solrera.skinstealer.block.HubBlocks;
import com.solrera.skinstealer.block.KeyShutterBlock;
import com.solrera.skinstealer.block.KeyStandBlock;
import com.solrera.skinstealer.block.Level82Blocks;
import com.solrera.skinstealer.block.LibraryShelfBlock;
import com.solrera.skinstealer.block.LobbyQuestBlock;
import com.solrera.skinstealer.block.LockableDoorBlock;
import com.solrera.skinstealer.block.NoclipBlock;
import com.solrera.skinstealer.block.OfficeBlocks;
import com.solrera.skinstealer.block.PartyHostBlock;
import com.solrera.skinstealer.block.PlayButtonBlock;
import com.solrera.skinstealer.block.RiftOreBlock;
import com.solrera.skinstealer.block.StreetLampBlock;
import com.solrera.skinstealer.block.TerminalBlock;
import com.solrera.skinstealer.block.WardrobeBlock;
import com.solrera.skinstealer.client.CameraOverlay;
import com.solrera.skinstealer.client.CreditsOverlay;
import com.solrera.skinstealer.client.DayCounterOverlay;
import com.solrera.skinstealer.client.EmptyCityOverlay;
import com.solrera.skinstealer.client.FinaleOverlay;
import com.solrera.skinstealer.client.FlashlightEffects;
import com.solrera.skinstealer.client.FrontroomsOverlay;
import com.solrera.skinstealer.client.JumpscareOverlay;
import com.solrera.skinstealer.client.LevelMonsterRenderers;
import com.solrera.skinstealer.client.NewLevelRenderers;
import com.solrera.skinstealer.client.ParkingStealerRenderer;
import com.solrera.skinstealer.client.PartyHostRenderer;
import com.solrera.skinstealer.client.PartygoerRenderer;
import com.solrera.skinstealer.client.PinkEndingOverlay;
import com.solrera.skinstealer.client.PuppetRenderer;
import com.solrera.skinstealer.client.RunOverlay;
import com.solrera.skinstealer.client.SanityOverlay;
import com.solrera.skinstealer.client.SecretEndingOverlay;
import com.solrera.skinstealer.client.SkinStealerRenderer;
import com.solrera.skinstealer.client.SmilerOverlay;
import com.solrera.skinstealer.client.WatchJumpscareOverlay;
import com.solrera.skinstealer.client.WindowWatcherRenderer;
import com.solrera.skinstealer.config.SSConfig;
import com.solrera.skinstealer.entity.SolreraMonster;
import com.solrera.skinstealer.entity.PartyHost;
import com.solrera.skinstealer.entity.Puppet;
import com.solrera.skinstealer.entity.SkinStealerEntity;
import com.solrera.skinstealer.entity.TallShadow;
import com.solrera.skinstealer.entity.WindowWatcher;
import com.solrera.skinstealer.item.AlmondWaterItem;
import com.solrera.skinstealer.item.CameraItem;
import com.solrera.skinstealer.item.EnergyBarItem;
import com.solrera.skinstealer.item.ExitCompassItem;
import com.solrera.skinstealer.item.FlashlightItem;
import com.solrera.skinstealer.item.FruitJuiceItem;
import com.solrera.skinstealer.item.GlowstickItem;
import com.solrera.skinstealer.item.JournalPageItem;
import com.solrera.skinstealer.item.LevelNoteItem;
import com.solrera.skinstealer.item.LevelNotes;
import com.solrera.skinstealer.item.LiquidPainItem;
import com.solrera.skinstealer.item.NightmareNoteItem;
import com.solrera.skinstealer.item.RiftArmorItem;
import com.solrera.skinstealer.item.RiftBladeItem;
import com.solrera.skinstealer.item.RiftCrystalItem;
import com.solrera.skinstealer.item.SkinStealerBookItem;
import com.solrera.skinstealer.level.SolreraChunkGenerator;
import com.solrera.skinstealer.level.StairwellChunkGenerator;
import com.solrera.skinstealer.network.JumpscarePacket;
import com.solrera.skinstealer.network.NetworkHandler;
import com.solrera.skinstealer.nightmare.NightmareHandler;
import com.solrera.skinstealer.sound.ModSounds;
import com.solrera.skinstealer.world.ModFeatures;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The loader builds this class from this id, which must equal MODID. The dimension-effects
 * registration further down spells the same namespace as a literal, so a rename has to change all
 * three places.
 */
@Mod("skinstealer")
public class SkinStealerMod {

    /**
     * Namespace for every deferred register below and for the ResourceLocations built in
     * clientSetup.
     */
    public static final String MODID = "skinstealer";

    /**
     * Each deferred register only stores name-to-supplier pairs. The objects are created when the
     * register is attached to the mod bus in the constructor and the registry event fires, so none
     * of these fields can be read before then.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    /**
     * Creative tabs go through a vanilla registry key instead of a ForgeRegistries entry, so this
     * register is created from the Registries constant directly.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, MODID);
    /**
     * Holds codecs instead of generators: the registry name chosen here is the id under which a
     * saved or data-driven chunk generator finds the codec that decodes it.
     */
    public static final DeferredRegister<Codec<? extends ChunkGenerator>> CHUNK_GENERATORS =
            DeferredRegister.create(Registries.f_256783_, MODID);

    /**
     * The supplier returns the static CODEC of SolreraChunkGenerator; registration does not
     * create a generator instance.
     */
    public static final RegistryObject<Codec<SolreraChunkGenerator>> SOLRERA_GENERATOR =
            CHUNK_GENERATORS.register("solrera_level", () -> SolreraChunkGenerator.CODEC);

    /**
     * Second generator codec, registered under "stairwell" in the same register as
     * solrera_level.
     */
    public static final RegistryObject<Codec<StairwellChunkGenerator>> STAIRWELL_GENERATOR =
            CHUNK_GENERATORS.register("stairwell", () -> StairwellChunkGenerator.CODEC);

    /**
     * Method reference to the no-argument constructor, so a new RiftOreBlock is built only when
     * the block registry fires.
     */
    public static final RegistryObject<Block> RIFT_ORE =
            BLOCKS.register("rift_ore", RiftOreBlock::new);

    /**
     * NOCLIP and LEVEL_EXIT are the same NoclipBlock class told apart only by the boolean; any
     * behaviour that differs between them lives inside NoclipBlock.
     */
    public static final RegistryObject<Block> NOCLIP =
            BLOCKS.register("noclip", () -> new NoclipBlock(false));

    /**
     * The true variant of NoclipBlock.
     */
    public static final RegistryObject<Block> LEVEL_EXIT =
            BLOCKS.register("level_exit", () -> new NoclipBlock(true));

    // dream fence
    public static final RegistryObject<Block> DREAM_FENCE =
            BLOCKS.register("dream_fence", () -> new FenceBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50480_).m_284180_(MapColor.f_283811_)));

    // suburb door
    public static final RegistryObject<Block> SUBURB_DOOR =
            BLOCKS.register("suburb_door", LockableDoorBlock::new);

    /**
     * Blocks from here to LOBBY_QUEST get all their properties from their own constructors, so
     * only their registry names are set in this class.
     */
    public static final RegistryObject<Block> COMPUTER =
            BLOCKS.register("computer", ComputerBlock::new);

    public static final RegistryObject<Block> TERMINAL =
            BLOCKS.register("terminal", TerminalBlock::new);

    public static final RegistryObject<Block> STREET_LAMP =
            BLOCKS.register("street_lamp", StreetLampBlock::new);

    public static final RegistryObject<Block> KEY_STAND =
            BLOCKS.register("key_stand", KeyStandBlock::new);
    public static final RegistryObject<Block> KEY_SHUTTER =
            BLOCKS.register("key_shutter", KeyShutterBlock::new);
    /**
     * LOBBY_QUEST is followed by the lobby set, the only callers of lobbyBlock.
     */
    public static final RegistryObject<Block> LOBBY_QUEST =
            BLOCKS.register("lobby_quest", LobbyQuestBlock::new);

    /**
     * lobbyBlock differs from officeBlock only in passing 1.5F and 6F to m_60913_ instead of -1F
     * and 3600000F. Moving one of these seven blocks to officeBlock changes that pair and nothing
     * else.
     */
    public static final RegistryObject<Block> LOBBY_WALLPAPER = lobbyBlock("lobby_wallpaper", MapColor.f_283761_, SoundType.f_56745_, 0);
    public static final RegistryObject<Block> LOBBY_WALLPAPER_DAMP = lobbyBlock("lobby_wallpaper_damp", MapColor.f_283761_, SoundType.f_56745_, 0);
    public static final RegistryObject<Block> LOBBY_CARPET = lobbyBlock("lobby_carpet", MapColor.f_283832_, SoundType.f_56745_, 0);
    public static final RegistryObject<Block> LOBBY_CARPET_DAMP = lobbyBlock("lobby_carpet_damp", MapColor.f_283748_, SoundType.f_56752_, 0);
    public static final RegistryObject<Block> LOBBY_CEILING = lobbyBlock("lobby_ceiling", MapColor.f_283942_, SoundType.f_56742_, 0);
    /**
     * The light argument is 15 here and 0 for LOBBY_LIGHT_OFF, so the on and off lamps share
     * everything else except map colour.
     */
    public static final RegistryObject<Block> LOBBY_LIGHT = lobbyBlock("lobby_light", MapColor.f_283811_, SoundType.f_56744_, 15);
    public static final RegistryObject<Block> LOBBY_LIGHT_OFF = lobbyBlock("lobby_light_off", MapColor.f_283779_, SoundType.f_56744_, 0);
    /**
     * The FunProps nested classes supply their own properties. FUN_VCR and FUN_BALLPIT come from
     * the same holder but are registered further down, after the office props.
     */
    public static final RegistryObject<Block> FUN_TABLE = BLOCKS.register("fun_table", FunProps.Table::new);
    public static final RegistryObject<Block> FUN_CHAIR = BLOCKS.register("fun_chair", FunProps.Chair::new);
    public static final RegistryObject<Block> FUN_DECOR = BLOCKS.register("fun_decor", FunProps.Decor::new);
    public static final RegistryObject<Block> FUN_BUNTING = BLOCKS.register("fun_bunting", FunProps.Bunting::new);
    public static final RegistryObject<Block> FUN_RUG = BLOCKS.register("fun_rug", FunProps.Rug::new);
    public static final RegistryObject<Block> FUN_MACHINE = BLOCKS.register("fun_machine", FunProps.Machine::new);
    /**
     * Built inline with the same -1F/3600000F pair as officeBlock, but with no light lambda, so it
     * keeps whatever default the properties builder gives.
     */
    public static final RegistryObject<Block> FUN_CONFETTI = BLOCKS.register("fun_confetti_carpet", () -> new Block(
            BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283743_)
                    .m_60913_(-1F, 3600000F).m_222994_().m_60918_(SoundType.f_56745_)));
    /**
     * The office set and most themed sets after it go through officeBlock: plain Block instances
     * that differ only in map colour, sound and the light value.
     */
    public static final RegistryObject<Block> OFFICE_WALL =
            officeBlock("office_wall", MapColor.f_283761_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> OFFICE_WALL_BASE =
            officeBlock("office_wall_base", MapColor.f_283761_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> OFFICE_CARPET =
            officeBlock("office_carpet", MapColor.f_283818_, SoundType.f_56745_, 0);
    public static final RegistryObject<Block> OFFICE_CEILING =
            officeBlock("office_ceiling", MapColor.f_283779_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> OFFICE_PILLAR =
            officeBlock("office_pillar", MapColor.f_283811_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> OFFICE_NIGHT =
            officeBlock("office_night", MapColor.f_283927_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> OFFICE_WET_GROUND =
            officeBlock("office_wet_ground", MapColor.f_283927_, SoundType.f_56742_, 0);
    /**
     * OFFICE_DUCT is the only office surface given SoundType.f_56743_; the rest use f_56742_ or
     * f_56745_.
     */
    public static final RegistryObject<Block> OFFICE_DUCT =
            officeBlock("office_duct", MapColor.f_283906_, SoundType.f_56743_, 0);
    /**
     * Office props, vending machine, camera, screen, reset button, window, vent, rain and door
     * each carry their own behaviour in OfficeBlocks, so their registry names here are all they
     * take from this class.
     */
    public static final RegistryObject<Block> OFFICE_PROP = BLOCKS.register("office_prop", OfficeBlocks.Prop::new);
    public static final RegistryObject<Block> VENDING_MACHINE = BLOCKS.register("vending_machine", OfficeBlocks.Vending::new);
    public static final RegistryObject<Block> SECURITY_CAMERA = BLOCKS.register("security_camera", OfficeBlocks.Camera::new);
    public static final RegistryObject<Block> OFFICE_SCREEN = BLOCKS.register("office_screen", OfficeBlocks.Screen::new);
    public static final RegistryObject<Block> RESET_BUTTON = BLOCKS.register("reset_button", OfficeBlocks.ResetButton::new);
    public static final RegistryObject<Block> OFFICE_WINDOW = BLOCKS.register("office_window", OfficeBlocks.Window::new);
    public static final RegistryObject<Block> OFFICE_VENT = BLOCKS.register("office_vent", OfficeBlocks.Vent::new);
    public static final RegistryObject<Block> OFFICE_RAIN = BLOCKS.register("office_rain", OfficeBlocks.Rain::new);
    public static final RegistryObject<Block> OFFICE_DOOR = BLOCKS.register("office_door", OfficeBlocks.Door::new);
    /**
     * Registered among the office entries but defined in FunProps, next to the party props.
     */
    public static final RegistryObject<Block> FUN_VCR = BLOCKS.register("fun_vcr", FunProps.Vcr::new);
    public static final RegistryObject<Block> FUN_BALLPIT = BLOCKS.register("fun_ballpit", FunProps.BallPit::new);

    /**
     * The hub set reuses officeBlock, so hub surfaces carry the same -1F/3600000F pair as office
     * ones.
     */
    public static final RegistryObject<Block> HUB_MARBLE =
            officeBlock("hub_marble", MapColor.f_283942_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> HUB_MARBLE_DARK =
            officeBlock("hub_marble_dark", MapColor.f_283927_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> HUB_CARPET =
            officeBlock("hub_carpet", MapColor.f_283913_, SoundType.f_56745_, 0);
    /**
     * Like an officeBlock surface but built as a RotatedPillarBlock, so it has an axis property
     * and can be turned when placed. It sets no light lambda.
     */
    public static final RegistryObject<Block> HUB_CARPET_EDGE =
            BLOCKS.register("hub_carpet_edge", () -> new RotatedPillarBlock(
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283913_)
                            .m_60913_(-1F, 3600000F).m_60918_(SoundType.f_56745_).m_222994_()));
    public static final RegistryObject<Block> HUB_WALL_LOWER =
            officeBlock("hub_wall_lower", MapColor.f_283825_, SoundType.f_56736_, 0);
    public static final RegistryObject<Block> HUB_WALL_UPPER =
            officeBlock("hub_wall_upper", MapColor.f_283761_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> HUB_PILLAR =
            officeBlock("hub_pillar", MapColor.f_283942_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> HUB_GOLD =
            officeBlock("hub_gold", MapColor.f_283757_, SoundType.f_56743_, 0);
    public static final RegistryObject<Block> TUNNEL_CONCRETE =
            officeBlock("tunnel_concrete", MapColor.f_283761_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> TUNNEL_ASPHALT =
            officeBlock("tunnel_asphalt", MapColor.f_283927_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> TUNNEL_LINE =
            officeBlock("tunnel_line", MapColor.f_283927_, SoundType.f_56742_, 0);
    /**
     * The only tunnel block that passes a non-zero light value (15).
     */
    public static final RegistryObject<Block> TUNNEL_LIGHT =
            officeBlock("tunnel_light", MapColor.f_283750_, SoundType.f_56744_, 15);
    /**
     * A SlabBlock with the same resistance pair, so it can sit as half or double height in
     * generated tunnels.
     */
    public static final RegistryObject<Block> TUNNEL_SIDEWALK =
            BLOCKS.register("tunnel_sidewalk", () -> new SlabBlock(
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_)
                            .m_60913_(-1F, 3600000F).m_60918_(SoundType.f_56742_).m_222994_()));
    /**
     * The hub door, plaque, chandelier and bench take their behaviour from the HubBlocks nested
     * classes.
     */
    public static final RegistryObject<Block> HUB_DOOR =
            BLOCKS.register("hub_door", HubBlocks.Door::new);
    public static final RegistryObject<Block> HUB_PLAQUE =
            BLOCKS.register("hub_plaque", HubBlocks.Plaque::new);
    public static final RegistryObject<Block> HUB_CHANDELIER =
            BLOCKS.register("hub_chandelier", HubBlocks.Chandelier::new);
    public static final RegistryObject<Block> HUB_BENCH =
            BLOCKS.register("hub_bench", HubBlocks.Bench::new);

    /**
     * Pool and sewer surfaces also go through officeBlock. POOL_RED_LIGHT passes 12 and POOL_LIGHT
     * passes 15.
     */
    public static final RegistryObject<Block> POOL_TILE =
            officeBlock("pool_tile", MapColor.f_283811_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> POOL_TILE_DARK =
            officeBlock("pool_tile_dark", MapColor.f_283743_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> POOL_TILE_BLUE =
            officeBlock("pool_tile_blue", MapColor.f_283869_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> POOL_WAVY =
            officeBlock("pool_wavy", MapColor.f_283811_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> SEWER_BRICK =
            officeBlock("sewer_brick", MapColor.f_283784_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> POOL_RED_LIGHT =
            officeBlock("pool_red_light", MapColor.f_283913_, SoundType.f_56744_, 12);
    public static final RegistryObject<Block> POOL_LIGHT =
            officeBlock("pool_light", MapColor.f_283811_, SoundType.f_56744_, 15);
    /**
     * The lifesaver and steam blocks come from HubBlocks even though they belong with the pool
     * surfaces.
     */
    public static final RegistryObject<Block> POOL_LIFESAVER =
            BLOCKS.register("pool_lifesaver", HubBlocks.Lifesaver::new);
    public static final RegistryObject<Block> POOL_STEAM =
            BLOCKS.register("pool_steam", HubBlocks.Steam::new);

    /**
     * The pink set mixes officeBlock surfaces with HomeBlocks and vanilla StairBlock entries.
     * PINK_LAMP is its only entry with light, at 14.
     */
    public static final RegistryObject<Block> PINK_SIDING =
            officeBlock("pink_siding", MapColor.f_283765_, SoundType.f_56736_, 0);
    public static final RegistryObject<Block> PINK_WALLPAPER =
            officeBlock("pink_wallpaper", MapColor.f_283765_, SoundType.f_56745_, 0);
    public static final RegistryObject<Block> PINK_WAINSCOT =
            officeBlock("pink_wainscot", MapColor.f_283811_, SoundType.f_56736_, 0);
    public static final RegistryObject<Block> PINK_FLOOR =
            officeBlock("pink_floor", MapColor.f_283825_, SoundType.f_56736_, 0);
    public static final RegistryObject<Block> PINK_CARPET =
            officeBlock("pink_carpet", MapColor.f_283765_, SoundType.f_56745_, 0);
    public static final RegistryObject<Block> PINK_TILE =
            officeBlock("pink_tile", MapColor.f_283765_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> PINK_ROOF =
            officeBlock("pink_roof", MapColor.f_283913_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> PINK_TRIM =
            officeBlock("pink_trim", MapColor.f_283811_, SoundType.f_56736_, 0);
    public static final RegistryObject<Block> PINK_CEILING =
            officeBlock("pink_ceiling", MapColor.f_283811_, SoundType.f_56736_, 0);
    public static final RegistryObject<Block> PINK_LAMP =
            officeBlock("pink_lamp", MapColor.f_283765_, SoundType.f_56744_, 14);
    public static final RegistryObject<Block> PINK_WINDOW =
            BLOCKS.register("pink_window", HomeBlocks.Window::new);
    /**
     * StairBlock takes a supplier of its base state. The lambda defers PINK_FLOOR.get() until the
     * stair asks for it, because during static initialisation PINK_FLOOR is declared but still
     * empty. Calling .get() directly here would throw.
     */
    public static final RegistryObject<Block> PINK_STAIRS =
            BLOCKS.register("pink_stairs", () -> new StairBlock(
                    () -> PINK_FLOOR.get().m_49966_(),
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283825_)
                            .m_60913_(-1F, 3600000F).m_60918_(SoundType.f_56736_).m_222994_()));

    /**
     * The garden and theatre surfaces are more officeBlock entries. Hedge and bush use
     * SoundType.f_154674_ while grass uses f_56740_.
     */
    public static final RegistryObject<Block> GARDEN_GRASS =
            officeBlock("garden_grass", MapColor.f_283824_, SoundType.f_56740_, 0);
    public static final RegistryObject<Block> GARDEN_DIRT =
            officeBlock("garden_dirt", MapColor.f_283762_, SoundType.f_56739_, 0);
    public static final RegistryObject<Block> GARDEN_HEDGE =
            officeBlock("garden_hedge", MapColor.f_283915_, SoundType.f_154674_, 0);
    public static final RegistryObject<Block> GARDEN_PATH =
            officeBlock("garden_path", MapColor.f_283947_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> STAGE_WOOD =
            officeBlock("stage_wood", MapColor.f_283825_, SoundType.f_56736_, 0);
    public static final RegistryObject<Block> THEATER_WALL =
            officeBlock("theater_wall", MapColor.f_283913_, SoundType.f_56745_, 0);
    public static final RegistryObject<Block> THEATER_CARPET =
            officeBlock("theater_carpet", MapColor.f_283913_, SoundType.f_56745_, 0);
    public static final RegistryObject<Block> THEATER_CURTAIN =
            officeBlock("theater_curtain", MapColor.f_283913_, SoundType.f_56745_, 0);
    /**
     * HomeBlocks.Facing receives map colour, sound, a light value, a shape from Block.m_49796_ and
     * a boolean. The theatre seat's shape stops at 12 on the second axis and spans 1 to 14 on the
     * last.
     */
    public static final RegistryObject<Block> THEATER_SEAT =
            BLOCKS.register("theater_seat", () -> new HomeBlocks.Facing(MapColor.f_283913_,
                    SoundType.f_56745_, 0, Block.m_49796_(0, 0, 1, 16, 12, 14), true));
    /**
     * Same Facing class as THEATER_SEAT with a different colour and a shape from 0 to 16 on the
     * first two axes and 0 to 14 on the last.
     */
    public static final RegistryObject<Block> WANDERER_SEATED =
            BLOCKS.register("wanderer_seated", () -> new HomeBlocks.Facing(MapColor.f_283927_,
                    SoundType.f_56745_, 0, Block.m_49796_(0, 0, 0, 16, 16, 14), true));
    /**
     * Projector, screen, toy shelf, teddy, secret shelf and home prop all come from HomeBlocks
     * nested classes.
     */
    public static final RegistryObject<Block> PROJECTOR =
            BLOCKS.register("projector", HomeBlocks.Projector::new);
    public static final RegistryObject<Block> THEATER_SCREEN =
            BLOCKS.register("theater_screen", HomeBlocks.Screen::new);

    public static final RegistryObject<Block> TOY_SHELF =
            BLOCKS.register("toy_shelf", HomeBlocks.ToyShelf::new);
    public static final RegistryObject<Block> TEDDY =
            BLOCKS.register("teddy", HomeBlocks.Teddy::new);
    public static final RegistryObject<Block> SECRET_BOOKSHELF =
            BLOCKS.register("secret_bookshelf", HomeBlocks.SecretShelf::new);
    public static final RegistryObject<Block> HOME_PROP =
            BLOCKS.register("home_prop", HomeBlocks.HomeProp::new);

    /**
     * The parking set: two HomeBlocks props followed by officeBlock surfaces and two
     * RotatedPillarBlock markings.
     */
    public static final RegistryObject<Block> PARKED_CAR =
            BLOCKS.register("parked_car", HomeBlocks.ParkedCar::new);
    public static final RegistryObject<Block> PARK_LOCKER =
            BLOCKS.register("park_locker", HomeBlocks.ParkLocker::new);
    public static final RegistryObject<Block> PARK_FLOOR =
            officeBlock("park_floor", MapColor.f_283947_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> PARK_WALL =
            officeBlock("park_wall", MapColor.f_283947_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> PARK_WALL_BAND =
            officeBlock("park_wall_band", MapColor.f_283743_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> PARK_WALL_PLAIN =
            officeBlock("park_wall_plain", MapColor.f_283947_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> PARK_CEILING =
            officeBlock("park_ceiling", MapColor.f_283947_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> PARK_HAZARD =
            officeBlock("park_hazard", MapColor.f_283832_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> PARK_PILLAR =
            officeBlock("park_pillar", MapColor.f_283947_, SoundType.f_56742_, 0);
    /**
     * PARK_LAMP passes 15 and PARK_LAMP_OFF passes 0, the same lit/unlit pairing as the lobby
     * lights.
     */
    public static final RegistryObject<Block> PARK_LAMP =
            officeBlock("park_lamp", MapColor.f_283811_, SoundType.f_56744_, 15);
    public static final RegistryObject<Block> PARK_LAMP_OFF =
            officeBlock("park_lamp_off", MapColor.f_283818_, SoundType.f_56744_, 0);
    /**
     * PARK_SIGN passes 9, so it is the only parking surface with a light value between the lamp's
     * 15 and 0.
     */
    public static final RegistryObject<Block> PARK_SIGN =
            officeBlock("park_sign", MapColor.f_283784_, SoundType.f_56743_, 9);
    /**
     * PARK_LINE and PARK_YELLOW are built like HUB_CARPET_EDGE: an axis block with the
     * -1F/3600000F pair and no light lambda. They differ only in map colour.
     */
    public static final RegistryObject<Block> PARK_LINE =
            BLOCKS.register("park_line", () -> new RotatedPillarBlock(
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_)
                            .m_60913_(-1F, 3600000F).m_60918_(SoundType.f_56742_).m_222994_()));
    public static final RegistryObject<Block> PARK_YELLOW =
            BLOCKS.register("park_yellow", () -> new RotatedPillarBlock(
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283832_)
                            .m_60913_(-1F, 3600000F).m_60918_(SoundType.f_56742_).m_222994_()));

    /**
     * Dream-hill surfaces. DREAM_CEILING_LIGHT and DREAM_WINDOW both pass 15, and DREAM_MOSS uses
     * SoundType.f_154669_.
     */
    public static final RegistryObject<Block> DREAM_HILL_GRASS =
            officeBlock("dream_hill_grass", MapColor.f_283824_, SoundType.f_56740_, 0);
    public static final RegistryObject<Block> DREAM_LAWN =
            officeBlock("dream_lawn", MapColor.f_283824_, SoundType.f_56740_, 0);
    public static final RegistryObject<Block> DREAM_DIRT =
            officeBlock("dream_dirt", MapColor.f_283762_, SoundType.f_56739_, 0);
    public static final RegistryObject<Block> DREAM_ROAD =
            officeBlock("dream_road", MapColor.f_283818_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> DREAM_SIDEWALK =
            officeBlock("dream_sidewalk", MapColor.f_283947_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> DREAM_CURB =
            officeBlock("dream_curb", MapColor.f_283947_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> DREAM_SIDING_PINK =
            officeBlock("dream_siding_pink", MapColor.f_283765_, SoundType.f_56736_, 0);
    public static final RegistryObject<Block> DREAM_SIDING_MINT =
            officeBlock("dream_siding_mint", MapColor.f_283916_, SoundType.f_56736_, 0);
    public static final RegistryObject<Block> DREAM_SIDING_YELLOW =
            officeBlock("dream_siding_yellow", MapColor.f_283832_, SoundType.f_56736_, 0);
    public static final RegistryObject<Block> DREAM_SIDING_BLUE =
            officeBlock("dream_siding_blue", MapColor.f_283869_, SoundType.f_56736_, 0);
    public static final RegistryObject<Block> DREAM_SIDING_PEACH =
            officeBlock("dream_siding_peach", MapColor.f_283750_, SoundType.f_56736_, 0);
    public static final RegistryObject<Block> DREAM_SIDING_WHITE =
            officeBlock("dream_siding_white", MapColor.f_283811_, SoundType.f_56736_, 0);
    public static final RegistryObject<Block> DREAM_ROOF =
            officeBlock("dream_roof", MapColor.f_283748_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> DREAM_TRIM =
            officeBlock("dream_trim", MapColor.f_283811_, SoundType.f_56736_, 0);
    public static final RegistryObject<Block> DREAM_BUSH =
            officeBlock("dream_bush", MapColor.f_283915_, SoundType.f_154674_, 0);
    public static final RegistryObject<Block> DREAM_VOID =
            officeBlock("dream_void", MapColor.f_283927_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> DREAM_WALL =
            officeBlock("dream_wall", MapColor.f_283811_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> DREAM_CEILING =
            officeBlock("dream_ceiling", MapColor.f_283811_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> DREAM_CEILING_LIGHT =
            officeBlock("dream_ceiling_light", MapColor.f_283811_, SoundType.f_56744_, 15);
    public static final RegistryObject<Block> DREAM_WINDOW =
            officeBlock("dream_window", MapColor.f_283811_, SoundType.f_56744_, 15);
    public static final RegistryObject<Block> DREAM_MOSS =
            officeBlock("dream_moss", MapColor.f_283915_, SoundType.f_154669_, 0);
    /**
     * Violet, facade, pole and lamp come from DreamBlocks. The hotel and elevator sets also pull
     * their special blocks from that holder.
     */
    public static final RegistryObject<Block> DREAM_VIOLET =
            BLOCKS.register("dream_violet", DreamBlocks.Violet::new);
    public static final RegistryObject<Block> DREAM_FACADE =
            BLOCKS.register("dream_facade", DreamBlocks.Facade::new);
    public static final RegistryObject<Block> DREAM_POLE =
            BLOCKS.register("dream_pole", DreamBlocks.Pole::new);
    public static final RegistryObject<Block> DREAM_LAMP =
            BLOCKS.register("dream_lamp", DreamBlocks.Lamp::new);

    // hotel blocks
    public static final RegistryObject<Block> HOTEL_WALL =
            officeBlock("hotel_wall", MapColor.f_283811_, SoundType.f_56742_, 0);
    /**
     * Hotel surfaces continue with officeBlock. HOTEL_CEILING_LIGHT passes 13.
     */
    public static final RegistryObject<Block> HOTEL_PAVING =
            officeBlock("hotel_paving", MapColor.f_283947_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> HOTEL_DECK =
            officeBlock("hotel_deck", MapColor.f_283825_, SoundType.f_56736_, 0);
    public static final RegistryObject<Block> HOTEL_CEILING =
            officeBlock("hotel_ceiling", MapColor.f_283811_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> HOTEL_CEILING_LIGHT =
            officeBlock("hotel_ceiling_light", MapColor.f_283811_, SoundType.f_56744_, 13);
    /**
     * Hotel window, door and air conditioner are DreamBlocks nested classes, like the elevator
     * panel and indicator below.
     */
    public static final RegistryObject<Block> HOTEL_WINDOW =
            BLOCKS.register("hotel_window", DreamBlocks.HotelWindow::new);
    public static final RegistryObject<Block> HOTEL_DOOR =
            BLOCKS.register("hotel_door", DreamBlocks.HotelDoor::new);
    public static final RegistryObject<Block> HOTEL_AC =
            BLOCKS.register("hotel_ac", DreamBlocks.AirCon::new);

    // elevator blocks
    public static final RegistryObject<Block> ELEVATOR_WALL =
            officeBlock("elevator_wall", MapColor.f_283906_, SoundType.f_56743_, 0);
    /**
     * Elevator frame and wall share colour and sound; ELEVATOR_LIGHT passes 14.
     */
    public static final RegistryObject<Block> ELEVATOR_FRAME =
            officeBlock("elevator_frame", MapColor.f_283906_, SoundType.f_56743_, 0);
    public static final RegistryObject<Block> ELEVATOR_FLOOR =
            officeBlock("elevator_floor", MapColor.f_283927_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> ELEVATOR_LIGHT =
            officeBlock("elevator_light", MapColor.f_283811_, SoundType.f_56744_, 14);
    public static final RegistryObject<Block> ELEVATOR_PANEL =
            BLOCKS.register("elevator_panel", DreamBlocks.ElevatorPanel::new);
    public static final RegistryObject<Block> ELEVATOR_INDICATOR =
            BLOCKS.register("elevator_indicator", DreamBlocks.Indicator::new);

    // arcade blocks
    public static final RegistryObject<Block> ARCADE_CARPET =
            officeBlock("arcade_carpet", MapColor.f_283818_, SoundType.f_56745_, 0);
    /**
     * The arcade set: three officeBlock surfaces plus ArcadeBlocks classes for the neon carpet,
     * neon, lamp, cabinets, ticket table and VIP door.
     */
    public static final RegistryObject<Block> ARCADE_WALL =
            officeBlock("arcade_wall", MapColor.f_283743_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> ARCADE_CEILING =
            officeBlock("arcade_ceiling", MapColor.f_283779_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> ARCADE_CARPET_NEON =
            BLOCKS.register("arcade_carpet_neon", ArcadeBlocks.CarpetNeon::new);
    public static final RegistryObject<Block> ARCADE_NEON =
            BLOCKS.register("arcade_neon", ArcadeBlocks.Neon::new);
    public static final RegistryObject<Block> ARCADE_LAMP =
            BLOCKS.register("arcade_lamp", ArcadeBlocks.Lamp::new);
    public static final RegistryObject<Block> ARCADE_CABINET =
            BLOCKS.register("arcade_cabinet", ArcadeBlocks.Cabinet::new);
    public static final RegistryObject<Block> MEG_CABINET =
            BLOCKS.register("meg_cabinet", ArcadeBlocks.Meg::new);
    public static final RegistryObject<Block> TICKET_TABLE =
            BLOCKS.register("ticket_table", ArcadeBlocks.TicketTable::new);
    public static final RegistryObject<Block> VIP_DOOR =
            BLOCKS.register("vip_door", ArcadeBlocks.VipDoor::new);

    /**
     * Forwards to BLOCKS.register unchanged. It exists only to shorten the aero and play entries,
     * so those blocks sit in the same register as the rest.
     */
    private static RegistryObject<Block> b82(String name, Supplier<Block> s) {
        return BLOCKS.register(name, s);
    }

    /**
     * Delegates to Level82Blocks.props, so every aero and play block built through p82 starts from
     * whatever base that method sets.
     */
    private static BlockBehaviour.Properties p82(MapColor c, SoundType s, int l) {
        return Level82Blocks.props(c, s, l);
    }

    /**
     * The aero set starts with plain officeBlock surfaces. AERO_LIGHT passes 15, and AERO_SAND is
     * the only one with SoundType.f_56746_.
     */
    public static final RegistryObject<Block> AERO_FLOOR = officeBlock("aero_floor", MapColor.f_283811_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> AERO_FLOOR_AQUA = officeBlock("aero_floor_aqua", MapColor.f_283869_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> AERO_WALL = officeBlock("aero_wall", MapColor.f_283811_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> AERO_LIME = officeBlock("aero_lime", MapColor.f_283916_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> AERO_CEILING = officeBlock("aero_ceiling", MapColor.f_283811_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> AERO_LIGHT = officeBlock("aero_light", MapColor.f_283811_, SoundType.f_56744_, 15);
    public static final RegistryObject<Block> AERO_SAND = officeBlock("aero_sand", MapColor.f_283761_, SoundType.f_56746_, 0);
    /**
     * Glass, skylight and rail use the Level82Blocks Glass and Bars classes on top of p82
     * properties with no light.
     */
    public static final RegistryObject<Block> AERO_GLASS = b82("aero_glass", () -> new Level82Blocks.Glass(p82(MapColor.f_283869_, SoundType.f_56744_, 0)));
    public static final RegistryObject<Block> AERO_SKYLIGHT = b82("aero_skylight", () -> new Level82Blocks.Glass(p82(MapColor.f_283811_, SoundType.f_56744_, 0)));
    public static final RegistryObject<Block> AERO_RAIL = b82("aero_rail", () -> new Level82Blocks.Bars(p82(MapColor.f_283869_, SoundType.f_56744_, 0)));
    /**
     * Deco takes properties, a boolean and one or more boxes of six doubles. This entry passes a
     * double[][] while AERO_SOFA passes two separate double[] arguments, and the constructor
     * accepts both forms. AERO_RING passes false; most Deco entries pass true.
     */
    public static final RegistryObject<Block> AERO_RING = b82("aero_ring", () -> new Level82Blocks.Deco(p82(MapColor.f_283811_, SoundType.f_56744_, 15), false, new double[][]{{6, 10, 6, 10, 16, 10}}));
    /**
     * Two boxes make up the sofa shape: the seat up to 7.5 and the backrest up to 14, which ends
     * at 4.5 on the last axis.
     */
    public static final RegistryObject<Block> AERO_SOFA = b82("aero_sofa", () -> new Level82Blocks.Deco(p82(MapColor.f_283869_, SoundType.f_56745_, 0), true, new double[]{0, 0, 0, 16, 7.5, 16}, new double[]{0, 0, 0, 16, 14, 4.5}));
    public static final RegistryObject<Block> AERO_TABLE = b82("aero_table", () -> new Level82Blocks.Deco(p82(MapColor.f_283811_, SoundType.f_56742_, 0), true, new double[][]{{0.5, 0, 0.5, 15.5, 12.5, 15.5}}));
    public static final RegistryObject<Block> AERO_PLANT = b82("aero_plant", () -> new Level82Blocks.Deco(p82(MapColor.f_283784_, SoundType.f_154666_, 0), true, new double[][]{{2.5, 0, 2.5, 13.5, 9.5, 13.5}}));
    public static final RegistryObject<Block> AERO_ORB = b82("aero_orb", () -> new Level82Blocks.Deco(p82(MapColor.f_283869_, SoundType.f_56744_, 12), true, new double[][]{{3, 0, 3, 13, 13, 13}}));
    /**
     * Calls Level82Blocks.props directly so it can chain m_60953_ with a state-dependent lambda
     * that replaces the fixed 0 given to props. A state whose DecoPart.PART is 2 yields 15 and
     * every other part yields 0.
     */
    public static final RegistryObject<Block> AERO_PILLAR = b82("aero_pillar", () -> new Level82Blocks.DecoPart(Level82Blocks.props(MapColor.f_283811_, SoundType.f_56742_, 0).m_60953_(s -> s.m_61143_(Level82Blocks.DecoPart.PART) == 2 ? 15 : 0), true, new double[][]{{4, 0, 4, 12, 16, 12}}));
    /**
     * Panel takes properties and a boolean. Screen and logo pass 10 and 12 as the light value, so
     * they are the aero panels that pass a non-zero light.
     */
    public static final RegistryObject<Block> AERO_SCREEN = b82("aero_screen", () -> new Level82Blocks.Panel(p82(MapColor.f_283869_, SoundType.f_56744_, 10), true));
    public static final RegistryObject<Block> AERO_LOGO = b82("aero_logo", () -> new Level82Blocks.Panel(p82(MapColor.f_283811_, SoundType.f_56744_, 12), true));
    public static final RegistryObject<Block> AERO_COUNTER = b82("aero_counter", () -> new Level82Blocks.Deco(p82(MapColor.f_283811_, SoundType.f_56742_, 0), true, new double[][]{{0, 0, 0, 16, 16, 16}}));
    public static final RegistryObject<Block> AERO_BENCH = b82("aero_bench", () -> new Level82Blocks.Deco(p82(MapColor.f_283811_, SoundType.f_56742_, 0), true, new double[][]{{0, 0, 3, 16, 8.6, 13}}));
    public static final RegistryObject<Block> AERO_POD = b82("aero_pod", () -> new Level82Blocks.Deco(p82(MapColor.f_283811_, SoundType.f_56742_, 0), true, new double[][]{{0, 0, 0, 16, 16, 14}}));
    /**
     * Same pattern as AERO_PILLAR, except that the part reading 1, not 2, yields 15.
     */
    public static final RegistryObject<Block> AERO_POST = b82("aero_post", () -> new Level82Blocks.DecoPart(Level82Blocks.props(MapColor.f_283811_, SoundType.f_56742_, 0).m_60953_(s -> s.m_61143_(Level82Blocks.DecoPart.PART) == 1 ? 15 : 0), true, new double[][]{{6, 0, 6, 10, 16, 10}}));

    /**
     * The play set: four officeBlock surfaces, then Level82Blocks types built from p82 properties.
     */
    public static final RegistryObject<Block> PLAY_CARPET = officeBlock("play_carpet", MapColor.f_283743_, SoundType.f_56745_, 0);
    public static final RegistryObject<Block> PLAY_CEILING = officeBlock("play_ceiling", MapColor.f_283927_, SoundType.f_56742_, 0);
    public static final RegistryObject<Block> PLAY_DECK = officeBlock("play_deck", MapColor.f_283743_, SoundType.f_56743_, 0);
    public static final RegistryObject<Block> PLAY_CASTLE = officeBlock("play_castle", MapColor.f_283779_, SoundType.f_56742_, 0);
    /**
     * Kind is used for floor, pad, mural and toy; each passes no light and its own colour and
     * sound.
     */
    public static final RegistryObject<Block> PLAY_FLOOR = b82("play_floor", () -> new Level82Blocks.Kind(p82(MapColor.f_283913_, SoundType.f_56745_, 0)));
    public static final RegistryObject<Block> PLAY_PAD = b82("play_pad", () -> new Level82Blocks.Kind(p82(MapColor.f_283913_, SoundType.f_56745_, 0)));
    public static final RegistryObject<Block> PLAY_MURAL = b82("play_mural", () -> new Level82Blocks.Kind(p82(MapColor.f_283889_, SoundType.f_56742_, 0)));
    public static final RegistryObject<Block> PLAY_TOY = b82("play_toy", () -> new Level82Blocks.Kind(p82(MapColor.f_283825_, SoundType.f_56736_, 0)));
    public static final RegistryObject<Block> PLAY_BALLPIT = b82("play_ballpit", () -> new Level82Blocks.BallPit(p82(MapColor.f_283913_, SoundType.f_56745_, 0)));
    public static final RegistryObject<Block> PLAY_NET = b82("play_net", () -> new Level82Blocks.Bars(p82(MapColor.f_283927_, SoundType.f_56745_, 0)));
    public static final RegistryObject<Block> PLAY_TUBE = b82("play_tube", () -> new Level82Blocks.Tube(p82(MapColor.f_283913_, SoundType.f_56743_, 0)));
    /**
     * Like PINK_STAIRS, the base state is wrapped in a lambda so PLAY_DECK.get() runs only after
     * registration has filled PLAY_DECK.
     */
    public static final RegistryObject<Block> PLAY_STAIRS = b82("play_stairs", () -> new Level82Blocks.Stairs(() -> PLAY_DECK.get().m_49966_(), p82(MapColor.f_283743_, SoundType.f_56745_, 0)));
    public static final RegistryObject<Block> PLAY_TRAMPOLINE = b82("play_trampoline", () -> new Level82Blocks.Trampoline(p82(MapColor.f_283927_, SoundType.f_56745_, 0)));
    public static final RegistryObject<Block> PLAY_CLIMB = b82("play_climb", () -> new Level82Blocks.Panel(p82(MapColor.f_283761_, SoundType.f_56742_, 0), true));
    public static final RegistryObject<Block> PLAY_SIGN = b82("play_sign", () -> new Level82Blocks.Panel(p82(MapColor.f_283913_, SoundType.f_56744_, 11), true));
    /**
     * PLAY_LAMP and PLAY_EXIT pass false and carry light values 11 and 7; their boxes start above
     * the floor (3.5 and 6 on the second axis).
     */
    public static final RegistryObject<Block> PLAY_LAMP = b82("play_lamp", () -> new Level82Blocks.Deco(p82(MapColor.f_283818_, SoundType.f_56762_, 11), false, new double[][]{{4, 3.5, 4, 12, 16, 12}}));
    public static final RegistryObject<Block> PLAY_EXIT = b82("play_exit", () -> new Level82Blocks.Deco(p82(MapColor.f_283784_, SoundType.f_56744_, 7), false, new double[][]{{2, 6, 7, 14, 16, 9}}));
    /**
     * DecoPart with no state-dependent light lambda, so every part uses the fixed 0 from p82.
     */
    public static final RegistryObject<Block> PLAY_MASCOT = b82("play_mascot", () -> new Level82Blocks.DecoPart(p82(MapColor.f_283765_, SoundType.f_56745_, 0), true, new double[][]{{1, 0, 3, 15, 16, 13}}));
    public static final RegistryObject<Block> PLAY_RIDER = b82("play_rider", () -> new Level82Blocks.Deco(p82(MapColor.f_283832_, SoundType.f_56743_, 0), true, new double[][]{{3, 0, 2, 13, 14, 15}}));
    public static final RegistryObject<Block> PLAY_PARTY = b82("play_party", () -> new Level82Blocks.Deco(p82(MapColor.f_283913_, SoundType.f_56745_, 0), true, new double[][]{{0, 0, 0, 16, 15, 16}}));
    /**
     * Two boxes like AERO_SOFA: a seat up to 7.5 and a back up to 16 that ends at 3.5 on the last
     * axis.
     */
    public static final RegistryObject<Block> PLAY_CHAIR = b82("play_chair", () -> new Level82Blocks.DecoPart(p82(MapColor.f_283913_, SoundType.f_56742_, 0), true, new double[]{2, 0, 2, 14, 7.5, 14}, new double[]{2, 0, 2, 14, 16, 3.5}));
    public static final RegistryObject<Block> PLAY_BENCH = b82("play_bench", () -> new Level82Blocks.Deco(p82(MapColor.f_283825_, SoundType.f_56736_, 0), true, new double[][]{{0, 0, 3, 16, 8, 13}}));
    public static final RegistryObject<Block> PLAY_CUBBY = b82("play_cubby", () -> new Level82Blocks.Deco(p82(MapColor.f_283825_, SoundType.f_56736_, 0), true, new double[][]{{0, 0, 0, 16, 16, 16}}));
    public static final RegistryObject<Block> PLAY_COUNTER = b82("play_counter", () -> new Level82Blocks.Deco(p82(MapColor.f_283913_, SoundType.f_56736_, 0), true, new double[][]{{0, 0, 0, 16, 16, 16}}));
    /**
     * Passes false like the lamp and exit; the box is a two-unit-thick sheet spanning the full
     * block on the other axes.
     */
    public static final RegistryObject<Block> PLAY_ROPE = b82("play_rope", () -> new Level82Blocks.Deco(p82(MapColor.f_283761_, SoundType.f_56745_, 0), false, new double[][]{{0, 0, 7, 16, 16, 9}}));

    /**
     * Shared factory for most themed surfaces. It registers a plain Block whose properties set the
     * given map colour, the -1F/3600000F pair, the given sound, the m_222994_ flag, and a lambda
     * that returns the light argument for every state. Example: officeBlock("pool_red_light", ...,
     * 12) yields a block whose lambda answers 12 in any state.
     */
    private static RegistryObject<Block> officeBlock(String name, MapColor color, SoundType sound, int light) {
        return BLOCKS.register(name, () -> new Block(BlockBehaviour.Properties.m_284310_()
                .m_284180_(color)
                .m_60913_(-1F, 3600000F)
                .m_60918_(sound)
                .m_222994_()
                .m_60953_(s -> light)));
    }

    /**
     * Same chain as officeBlock except for the 1.5F/6F pair passed to m_60913_. The lobby blocks
     * are the only ones registered through it.
     */
    private static RegistryObject<Block> lobbyBlock(String name, MapColor color, SoundType sound, int light) {
        return BLOCKS.register(name, () -> new Block(BlockBehaviour.Properties.m_284310_()
                .m_284180_(color)
                .m_60913_(1.5F, 6F)
                .m_60918_(sound)
                .m_222994_()
                .m_60953_(s -> light)));
    }

    /**
     * Copies every property of Blocks.f_50183_ through m_60926_, then overrides the pair with
     * -1F/3600000F and adds m_222994_, so the bars take their look and sound from that vanilla
     * block.
     */
    public static final RegistryObject<Block> MEG_BARS = BLOCKS.register("meg_bars", () ->
            new IronBarsBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50183_)
                    .m_60913_(-1F, 3600000F).m_222994_()));

    // wardrobe
    public static final RegistryObject<Block> WARDROBE =
            BLOCKS.register("wardrobe", WardrobeBlock::new);

    /**
     * BALLOON and the entries down to LIBRARY_SHELF are single-class blocks with no extra
     * properties set here.
     */
    public static final RegistryObject<Block> BALLOON =
            BLOCKS.register("balloon", BalloonBlock::new);

    public static final RegistryObject<Block> FUN_SYMBOL = BLOCKS.register("fun_symbol", FunSymbolBlock::new);
    public static final RegistryObject<Block> PARTY_HOST = BLOCKS.register("party_host", PartyHostBlock::new);
    public static final RegistryObject<Block> FUN_KEYHOLE = BLOCKS.register("fun_keyhole", FunKeyholeBlock::new);
    public static final RegistryObject<Block> PLAY_BUTTON = BLOCKS.register("play_button", PlayButtonBlock::new);
    public static final RegistryObject<Block> ARCADE_DIAL = BLOCKS.register("arcade_dial", ArcadeDialBlock::new);
    public static final RegistryObject<Block> GLOW_FLOOR = BLOCKS.register("glow_floor", GlowFloorBlock::new);
    public static final RegistryObject<Block> FIREWORK_BOX = BLOCKS.register("firework_box", FireworkBoxBlock::new);
    public static final RegistryObject<Block> LIBRARY_SHELF = BLOCKS.register("library_shelf", LibraryShelfBlock::new);

    /**
     * The first argument of m_20704_ is the entity factory and the second its MobCategory. The
     * string given to m_20712_ repeats the registry name.
     */
    public static final RegistryObject<EntityType<SkinStealerEntity>> SKIN_STEALER =
            ENTITIES.register("skin_stealer", () -> EntityType.Builder.<SkinStealerEntity>m_20704_(
                            SkinStealerEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F)
                    .m_20702_(10)
                    .m_20712_("skin_stealer"));

    /**
     * The other monsters use the same builder chain with different size pairs. BACTERIA is 3.3 on
     * the second size value, and NIGHT_WATCHER (3.2F, 6.8F) is the largest.
     */
    public static final RegistryObject<EntityType<SolreraMonster.Bacteria>> BACTERIA =
            ENTITIES.register("bacteria", () -> EntityType.Builder.<SolreraMonster.Bacteria>m_20704_(
                            SolreraMonster.Bacteria::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 3.3F).m_20702_(10).m_20712_("bacteria"));
    public static final RegistryObject<EntityType<SolreraMonster.Partygoer>> PARTYGOER =
            ENTITIES.register("partygoer", () -> EntityType.Builder.<SolreraMonster.Partygoer>m_20704_(
                            SolreraMonster.Partygoer::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 2.3F).m_20702_(10).m_20712_("partygoer"));
    public static final RegistryObject<EntityType<SolreraMonster.Hound>> HOUND =
            ENTITIES.register("hound", () -> EntityType.Builder.<SolreraMonster.Hound>m_20704_(
                            SolreraMonster.Hound::new, MobCategory.MONSTER)
                    .m_20699_(0.9F, 1.0F).m_20702_(10).m_20712_("hound"));
    public static final RegistryObject<EntityType<SolreraMonster.Faceling>> FACELING =
            ENTITIES.register("faceling", () -> EntityType.Builder.<SolreraMonster.Faceling>m_20704_(
                            SolreraMonster.Faceling::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F).m_20702_(10).m_20712_("faceling"));
    public static final RegistryObject<EntityType<SolreraMonster.CaveCrawler>> CAVE_CRAWLER =
            ENTITIES.register("cave_crawler", () -> EntityType.Builder.<SolreraMonster.CaveCrawler>m_20704_(
                            SolreraMonster.CaveCrawler::new, MobCategory.MONSTER)
                    .m_20699_(1.6F, 1.0F).m_20702_(10).m_20712_("cave_crawler"));
    public static final RegistryObject<EntityType<SolreraMonster.Animation>> ANIMATION =
            ENTITIES.register("animation", () -> EntityType.Builder.<SolreraMonster.Animation>m_20704_(
                            SolreraMonster.Animation::new, MobCategory.MONSTER)
                    .m_20699_(0.8F, 1.75F).m_20702_(10).m_20712_("animation"));
    /**
     * NIGHT_WATCHER and TALL_SHADOW pass 12 to m_20702_ where the others pass 10; WINDOW_WATCHER
     * passes 8.
     */
    public static final RegistryObject<EntityType<SolreraMonster.NightWatcher>> NIGHT_WATCHER =
            ENTITIES.register("night_watcher", () -> EntityType.Builder.<SolreraMonster.NightWatcher>m_20704_(
                            SolreraMonster.NightWatcher::new, MobCategory.MONSTER)
                    .m_20699_(3.2F, 6.8F).m_20702_(12).m_20712_("night_watcher"));

    /**
     * The only entity registered under MobCategory.MISC instead of MONSTER, so it is counted
     * separately from hostile mobs by any logic that groups entities by category.
     */
    public static final RegistryObject<EntityType<WindowWatcher>> WINDOW_WATCHER =
            ENTITIES.register("window_watcher", () -> EntityType.Builder.<WindowWatcher>m_20704_(
                            WindowWatcher::new, MobCategory.MISC)
                    .m_20699_(0.6F, 2.2F).m_20702_(8).m_20712_("window_watcher"));

    public static final RegistryObject<EntityType<SolreraMonster.Listener>> LISTENER =
            ENTITIES.register("listener", () -> EntityType.Builder.<SolreraMonster.Listener>m_20704_(
                            SolreraMonster.Listener::new, MobCategory.MONSTER)
                    .m_20699_(1.5F, 3.3F).m_20702_(10).m_20712_("listener"));
    public static final RegistryObject<EntityType<SolreraMonster.ParkingStealer>> PARKING_STEALER =
            ENTITIES.register("parking_stealer", () -> EntityType.Builder.<SolreraMonster.ParkingStealer>m_20704_(
                            SolreraMonster.ParkingStealer::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F).m_20702_(10).m_20712_("parking_stealer"));
    public static final RegistryObject<EntityType<SolreraMonster.Wretch>> WRETCH =
            ENTITIES.register("wretch", () -> EntityType.Builder.<SolreraMonster.Wretch>m_20704_(
                            SolreraMonster.Wretch::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F).m_20702_(10).m_20712_("wretch"));
    public static final RegistryObject<EntityType<SolreraMonster.Moth>> MOTH =
            ENTITIES.register("moth", () -> EntityType.Builder.<SolreraMonster.Moth>m_20704_(
                            SolreraMonster.Moth::new, MobCategory.MONSTER)
                    .m_20699_(1.6F, 1.0F).m_20702_(10).m_20712_("moth"));
    public static final RegistryObject<EntityType<TallShadow>> TALL_SHADOW =
            ENTITIES.register("tall_shadow", () -> EntityType.Builder.<TallShadow>m_20704_(
                            TallShadow::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 2.9F).m_20702_(12).m_20712_("tall_shadow"));
    /**
     * PUPPET gets its own class, not a SolreraMonster nested type, with the smallest size here
     * (0.5F, 1.2F).
     */
    public static final RegistryObject<EntityType<Puppet>> PUPPET =
            ENTITIES.register("puppet", () -> EntityType.Builder.<Puppet>m_20704_(
                            Puppet::new, MobCategory.MONSTER)
                    .m_20699_(0.5F, 1.2F).m_20702_(10).m_20712_("puppet"));
    /**
     * Shares the path "party_host" with the PARTY_HOST block. The two live in different
     * registries, so the names do not collide. It is also the only builder that calls m_20719_.
     */
    public static final RegistryObject<EntityType<PartyHost>> PARTY_HOST_ENTITY =
            ENTITIES.register("party_host", () -> EntityType.Builder.<PartyHost>m_20704_(
                            PartyHost::new, MobCategory.MONSTER)
                    .m_20699_(1.0F, 1.0F).m_20702_(10).m_20719_().m_20712_("party_host"));

    // items
    public static final RegistryObject<Item> RIFT_ORE_ITEM =
            ITEMS.register("rift_ore", () -> new BlockItem(RIFT_ORE.get(),
                    new Item.Properties().m_41497_(Rarity.RARE)));

    /**
     * RIFT_ORE_ITEM, DREAM_FENCE_ITEM and WARDROBE_ITEM are the only BlockItems built in this
     * class; every other block here has no item registered through ITEMS.
     */
    public static final RegistryObject<Item> RIFT_CRYSTAL =
            ITEMS.register("rift_crystal", RiftCrystalItem::new);

    public static final RegistryObject<Item> RIFT_BLADE =
            ITEMS.register("rift_blade", RiftBladeItem::new);

    /**
     * ForgeSpawnEggItem receives the RegistryObject itself, not SKIN_STEALER.get(), so the entity
     * type is resolved lazily. The item register can then be built without depending on entity
     * registration having run first. The two ints are the egg's two colours.
     */
    public static final RegistryObject<Item> SKIN_STEALER_SPAWN_EGG =
            ITEMS.register("skin_stealer_spawn_egg", () -> new ForgeSpawnEggItem(
                    SKIN_STEALER, 0x4B4B4B, 0x9B111E, new Item.Properties()));

    /**
     * Food properties are built inside the supplier, so each registration gets its own
     * FoodProperties. Stacks cap at 16 through m_41487_.
     */
    public static final RegistryObject<Item> ALMOND_WATER =
            ITEMS.register("almond_water", () -> new AlmondWaterItem(
                    new Item.Properties().m_41487_(16)
                            .m_41489_(new FoodProperties.Builder().m_38760_(4).m_38758_(0.6F)
                                    .m_38765_().m_38767_())));

    /**
     * Stacks to 16 with Rarity.RARE and no food properties, so any effect on use must come from
     * LiquidPainItem itself.
     */
    public static final RegistryObject<Item> LIQUID_PAIN =
            ITEMS.register("liquid_pain", () -> new LiquidPainItem(
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE)));

    /**
     * Same builder chain as ALMOND_WATER, with 5 and 0.8F instead of 4 and 0.6F.
     */
    public static final RegistryObject<Item> FRUIT_JUICE =
            ITEMS.register("fruit_juice", () -> new FruitJuiceItem(
                    new Item.Properties().m_41487_(16)
                            .m_41489_(new FoodProperties.Builder().m_38760_(5).m_38758_(0.8F)
                                    .m_38765_().m_38767_())));

    /**
     * Stack size 1. Whether a flashlight stack is on is read per stack by the "on" item property
     * set up in clientSetup.
     */
    public static final RegistryObject<Item> FLASHLIGHT =
            ITEMS.register("flashlight", () -> new FlashlightItem(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    /**
     * JOURNAL_PAGE is the item dropped by dying skin stealers and rolled into vanilla chests in
     * onLootTableLoad.
     */
    public static final RegistryObject<Item> JOURNAL_PAGE =
            ITEMS.register("journal_page", () -> new JournalPageItem(
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> SKIN_STEALER_BOOK =
            ITEMS.register("skin_stealer_book", () -> new SkinStealerBookItem(new Item.Properties()));

    /**
     * The tab fills its entries through NightmareNoteItem.create(i), not this item's default
     * stack.
     */
    public static final RegistryObject<Item> NIGHTMARE_NOTE =
            ITEMS.register("nightmare_note", NightmareNoteItem::new);

    /**
     * A plain Item with stack size 1, so any use of the ticket is checked by whatever inspects the
     * player's inventory.
     */
    public static final RegistryObject<Item> ARCADE_TICKET =
            ITEMS.register("arcade_ticket", () -> new Item(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    /**
     * The tab lists one stack per non-retired index from LevelNoteItem.create, not the bare item.
     */
    public static final RegistryObject<Item> LEVEL_NOTE =
            ITEMS.register("level_note", LevelNoteItem::new);

    public static final RegistryObject<Item> EXIT_COMPASS =
            ITEMS.register("exit_compass", ExitCompassItem::new);

    /**
     * The remaining spawn eggs follow SKIN_STEALER_SPAWN_EGG: each passes its entity's
     * RegistryObject and two colours.
     */
    public static final RegistryObject<Item> BACTERIA_SPAWN_EGG =
            ITEMS.register("bacteria_spawn_egg", () -> new ForgeSpawnEggItem(
                    BACTERIA, 0x0B0B0D, 0x3A3A44, new Item.Properties()));
    public static final RegistryObject<Item> PARTYGOER_SPAWN_EGG =
            ITEMS.register("partygoer_spawn_egg", () -> new ForgeSpawnEggItem(
                    PARTYGOER, 0xF2D21B, 0x1A1A1A, new Item.Properties()));
    public static final RegistryObject<Item> HOUND_SPAWN_EGG =
            ITEMS.register("hound_spawn_egg", () -> new ForgeSpawnEggItem(
                    HOUND, 0x8D847E, 0x3B2A2A, new Item.Properties()));
    public static final RegistryObject<Item> FACELING_SPAWN_EGG =
            ITEMS.register("faceling_spawn_egg", () -> new ForgeSpawnEggItem(
                    FACELING, 0xC8A07C, 0x33363D, new Item.Properties()));
    public static final RegistryObject<Item> CAVE_CRAWLER_SPAWN_EGG =
            ITEMS.register("cave_crawler_spawn_egg", () -> new ForgeSpawnEggItem(
                    CAVE_CRAWLER, 0x16110F, 0xB8AE9A, new Item.Properties()));
    public static final RegistryObject<Item> ANIMATION_SPAWN_EGG =
            ITEMS.register("animation_spawn_egg", () -> new ForgeSpawnEggItem(
                    ANIMATION, 0xE3C08F, 0xD8783A, new Item.Properties()));
    public static final RegistryObject<Item> NIGHT_WATCHER_SPAWN_EGG =
            ITEMS.register("night_watcher_spawn_egg", () -> new ForgeSpawnEggItem(
                    NIGHT_WATCHER, 0x1C1A1D, 0xE8E2C8, new Item.Properties()));
    public static final RegistryObject<Item> LISTENER_SPAWN_EGG =
            ITEMS.register("listener_spawn_egg", () -> new ForgeSpawnEggItem(
                    LISTENER, 0xB9B5AD, 0x2A2522, new Item.Properties()));
    public static final RegistryObject<Item> PARKING_STEALER_SPAWN_EGG =
            ITEMS.register("parking_stealer_spawn_egg", () -> new ForgeSpawnEggItem(
                    PARKING_STEALER, 0x4B4B4B, 0x6E6E6E, new Item.Properties()));

    /**
     * BlockItem built from DREAM_FENCE.get(). This runs when ITEMS fires, which Forge orders after
     * the block registry, so the block exists by then.
     */
    public static final RegistryObject<Item> DREAM_FENCE_ITEM =
            ITEMS.register("dream_fence", () -> new BlockItem(DREAM_FENCE.get(), new Item.Properties()));

    public static final RegistryObject<Item> WRETCH_SPAWN_EGG =
            ITEMS.register("wretch_spawn_egg", () -> new ForgeSpawnEggItem(
                    WRETCH, 0x9C9A8A, 0x3B2F2A, new Item.Properties()));

    /**
     * A vanilla SwordItem on the IRON tier with 3 and -2.7F as its damage and speed modifiers; no
     * custom class.
     */
    public static final RegistryObject<Item> CROWBAR =
            ITEMS.register("crowbar", () -> new SwordItem(
                    Tiers.IRON, 3, -2.7F, new Item.Properties()));

    /**
     * ENERGY_BAR gets a "bite" model property in clientSetup that follows how far through eating
     * the stack is.
     */
    public static final RegistryObject<Item> ENERGY_BAR =
            ITEMS.register("energy_bar", EnergyBarItem::new);

    /**
     * Parking keys stack to 4, the only key type here that stacks above 1.
     */
    public static final RegistryObject<Item> PARKING_KEY =
            ITEMS.register("parking_key", () -> new Item(new Item.Properties().m_41487_(4)));

    public static final RegistryObject<Item> LADDER_PIECE =
            ITEMS.register("ladder_piece", () -> new Item(new Item.Properties().m_41487_(16)));

    /**
     * The lobby key and the four fun keys are plain Items capped at 1.
     */
    public static final RegistryObject<Item> LOBBY_KEY =
            ITEMS.register("lobby_key", () -> new Item(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> MOTH_SPAWN_EGG =
            ITEMS.register("moth_spawn_egg", () -> new ForgeSpawnEggItem(
                    MOTH, 0x4A3F33, 0xE0A040, new Item.Properties()));
    public static final RegistryObject<Item> TALL_SHADOW_SPAWN_EGG =
            ITEMS.register("tall_shadow_spawn_egg", () -> new ForgeSpawnEggItem(
                    TALL_SHADOW, 0x050506, 0x2A2A2E, new Item.Properties()));
    public static final RegistryObject<Item> PUPPET_SPAWN_EGG =
            ITEMS.register("puppet_spawn_egg", () -> new ForgeSpawnEggItem(
                    PUPPET, 0xD8B98A, 0x1E1712, new Item.Properties()));

    public static final RegistryObject<Item> WARDROBE_ITEM =
            ITEMS.register("wardrobe", () -> new BlockItem(WARDROBE.get(), new Item.Properties()));

    /**
     * CameraItem has a matching CameraOverlay registered in ClientModEvents.
     */
    public static final RegistryObject<Item> CAMERA =
            ITEMS.register("camera", CameraItem::new);

    /**
     * The four rift armour pieces share one RiftArmorItem class and differ only in the
     * ArmorItem.Type slot.
     */
    public static final RegistryObject<Item> RIFT_HELMET =
            ITEMS.register("rift_helmet", () -> new RiftArmorItem(ArmorItem.Type.HELMET));
    public static final RegistryObject<Item> RIFT_CHESTPLATE =
            ITEMS.register("rift_chestplate", () -> new RiftArmorItem(ArmorItem.Type.CHESTPLATE));
    public static final RegistryObject<Item> RIFT_LEGGINGS =
            ITEMS.register("rift_leggings", () -> new RiftArmorItem(ArmorItem.Type.LEGGINGS));
    public static final RegistryObject<Item> RIFT_BOOTS =
            ITEMS.register("rift_boots", () -> new RiftArmorItem(ArmorItem.Type.BOOTS));

    /**
     * Four keyed items with no custom class, each capped at one per stack.
     */
    public static final RegistryObject<Item> FUN_KEY_YELLOW = ITEMS.register("fun_key_yellow", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FUN_KEY_GREEN = ITEMS.register("fun_key_green", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FUN_KEY_BLUE = ITEMS.register("fun_key_blue", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FUN_KEY_RED = ITEMS.register("fun_key_red", () -> new Item(new Item.Properties().m_41487_(1)));
    /**
     * VHS_TAPE is also a plain single-stack Item.
     */
    public static final RegistryObject<Item> VHS_TAPE = ITEMS.register("vhs_tape", () -> new Item(new Item.Properties().m_41487_(1)));

    /**
     * The int passed to GlowstickItem runs 0 to 4 from yellow to white. The tab lists white first
     * even though its index is 4.
     */
    public static final RegistryObject<Item> GLOWSTICK_YELLOW = ITEMS.register("glowstick_yellow", () -> new GlowstickItem(0));
    public static final RegistryObject<Item> GLOWSTICK_GREEN = ITEMS.register("glowstick_green", () -> new GlowstickItem(1));
    public static final RegistryObject<Item> GLOWSTICK_BLUE = ITEMS.register("glowstick_blue", () -> new GlowstickItem(2));
    public static final RegistryObject<Item> GLOWSTICK_RED = ITEMS.register("glowstick_red", () -> new GlowstickItem(3));
    public static final RegistryObject<Item> GLOWSTICK_WHITE = ITEMS.register("glowstick_white", () -> new GlowstickItem(4));

    /**
     * The display lambda runs whenever the tab's contents are rebuilt, so every .get() inside it
     * resolves against filled registry objects.
     */
    public static final RegistryObject<CreativeModeTab> TAB = CREATIVE_MODE_TABS.register("skinstealer_tab", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.skinstealer_tab"))
            .m_257737_(() -> new ItemStack(ALMOND_WATER.get()))
            .m_257501_((parameters, output) -> {
                // Entries appear in exactly the order of these calls. The block items for rift
                // ore, dream fence and wardrobe are spread among the items, not grouped together.
                output.m_246326_(SKIN_STEALER_SPAWN_EGG.get());
                output.m_246326_(ALMOND_WATER.get());
                output.m_246326_(LIQUID_PAIN.get());
                output.m_246326_(FRUIT_JUICE.get());
                output.m_246326_(FLASHLIGHT.get());
                output.m_246326_(JOURNAL_PAGE.get());
                output.m_246326_(SKIN_STEALER_BOOK.get());
                output.m_246326_(RIFT_ORE_ITEM.get());
                output.m_246326_(RIFT_CRYSTAL.get());
                output.m_246326_(RIFT_BLADE.get());
                output.m_246326_(RIFT_HELMET.get());
                output.m_246326_(RIFT_CHESTPLATE.get());
                output.m_246326_(RIFT_LEGGINGS.get());
                output.m_246326_(RIFT_BOOTS.get());
                output.m_246326_(CAMERA.get());
                output.m_246326_(GLOWSTICK_WHITE.get());
                output.m_246326_(GLOWSTICK_YELLOW.get());
                output.m_246326_(GLOWSTICK_GREEN.get());
                output.m_246326_(GLOWSTICK_BLUE.get());
                output.m_246326_(GLOWSTICK_RED.get());
                output.m_246326_(EXIT_COMPASS.get());
                output.m_246326_(BACTERIA_SPAWN_EGG.get());
                output.m_246326_(PARTYGOER_SPAWN_EGG.get());
                output.m_246326_(HOUND_SPAWN_EGG.get());
                output.m_246326_(FACELING_SPAWN_EGG.get());
                output.m_246326_(CAVE_CRAWLER_SPAWN_EGG.get());
                output.m_246326_(ANIMATION_SPAWN_EGG.get());
                output.m_246326_(NIGHT_WATCHER_SPAWN_EGG.get());
                output.m_246326_(LISTENER_SPAWN_EGG.get());
                output.m_246326_(PARKING_STEALER_SPAWN_EGG.get());
                output.m_246326_(DREAM_FENCE_ITEM.get());
                output.m_246326_(WRETCH_SPAWN_EGG.get());
                output.m_246326_(CROWBAR.get());
                output.m_246326_(ENERGY_BAR.get());
                output.m_246326_(MOTH_SPAWN_EGG.get());
                output.m_246326_(TALL_SHADOW_SPAWN_EGG.get());
                output.m_246326_(PUPPET_SPAWN_EGG.get());
                output.m_246326_(WARDROBE_ITEM.get());

                // Index 0 to 24. LevelNotes.retired decides which indices are skipped. For
                // example, if index 3 is retired the tab shows 24 notes and no stack for 3.
                for (int i = 0; i < 25; i++) {
                    if (!LevelNotes.retired(i)) {
                        output.m_246342_(LevelNoteItem.create(i));
                    }
                }
                // Always ten nightmare notes, indices 0 to 9, with no retired check.
                for (int i = 0; i < 10; i++) {
                    output.m_246342_(NightmareNoteItem.create(i));
                }
            })
            .m_257652_());

    /**
     * Order matters: the sounds and the deferred registers are attached to the mod bus before any
     * registry event fires, and only then are the listeners and configs added.
     */
    public SkinStealerMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // ModSounds and ModFeatures keep their own registers and receive the mod bus the same way
        // as the registers declared here.
        ModSounds.register(modBus);
        BLOCKS.register(modBus);
        ENTITIES.register(modBus);
        ITEMS.register(modBus);
        CREATIVE_MODE_TABS.register(modBus);
        CHUNK_GENERATORS.register(modBus);
        ModFeatures.register(modBus);
        // commonSetup runs later, on the mod bus, once registries are filled, so it may call
        // SKIN_STEALER.get().
        modBus.addListener(this::commonSetup);
        // Registering the instance on the Forge bus is what wires every non-static @SubscribeEvent
        // method in this class. The nested static classes subscribe themselves through their
        // annotations.
        MinecraftForge.EVENT_BUS.register(this);
        // Two separate files: common values are loaded on both sides, and client values only where
        // a client exists.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SSConfig.COMMON_SPEC, "skinstealer-common.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, SSConfig.CLIENT_SPEC, "skinstealer-client.toml");
    }

    /**
     * Common setup may run in parallel with other mods. The work is queued with enqueueWork so the
     * network channel and the spawn placement rule are registered on the main thread.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            NetworkHandler.register();
            // Ties SKIN_STEALER natural spawns to ground placement with the
            // MOTION_BLOCKING_NO_LEAVES heightmap, with the final check delegated to
            // SkinStealerEntity.checkSkinStealerSpawnRules.
            SpawnPlacements.m_21754_(SKIN_STEALER.get(),
                    SpawnPlacements.Type.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    SkinStealerEntity::checkSkinStealerSpawnRules);
        });
    }

    /**
     * Lets disguised skin stealers near a speaking player answer in chat. The chat message itself
     * is not changed or cancelled.
     */
    @SubscribeEvent
    public void onServerChat(ServerChatEvent event) {
        ServerPlayer speaker = event.getPlayer();
        // Returns early if the player or the level returned by m_284548_ is null, because the
        // entity search below needs both.
        if (speaker == null || speaker.m_284548_() == null) {
            return;
        }
        // Prefers the raw text; if getRawText is null it falls back to the formatted message's
        // string form, so the monster always gets some text.
        String raw = event.getRawText() != null ? event.getRawText() : event.getMessage().getString();
        ServerLevel level = speaker.m_284548_();

        // Searches the speaker's bounding box grown by 64 through m_82400_. Only SkinStealerEntity
        // instances for which isDisguised returns true are kept; undisguised ones never see chat.
        List<SkinStealerEntity> disguised = level.m_6443_(
                SkinStealerEntity.class,
                speaker.m_20191_().m_82400_(64.0),
                SkinStealerEntity::isDisguised);

        // Every disguised monster in range responds once; an empty list does nothing.
        for (SkinStealerEntity monster : disguised) {
            monster.respondToPlayerChat(raw, speaker);
        }
    }

    /**
     * Vetoes the target change whenever an iron golem picks a skin stealer, so golems never start
     * targeting one. Other mobs are unaffected.
     */
    @SubscribeEvent
    public void onLivingChangeTarget(LivingChangeTargetEvent event) {
        if (event.getEntity() instanceof IronGolem
                && event.getNewTarget() instanceof SkinStealerEntity) {
            event.setCanceled(true);
        }
    }

    /**
     * Companion to onLivingChangeTarget: even if a golem already has a skin stealer targeted, any
     * attack whose source entity or direct entity is an iron golem is cancelled before damage
     * applies.
     */
    @SubscribeEvent
    public void onLivingAttack(LivingAttackEvent event) {
        if (event.getEntity() instanceof SkinStealerEntity
                && (event.getSource().m_7639_() instanceof IronGolem
                || event.getSource().m_7640_() instanceof IronGolem)) {
            event.setCanceled(true);
        }
    }

    /**
     * Shared between suppressDeathMessages, restoreDeathMessages and onServerTick. Above zero
     * means the GameRules.f_46142_ rule is currently forced false. It counts server-tick ends
     * until the rule is restored.
     */
    private static int deathMessageSuppressionTicks = 0;
    /**
     * The rule's value from before the first suppression in a window. It is restored when the
     * counter runs out.
     */
    private static boolean originalDeathMessagesValue = true;

    /**
     * Forces GameRules.f_46142_ to false on the victim's server and (re)starts a two-tick window.
     * Without a server there is no rule to change, so nothing happens.
     */
    private static void suppressDeathMessages(ServerPlayer victim) {
        MinecraftServer server = victim.m_20194_();
        if (server == null) {
            return;
        }
        GameRules.BooleanValue rule = server.m_129900_().m_46170_(GameRules.f_46142_);
        // The previous value is captured only when no window is open. A second skin-stealer kill
        // inside the window would otherwise read the already-forced false and restore false later.
        if (deathMessageSuppressionTicks <= 0) {
            originalDeathMessagesValue = rule.m_46223_();
        }
        rule.m_46246_(false, server);
        // Setting 2, even when a window is open, extends it. A second kill two ticks into a window
        // keeps the rule off for two more tick ends.
        deathMessageSuppressionTicks = 2;
    }

    /**
     * Public so other code can end the window early. It does nothing when no window is open, so it
     * never writes a stale saved value over a rule the player has changed since.
     */
    public static void restoreDeathMessages(MinecraftServer server) {
        if (deathMessageSuppressionTicks <= 0 || server == null) {
            return;
        }
        // The counter is cleared before the rule is written back, so a reentrant call in between
        // would find no open window.
        deathMessageSuppressionTicks = 0;
        server.m_129900_().m_46170_(GameRules.f_46142_).m_46246_(originalDeathMessagesValue, server);
    }

    /**
     * Drives the death-message window once per server tick, in the END phase only, so each tick
     * decrements the counter exactly once.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Example: a kill during tick T sets 2; the end of T makes it 1; the end of T+1 makes it
        // 0. The branch then sets it back to 1 so restoreDeathMessages passes its guard, and that
        // call sets 0 and writes the saved value.
        if (deathMessageSuppressionTicks > 0 && --deathMessageSuppressionTicks == 0) {
            // restoreDeathMessages only acts while the counter is above zero
            deathMessageSuppressionTicks = 1;
            restoreDeathMessages(event.getServer());
        }
    }

    /**
     * HIGHEST priority makes this run before lower-priority listeners of the same event, including
     * onPlayerDeathClearLight in this class.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingDeath(LivingDeathEvent event) {
        // The player branch handles the skin stealer's kill effects. The entity branch below
        // handles skin stealers themselves dying; an event only ever fits one of them.
        if (event.getEntity() instanceof ServerPlayer victim) {
            // Called for every player death, whatever the cause.
            FlashlightItem.clearPreviousLight(victim);

            // A kill counts if the skin stealer is the damage source's entity, its direct entity,
            // or what the victim's m_21188_ reports, which also catches a kill that is not
            // credited to the monster in the source.
            boolean killedBySkinStealer = event.getSource().m_7639_() instanceof SkinStealerEntity
                    || event.getSource().m_7640_() instanceof SkinStealerEntity
                    || victim.m_21188_() instanceof SkinStealerEntity;
            if (killedBySkinStealer) {
                suppressDeathMessages(victim);

                // The same three sources, checked in the same order, pick which monster gets the
                // credit when more than one could apply.
                SkinStealerEntity monster = null;
                if (event.getSource().m_7639_() instanceof SkinStealerEntity byEntity) {
                    monster = byEntity;
                } else if (event.getSource().m_7640_() instanceof SkinStealerEntity byDirect) {
                    monster = byDirect;
                } else if (victim.m_21188_() instanceof SkinStealerEntity byVictim) {
                    monster = byVictim;
                }

                // Clones never trigger the jumpscare or take a skin. Only a non-clone monster
                // sends the packet to the victim and calls stealSkin; death messages stay
                // suppressed in both cases.
                if (monster != null && !monster.isClone()) {
                    NetworkHandler.sendToPlayer(new JumpscarePacket(), victim);
                    monster.stealSkin(victim);
                }
            }
        }
        // Only the server side handles a skin stealer's death, where the f_46443_ flag of its
        // level is false, so drops and boss logic never run twice.
        if (event.getEntity() instanceof SkinStealerEntity monster && !monster.m_9236_().f_46443_) {
            if (monster.isBoss()) {
                // If tryStartPhase4 accepts, the death is cancelled and the boss stays alive for
                // its next phase; defeat handling and drops are skipped.
                if (NightmareHandler.tryStartPhase4(monster)) {
                    event.setCanceled(true);
                    return;
                }
                // A defeated boss returns here, so bosses never reach the journal page drop.
                NightmareHandler.handleBossDefeat(monster);
                return;
            }
            // Non-clone regular skin stealers drop one journal page when the draw from
            // m_217043_().m_188501_() is below 0.5F. Clones never drop one.
            if (!monster.isClone() && monster.m_217043_().m_188501_() < 0.5F) {
                monster.m_19983_(new ItemStack(JOURNAL_PAGE.get()));
            }
        }
    }

    /**
     * Copies the mod's player persistent data to the new player whenever a player entity is
     * replaced, both on respawn and on non-death clones. Without this the nightmare and boss
     * progress keys would be lost, because the new player's persistent data is filled only by what
     * this handler writes.
     */
    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        // Both players must be ServerPlayer, so the handler runs only on the server.
        if (!(event.getOriginal() instanceof ServerPlayer oldPlayer) ||
                !(event.getEntity() instanceof ServerPlayer newPlayer)) {
            return;
        }

        CompoundTag oldData = oldPlayer.getPersistentData();
        CompoundTag newData = newPlayer.getPersistentData();

        // Each key is copied only if the old data has it, so a player who never reached a stage
        // does not gain a default value for it.
        if (oldData.m_128441_("SS_SleepCount")) {
            newData.m_128405_("SS_SleepCount", oldData.m_128451_("SS_SleepCount"));
        }
        if (oldData.m_128441_("SS_NightmareStage")) {
            newData.m_128405_("SS_NightmareStage", oldData.m_128451_("SS_NightmareStage"));
        }
        // The three SS_Orig coordinates are copied only alongside SS_InNightmare, so code writing
        // that flag must write the coordinates with it.
        if (oldData.m_128441_("SS_InNightmare")) {
            newData.m_128379_("SS_InNightmare", oldData.m_128471_("SS_InNightmare"));
            newData.m_128347_("SS_OrigX", oldData.m_128459_("SS_OrigX"));
            newData.m_128347_("SS_OrigY", oldData.m_128459_("SS_OrigY"));
            newData.m_128347_("SS_OrigZ", oldData.m_128459_("SS_OrigZ"));
        }
        if (oldData.m_128441_("SS_AllNightmaresDone")) {
            newData.m_128379_("SS_AllNightmaresDone", oldData.m_128471_("SS_AllNightmaresDone"));
        }
        if (oldData.m_128441_("SS_PostNightmareDay")) {
            newData.m_128379_("SS_PostNightmareDay", oldData.m_128471_("SS_PostNightmareDay"));
        }
        if (oldData.m_128441_("SS_InBossArena")) {
            newData.m_128379_("SS_InBossArena", oldData.m_128471_("SS_InBossArena"));
        }
        if (oldData.m_128441_("SS_InBossFight")) {
            newData.m_128379_("SS_InBossFight", oldData.m_128471_("SS_InBossFight"));
        }
        // The Y and Z arena coordinates are copied under the presence check on SS_BossArenaX
        // alone; the three are expected to be written together.
        if (oldData.m_128441_("SS_BossArenaX")) {
            newData.m_128405_("SS_BossArenaX", oldData.m_128451_("SS_BossArenaX"));
            newData.m_128405_("SS_BossArenaY", oldData.m_128451_("SS_BossArenaY"));
            newData.m_128405_("SS_BossArenaZ", oldData.m_128451_("SS_BossArenaZ"));
        }
        if (oldData.m_128441_("SS_BossDefeated")) {
            newData.m_128379_("SS_BossDefeated", oldData.m_128471_("SS_BossDefeated"));
        }
        if (oldData.m_128441_("SS_InMarathon")) {
            newData.m_128379_("SS_InMarathon", oldData.m_128471_("SS_InMarathon"));
        }
        if (oldData.m_128441_("SS_MarathonStage")) {
            newData.m_128405_("SS_MarathonStage", oldData.m_128451_("SS_MarathonStage"));
        }
        if (oldData.m_128441_("SS_NotesMask")) {
            newData.m_128405_("SS_NotesMask", oldData.m_128451_("SS_NotesMask"));
        }
        if (oldData.m_128441_("SS_EmptyCity")) {
            newData.m_128379_("SS_EmptyCity", oldData.m_128471_("SS_EmptyCity"));
        }
        if (oldData.m_128441_("SS_SecretEnding")) {
            newData.m_128379_("SS_SecretEnding", oldData.m_128471_("SS_SecretEnding"));
        }
        if (oldData.m_128441_("SS_PinkEnding")) {
            newData.m_128379_("SS_PinkEnding", oldData.m_128471_("SS_PinkEnding"));
        }

        // Sanity and the zero-sanity counter survive only non-death clones. After a death the new
        // player has neither key, so it starts from whatever default the sanity code uses when
        // they are absent.
        if (!event.isWasDeath()) {
            if (oldData.m_128441_("SS_Sanity")) {
                newData.m_128350_("SS_Sanity", oldData.m_128457_("SS_Sanity"));
            }
            if (oldData.m_128441_("SS_ZeroSanityTicks")) {
                newData.m_128405_("SS_ZeroSanityTicks", oldData.m_128451_("SS_ZeroSanityTicks"));
            }
        }
    }

    /**
     * Throwing a flashlight out of the inventory clears the light it last placed for that player;
     * tossing any other item does nothing.
     */
    @SubscribeEvent
    public void onItemToss(ItemTossEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player &&
                event.getEntity().m_32055_().m_41720_() instanceof FlashlightItem) {
            FlashlightItem.clearPreviousLight(player);
        }
    }

    /**
     * Clears the player's flashlight light on logout so it is not left behind in the world.
     */
    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            FlashlightItem.clearPreviousLight(player);
        }
    }

    /**
     * Runs at default priority after onLivingDeath, which has already called clearPreviousLight
     * for the same player. clearPreviousLight therefore runs twice on every player death.
     */
    @SubscribeEvent
    public void onPlayerDeathClearLight(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            FlashlightItem.clearPreviousLight(player);
        }
    }

    /**
     * LOWEST priority lets every other listener cancel the travel first; the light is cleared only
     * when the player really leaves the dimension.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onPlayerTravelDimension(EntityTravelToDimensionEvent event) {
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        FlashlightItem.clearPreviousLight(player);
    }

    /**
     * Adds six independent pools to vanilla chest tables. Each pool rolls once against its own
     * chance, so one chest can get several of these items.
     */
    @SubscribeEvent
    public void onLootTableLoad(LootTableLoadEvent event) {
        String name = event.getName().toString();
        // Matching uses contains on the full id, so any namespace's table containing one of these
        // paths qualifies. The trailing slash in "chests/village/" covers every village chest
        // table.
        if (!(name.contains("chests/simple_dungeon") ||
                name.contains("chests/abandoned_mineshaft") ||
                name.contains("chests/desert_pyramid") ||
                name.contains("chests/jungle_temple") ||
                name.contains("chests/ancient_city") ||
                name.contains("chests/stronghold") ||
                name.contains("chests/village/"))) {
            return;
        }

        // Chance 0.35 with a count drawn from the uniform 1 to 2 range. Combined with the pools
        // below, a matching chest has 0.65 × 0.70 × 0.75 × 0.75 × 0.60 × 0.93 ≈ 0.143 chance of
        // getting none of the six items, about 86% chance of at least one.
        LootPool almondPool =
                LootPool.m_79043_()
                        .m_79080_(LootItemRandomChanceCondition.m_81927_(0.35F))
                        .m_79076_(LootItem.m_79579_(ALMOND_WATER.get())
                                .m_79078_(SetItemCountFunction
                                        .m_165412_(UniformGenerator.m_165780_(1.0F, 2.0F))))
                        .m_79082_();
        // addPool appends, so the table's existing pools keep rolling as before.
        event.getTable().addPool(almondPool);

        // Liquid pain rolls at 0.30 with the same 1 to 2 count as almond water.
        LootPool painPool =
                LootPool.m_79043_()
                        .m_79080_(LootItemRandomChanceCondition.m_81927_(0.30F))
                        .m_79076_(LootItem.m_79579_(LIQUID_PAIN.get())
                                .m_79078_(SetItemCountFunction
                                        .m_165412_(UniformGenerator.m_165780_(1.0F, 2.0F))))
                        .m_79082_();
        event.getTable().addPool(painPool);

        // Fruit juice and the flashlight below each roll at 0.25 and always give exactly one.
        LootPool juicePool =
                LootPool.m_79043_()
                        .m_79080_(LootItemRandomChanceCondition.m_81927_(0.25F))
                        .m_79076_(LootItem.m_79579_(FRUIT_JUICE.get())
                                .m_79078_(SetItemCountFunction
                                        .m_165412_(ConstantValue.m_165692_(1.0F))))
                        .m_79082_();
        event.getTable().addPool(juicePool);

        LootPool flashlightPool =
                LootPool.m_79043_()
                        .m_79080_(LootItemRandomChanceCondition.m_81927_(0.25F))
                        .m_79076_(LootItem.m_79579_(FLASHLIGHT.get())
                                .m_79078_(SetItemCountFunction
                                        .m_165412_(ConstantValue.m_165692_(1.0F))))
                        .m_79082_();
        event.getTable().addPool(flashlightPool);

        // Journal pages have the highest chance of any pool here, 0.40, for a single page.
        LootPool journalPool =
                LootPool.m_79043_()
                        .m_79080_(LootItemRandomChanceCondition.m_81927_(0.40F))
                        .m_79076_(LootItem.m_79579_(JOURNAL_PAGE.get())
                                .m_79078_(SetItemCountFunction
                                        .m_165412_(ConstantValue.m_165692_(1.0F))))
                        .m_79082_();
        event.getTable().addPool(journalPool);

        // Rift crystals are the rarest addition at 0.07 for one, so about one matching chest in
        // fourteen gets one.
        LootPool riftCrystalPool =
                LootPool.m_79043_()
                        .m_79080_(LootItemRandomChanceCondition.m_81927_(0.07F))
                        .m_79076_(LootItem.m_79579_(RIFT_CRYSTAL.get())
                                .m_79078_(SetItemCountFunction
                                        .m_165412_(ConstantValue.m_165692_(1.0F))))
                        .m_79082_();
        event.getTable().addPool(riftCrystalPool);
    }

    /**
     * Static subscriber on the mod bus. The annotation registers it, so it does not depend on the
     * constructor.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModEvents {

        /**
         * Every living entity type registered in this class needs an entry here; a type left out
         * would have no attribute set. Each createAttributes builder is finalised with m_22265_.
         */
        @SubscribeEvent
        public static void registerAttributes(EntityAttributeCreationEvent event) {
            event.put(SKIN_STEALER.get(), SkinStealerEntity.createAttributes().m_22265_());
            event.put(BACTERIA.get(), SolreraMonster.Bacteria.createAttributes().m_22265_());
            event.put(PARTYGOER.get(), SolreraMonster.Partygoer.createAttributes().m_22265_());
            event.put(HOUND.get(), SolreraMonster.Hound.createAttributes().m_22265_());
            event.put(FACELING.get(), SolreraMonster.Faceling.createAttributes().m_22265_());
            event.put(CAVE_CRAWLER.get(), SolreraMonster.CaveCrawler.createAttributes().m_22265_());
            event.put(ANIMATION.get(), SolreraMonster.Animation.createAttributes().m_22265_());
            event.put(NIGHT_WATCHER.get(), SolreraMonster.NightWatcher.createAttributes().m_22265_());
            event.put(WINDOW_WATCHER.get(), WindowWatcher.createAttributes().m_22265_());
            event.put(LISTENER.get(), SolreraMonster.Listener.createAttributes().m_22265_());
            event.put(PARKING_STEALER.get(), SolreraMonster.ParkingStealer.createAttributes().m_22265_());
            event.put(WRETCH.get(), SolreraMonster.Wretch.createAttributes().m_22265_());
            event.put(MOTH.get(), SolreraMonster.Moth.createAttributes().m_22265_());
            event.put(TALL_SHADOW.get(), TallShadow.createAttributes().m_22265_());
            event.put(PUPPET.get(), Puppet.createAttributes().m_22265_());
            event.put(PARTY_HOST_ENTITY.get(), PartyHost.createAttributes().m_22265_());
        }
    }

    /**
     * Limited to Dist.CLIENT, so a dedicated server never loads this class or the renderer and
     * overlay classes it references.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {

        /**
         * Each entity type gets its renderer factory. Types without a dedicated class share
         * LevelMonsterRenderers.Humanoid, keyed by a name string and two floats.
         */
        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(SKIN_STEALER.get(), SkinStealerRenderer::new);
            event.registerEntityRenderer(BACTERIA.get(), LevelMonsterRenderers.BacteriaRenderer::new);
            event.registerEntityRenderer(PARTYGOER.get(), PartygoerRenderer::new);
            // FACELING, WRETCH and TALL_SHADOW all use Humanoid; only their name and float pair
            // differ (0.95/1.0, 0.92/1.08, 0.72/1.5).
            event.registerEntityRenderer(FACELING.get(), ctx -> new LevelMonsterRenderers.Humanoid<>(ctx, "faceling", 0.95F, 1.0F));
            event.registerEntityRenderer(HOUND.get(), LevelMonsterRenderers.HoundRenderer::new);
            event.registerEntityRenderer(CAVE_CRAWLER.get(), NewLevelRenderers.CrawlerRenderer::new);
            event.registerEntityRenderer(ANIMATION.get(), NewLevelRenderers.AnimationRenderer::new);
            event.registerEntityRenderer(NIGHT_WATCHER.get(), NewLevelRenderers.WatcherRenderer::new);
            event.registerEntityRenderer(WINDOW_WATCHER.get(), WindowWatcherRenderer::new);
            event.registerEntityRenderer(LISTENER.get(), NewLevelRenderers.ListenerRenderer::new);
            event.registerEntityRenderer(PARKING_STEALER.get(), ParkingStealerRenderer::new);
            event.registerEntityRenderer(WRETCH.get(), ctx -> new LevelMonsterRenderers.Humanoid<>(ctx, "wretch", 0.92F, 1.08F));
            event.registerEntityRenderer(MOTH.get(), NewLevelRenderers.MothRenderer::new);
            event.registerEntityRenderer(TALL_SHADOW.get(), ctx -> new LevelMonsterRenderers.Humanoid<>(ctx, "tall_shadow", 0.72F, 1.5F));
            event.registerEntityRenderer(PUPPET.get(), PuppetRenderer::new);
            event.registerEntityRenderer(PARTY_HOST_ENTITY.get(), PartyHostRenderer::new);
        }

        /**
         * Each layer location used by a renderer must get its body-layer definition here; a
         * renderer whose layer is missing cannot bake its model.
         */
        @SubscribeEvent
        public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
            event.registerLayerDefinition(LevelMonsterRenderers.HOUND_LAYER, LevelMonsterRenderers.HoundModel::createBodyLayer);
            event.registerLayerDefinition(LevelMonsterRenderers.BACTERIA_LAYER, LevelMonsterRenderers.BacteriaModel::createBodyLayer);
            event.registerLayerDefinition(NewLevelRenderers.CRAWLER_LAYER, NewLevelRenderers.CrawlerModel::createBodyLayer);
            event.registerLayerDefinition(NewLevelRenderers.ANIMATION_LAYER, NewLevelRenderers.AnimationModel::createBodyLayer);
            event.registerLayerDefinition(NewLevelRenderers.WATCHER_LAYER, NewLevelRenderers.WatcherModel::createBodyLayer);
            event.registerLayerDefinition(NewLevelRenderers.MOTH_LAYER, NewLevelRenderers.MothModel::createBodyLayer);
            event.registerLayerDefinition(NewLevelRenderers.LISTENER_LAYER, NewLevelRenderers.ListenerModel::createBodyLayer);
            event.registerLayerDefinition(PartygoerRenderer.LAYER, PartygoerRenderer.PartygoerModel::createBodyLayer);
            event.registerLayerDefinition(PartyHostRenderer.LAYER, PartyHostRenderer.CakeModel::createBodyLayer);
            event.registerLayerDefinition(PuppetRenderer.LAYER, PuppetRenderer.PuppetModel::createBodyLayer);
        }

        /**
         * Overlays anchored to VIGNETTE or PLAYER_HEALTH draw above those vanilla layers; the
         * registerAboveAll ones draw on top of everything else.
         */
        @SubscribeEvent
        public static void registerOverlays(RegisterGuiOverlaysEvent event) {
            event.registerAbove(VanillaGuiOverlay.VIGNETTE.id(), "jumpscare_overlay", JumpscareOverlay.INSTANCE);
            event.registerAbove(VanillaGuiOverlay.VIGNETTE.id(), "run_overlay", RunOverlay.INSTANCE);
            event.registerAbove(VanillaGuiOverlay.PLAYER_HEALTH.id(), "sanity_overlay", SanityOverlay.INSTANCE);
            event.registerAbove(VanillaGuiOverlay.PLAYER_HEALTH.id(), "day_counter", DayCounterOverlay.INSTANCE);
            event.registerAbove(VanillaGuiOverlay.VIGNETTE.id(), "smiler_overlay", SmilerOverlay.INSTANCE);
            event.registerAbove(VanillaGuiOverlay.VIGNETTE.id(), "flashlight_overlay", FlashlightEffects.INSTANCE);
            // The camera, finale, jumpscare-watch, ending, empty-city, frontrooms and credits
            // screens are all registered above all other layers.
            event.registerAboveAll("camera_overlay", CameraOverlay.INSTANCE);
            event.registerAboveAll("finale_overlay", FinaleOverlay.INSTANCE);
            event.registerAboveAll("watch_jumpscare", WatchJumpscareOverlay.INSTANCE);
            event.registerAboveAll("secret_ending", SecretEndingOverlay.INSTANCE);
            event.registerAboveAll("pink_ending", PinkEndingOverlay.INSTANCE);
            event.registerAboveAll("empty_city", EmptyCityOverlay.INSTANCE);
            event.registerAboveAll("frontrooms", FrontroomsOverlay.INSTANCE);
            event.registerAboveAll("credits", CreditsOverlay.INSTANCE);
        }

        /**
         * Only the dream_hill dimension gets these effects. Its id is spelled with the literal
         * "skinstealer", which must stay equal to MODID.
         */
        @SubscribeEvent
        public static void dimensionEffects(RegisterDimensionSpecialEffectsEvent event) {
            // Float.NaN as the first constructor argument turns off the cloud layer. The remaining
            // arguments give a normal sky type with the two boolean flags false.
            event.register(new ResourceLocation("skinstealer", "dream_hill"),
                    new DimensionSpecialEffects(
                            Float.NaN, true,
                            DimensionSpecialEffects.SkyType.NORMAL, false, false) {
                        // Scales the fog colour per channel by f × 0.94 + 0.06 for red and green
                        // and f × 0.91 + 0.09 for blue. At f = 1 the colour is unchanged; at f = 0
                        // it keeps 6%, 6% and 9%, so the darkest fog leans slightly blue.
                        @Override
                        public Vec3 m_5927_(Vec3 color, float f) {
                            return color.m_82542_(f * 0.94F + 0.06F, f * 0.94F + 0.06F, f * 0.91F + 0.09F);
                        }

                        // Returns false for every camera column, so the dimension never reports
                        // that position as foggy.
                        @Override
                        public boolean m_5781_(int camX, int camY) {
                            return false;
                        }
                    });
        }

        /**
         * ItemProperties registration is queued on the main thread with enqueueWork, like the
         * common setup work.
         */
        @SubscribeEvent
        public static void clientSetup(FMLClientSetupEvent event) {
            // The "on" property is 1.0 when FlashlightItem.isActive reports the stack active and
            // 0.0 otherwise, so item model overrides can swap the lit and unlit textures.
            event.enqueueWork(() -> ItemProperties.register(
                    FLASHLIGHT.get(),
                    new ResourceLocation(MODID, "on"),
                    (stack, level, entity, seed) -> FlashlightItem.isActive(stack) ? 1.0F : 0.0F));
            // "bite" is non-zero only while a non-null entity is using this exact stack. It is 1
            // minus entity.m_21212_() over stack.m_41779_(), with a float cast so the division is
            // not integer division. Example: 8 and 32 give 1 − 0.25 = 0.75.
            event.enqueueWork(() -> ItemProperties.register(
                    ENERGY_BAR.get(),
                    new ResourceLocation(MODID, "bite"),
                    (stack, level, entity, seed) -> entity != null && entity.m_6117_()
                            && entity.m_21211_() == stack ? 1.0F - (float) entity.m_21212_() / stack.m_41779_() : 0.0F));
        }
    }
}
