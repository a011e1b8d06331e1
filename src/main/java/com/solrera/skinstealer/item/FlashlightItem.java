/*
 * Flashlight item that keeps its on/off flag and battery in the stack's tag. The light blocks it
 * places in the world are recorded as packed positions in the player's persistent data.
 * Right-click toggles the Active flag. On the server, the per-slot tick drains or recharges the
 * battery once a second, and every second tick while the light is held and on it recasts the beam,
 * swapping the recorded light blocks for a fresh set. When the light is off, not held, drained or
 * flickering, clearPreviousLight removes every recorded block and puts back water where a light
 * block was waterlogged. The battery level also drives the item bar and the tooltip.
 */
package com.solrera.skinstealer.item;

import com.solrera.skinstealer.config.SSConfig;
import com.solrera.skinstealer.sound.ModSounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * El feneri. Elde açıkken bakılan yöne ışık blokları yerleştirir. Pil açık
 * ve eldeyken boşalır; bitince söner ve kapalıyken yavaşça şarj olur.
 */
public class FlashlightItem extends Item {

    /** Oyuncunun kalıcı verisinde yerleştirilen ışık konumları (long dizisi). */
    private static final String POS_KEY = "SS_FlashlightLights";
    /** Eski tekli konum anahtarı. */
    private static final String LEGACY_POS_KEY = "SS_FlashlightPos";

    public FlashlightItem(Properties properties) {
        super(properties);
    }

    /** Bir tam pil = {@code flashlightBatteryMinutes} dakika. Değeri config'den okur. */
    public static int maxBattery() {
        // Battery units are ticks: minutes × 60 × 20, so 5 minutes gives 6000. The config is read
        // on every call, so changing the setting rescales the bar and clamps stored values to the
        // new maximum.
        return SSConfig.COMMON.flashlightBatteryMinutes.get() * 60 * 20;
    }

    public static int getBattery(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag or no Battery entry reads as full. New flashlights therefore start
        // charged without anything being written.
        if (tag == null || !tag.m_128441_("Battery")) return maxBattery();
        return Mth.m_14045_(tag.m_128451_("Battery"), 0, maxBattery());
    }

    private static void setBattery(ItemStack stack, int value) {
        // Every write is clamped, so draining below zero stores 0 and charging past the maximum
        // stores the maximum.
        stack.m_41784_().m_128405_("Battery", Mth.m_14045_(value, 0, maxBattery()));
    }

    public static boolean isActive(ItemStack stack) {
        // Also checks the item type, so it can safely be called on whatever is in either hand,
        // including stacks of other items.
        return stack.m_41720_() instanceof FlashlightItem
                && stack.m_41783_() != null
                && stack.m_41783_().m_128471_("Active");
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        CompoundTag tag = stack.m_41784_();
        // A missing flag reads as false, so the first use turns the light on.
        boolean newState = !tag.m_128471_("Active");

        // An empty battery blocks only switching on. Switching off always goes through.
        if (newState && getBattery(stack) <= 0) {
            if (level.f_46443_) {
                player.m_5661_(Component.m_237113_("§c[El Feneri: Pil bitti — kapalı bırakınca şarj olur]"), true);
            }
            level.m_5594_(player, player.m_20183_(), ModSounds.FLASHLIGHT_CLICK.get(), SoundSource.PLAYERS,
                    0.6f, 0.7f);
            return InteractionResultHolder.m_19100_(stack);
        }

        tag.m_128379_("Active", newState);
        // Toggle click — quiet and snappy.
        level.m_5594_(player, player.m_20183_(), ModSounds.FLASHLIGHT_CLICK.get(), SoundSource.PLAYERS,
                0.9f, newState ? 1.1f : 0.9f);

        // Kapatıyorsa: yerleştirilen ışık bloklarını hemen sök.
        if (!newState && !level.f_46443_ && player instanceof ServerPlayer sp) {
            // Light blocks are server state. Removing them here clears the light on the same click
            // rather than waiting for the tick.
            clearPreviousLight(sp);
        }

        if (level.f_46443_) {
            // Example: 3000 of 6000 units shows 50%.
            int pct = Math.round(100f * getBattery(stack) / maxBattery());
            player.m_5661_(Component.m_237113_(newState
                    ? "§e[El Feneri: Açık · Pil %" + pct + "]"
                    : "§7[El Feneri: Kapalı · Pil %" + pct + "]"), true);
        }

        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    /** Her server tick'inde: pil azalt, fener açıkken bakılan yeri aydınlat. */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // Called for each inventory slot holding a flashlight, but acts only on the server and
        // only for a player holder.
        if (level.f_46443_ || !(entity instanceof ServerPlayer player)) return;

        // This is an identity check: the flashlight counts as held only when this exact stack
        // object is in the main hand or off hand.
        boolean isHeld = player.m_21205_() == stack || player.m_21206_() == stack;
        boolean active = isActive(stack);
        int battery = getBattery(stack);

        // Pil tüketimi / şarjı saniyede bir güncelle.
        if (player.f_19797_ % 20 == 0) {
            // Drain is skipped while m_7500_ is true for the player, but the beam still updates.
            if (active && isHeld && !player.m_7500_()) {
                // Açık & elde: pil boşalır.
                battery -= 20; // saniyede 20 birim; tam pil config'deki dakika kadar sürer
                setBattery(stack, battery);
                // At zero the flag is cleared and the lights removed. Setting the local active to
                // false stops the beam code below from placing them again in this tick.
                if (battery <= 0) {
                    stack.m_41784_().m_128379_("Active", false);
                    clearPreviousLight(player);
                    level.m_5594_(null, player.m_20183_(), ModSounds.FLASHLIGHT_CLICK.get(), SoundSource.PLAYERS, 0.8f, 0.6f);
                    player.m_5661_(Component.m_237113_("§c[El Feneri: Pil bitti]"), true);
                    active = false;
                }
            } else if (!active && battery < maxBattery()) {
                // Kapalı: yavaş şarj.
                setBattery(stack, battery + 7);
            }
        }

        // Işık ışını her 2 tickte bir güncellenir.
        if (isHeld && active) {
            if (player.f_19797_ % 2 == 0) {
                // Pil durumuna göre titreşim / dalgalanma simülasyonu (düşükken)
                boolean weak = battery < maxBattery() * 0.15f;
                // Below 15% of the maximum (900 of 6000), each beam update has a one-in-four
                // chance to clear the lights instead of placing them. The next successful update
                // places them again, which gives the flicker.
                if (weak && player.m_217043_().m_188501_() < 0.25f) {
                    // Titreşim: o anlık feneri söndür
                    clearPreviousLight(player);
                } else {
                    updateFlashlightBeam(player);
                }
            }
        } else {
            // Feneri elde değil veya kapalı: eğer elinde başka açık fener yoksa ışığı temizle
            boolean holdsAnyActive = isActive(player.m_21205_()) || isActive(player.m_21206_());
            // Lights stay while a flashlight in either hand is on, since this tick also runs for
            // flashlights in other slots. hasLights keeps an idle player from triggering a clear
            // on every tick.
            if (!holdsAnyActive && hasLights(player)) {
                clearPreviousLight(player);
            }
        }
    }

    private static boolean hasLights(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        return data.m_128441_(POS_KEY) || data.m_128441_(LEGACY_POS_KEY);
    }

    /** Bakış yönüne fener ışını: hedef noktaya ve yol üstüne ışık blokları koyar. */
    private static void updateFlashlightBeam(ServerPlayer player) {
        Level level = player.m_9236_();
        Vec3 eyePos = player.m_20299_(1.0F);
        Vec3 lookVec = player.m_20252_(1.0F);

        // Reach of the raycast. Fluids are ignored, so the beam passes through water.
        double maxDist = 24.0D;
        BlockHitResult hit = level.m_45547_(new ClipContext(
                eyePos,
                eyePos.m_82549_(lookVec.m_82490_(maxDist)),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player));

        BlockPos spot;
        double hitDist;
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            // Işığı vurulan yüzün YANINDAKİ hücreye koy; bloğun içine yerleşmesin.
            Direction face = hit.m_82434_();
            // The light goes in the cell beside the struck face, so it sits in front of the wall
            // rather than inside the block.
            spot = hit.m_82425_().m_121945_(face);
            hitDist = hit.m_82450_().m_82554_(eyePos);
        } else {
            // Hiçbir şey yoksa: bakışın 14 blok ilerisine varsayılan fener ışını bırak.
            hitDist = 14.0D;
            // With no hit within 24 blocks, the spot is 14 blocks along the look direction even if
            // that cell is solid. Placement below then skips a solid cell.
            spot = BlockPos.m_274446_(eyePos.m_82549_(lookVec.m_82490_(hitDist)));
        }

        // Işık noktaları: hedef + uzaksa yarı yolda bir nokta + yakında bir nokta.
        // Işık seviyesi: 15 (hedef) -> 12 (orta menzil) -> 10 (yakın menzil).
        List<BlockPos> wanted = new ArrayList<>();
        List<Integer> levels = new ArrayList<>();
        wanted.add(spot);
        levels.add(15);
        // Example: a wall 10 blocks away gives three points: the spot, one at 5 blocks and one at
        // 2.5. At 5 blocks only the spot and the 2.5 point remain, and at 3 blocks only the spot.
        // Nearby points can round to the same block.
        if (hitDist > 7.0D) {
            wanted.add(BlockPos.m_274446_(eyePos.m_82549_(lookVec.m_82490_(hitDist * 0.5D))));
            levels.add(12);
        }
        if (hitDist > 3.5D) {
            wanted.add(BlockPos.m_274446_(eyePos.m_82549_(lookVec.m_82490_(2.5D))));
            levels.add(10);
        }

        long[] prev = readPositions(player);
        // The check compares the recorded list with the wanted list in order and returns early if
        // they match. The record holds only cells that were actually placed. If any wanted cell
        // was blocked, the lengths differ and the full update runs every time.
        if (prev.length == wanted.size()) {
            boolean same = true;
            for (int i = 0; i < prev.length; i++) {
                if (prev[i] != wanted.get(i).m_121878_()) { same = false; break; }
            }
            if (same) return; // State not changed; skip block write & save
        }

        // Önceki ışıklardan artık istenmeyenleri sök.
        for (long l : prev) {
            BlockPos p = BlockPos.m_122022_(l);
            // Removal runs before placement. A cell that is still wanted keeps its block and is
            // just overwritten with its new level.
            if (!wanted.contains(p)) removeLight(level, p);
        }

        List<Long> placed = new ArrayList<>();
        for (int i = 0; i < wanted.size(); i++) {
            BlockPos p = wanted.get(i);
            BlockState st = level.m_8055_(p);
            // The new block is waterlogged if the cell held water or a waterlogged light block, so
            // removeLight can restore the water later.
            boolean water = st.m_60713_(Blocks.f_49990_) || (st.m_60713_(Blocks.f_152480_)
                    && st.m_61143_(LightBlock.f_153658_));
            // Hava, su veya önceki ışık bloğunun yerine ışık bloğu koy.
            if (st.m_60795_() || (st.m_60713_(Blocks.f_49990_) && st.m_60819_().m_76170_())
                    || (st.m_60713_(Blocks.f_152480_) && (Arrays.stream(prev).anyMatch(v -> v == p.m_121878_())
                    || placed.contains(p.m_121878_())))) {
                // Only air, still water or a light block this flashlight placed gets replaced. Any
                // other cell is left alone and its position is not recorded. Flag 2 sends the change
                // to clients without updating neighbours.
                level.m_7731_(p, Blocks.f_152480_.m_49966_()
                        .m_61124_(LightBlock.f_153657_, levels.get(i))
                        .m_61124_(LightBlock.f_153658_, water), 2);
                placed.add(p.m_121878_());
            }
        }

        CompoundTag data = player.getPersistentData();
        // The legacy key is dropped here. Its position was already part of prev and was removed
        // above if it is no longer wanted.
        data.m_128473_(LEGACY_POS_KEY);
        if (placed.isEmpty()) {
            data.m_128473_(POS_KEY);
        } else {
            data.m_128365_(POS_KEY, new LongArrayTag(placed));
        }
    }

    /** Kalıcı veriden ışık konumlarını okur (eski tekli + yeni dizi). */
    private static long[] readPositions(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        List<Long> out = new ArrayList<>();
        // 12 = long dizisi etiket tipi
        if (data.m_128425_(POS_KEY, 12)) {
            for (long l : data.m_128467_(POS_KEY)) out.add(l);
        }
        // The legacy single position is appended after the array entries, so both record formats
        // are cleaned up together.
        if (data.m_128441_(LEGACY_POS_KEY)) {
            out.add(data.m_128454_(LEGACY_POS_KEY));
        }
        long[] arr = new long[out.size()];
        for (int i = 0; i < arr.length; i++) arr[i] = out.get(i);
        return arr;
    }

    /** Tek ışık bloğunu söker; su içindeyse suyu geri koyar. */
    private static void removeLight(Level level, BlockPos p) {
        BlockState st = level.m_8055_(p);
        // Acts only if the cell still holds a light block. A position since filled with something
        // else is left as it is.
        if (st.m_60713_(Blocks.f_152480_)) {
            boolean water = st.m_61143_(LightBlock.f_153658_);
            level.m_7731_(p, water ? Blocks.f_49990_.m_49966_() : Blocks.f_50016_.m_49966_(), 2);
        }
    }

    /** Oyuncunun yerleştirdiği tüm ışık bloklarını söker ve kaydı temizler. */
    public static void clearPreviousLight(ServerPlayer player) {
        long[] prev = readPositions(player);
        CompoundTag data = player.getPersistentData();
        // Keys are cleared first. The positions read just above are still available for removal.
        data.m_128473_(POS_KEY);
        data.m_128473_(LEGACY_POS_KEY);
        for (long l : prev) {
            // Zero entries are skipped.
            if (l != 0L) removeLight(player.m_9236_(), BlockPos.m_122022_(l));
        }
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        return getBattery(stack) < maxBattery(); // bar show while not full
    }

    @Override
    public int m_142158_(ItemStack stack) {
        // Bar width out of 13. Half a battery gives round(6.5) = 7.
        return Math.round(13.0f * getBattery(stack) / maxBattery());
    }

    @Override
    public int m_142159_(ItemStack stack) {
        float ratio = (float) getBattery(stack) / maxBattery();
        // Yellow-orange at full charge, reddish when drained.
        return Mth.m_14169_(Math.max(0.0f, ratio) * 0.16f, 0.9f, 1.0f);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Don't re-trigger the item-swap animation when only the battery changes.
        return slotChanged || oldStack.m_41720_() != newStack.m_41720_()
                || isActive(oldStack) != isActive(newStack);
    }

    /** No enchantment glint. */
    @Override
    public boolean m_5812_(ItemStack stack) {
        return false;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        boolean active = isActive(stack);
        // Same percentage rounding as the action-bar message in the use handler.
        int pct = Math.round(100f * getBattery(stack) / maxBattery());
        tooltipComponents.add(Component.m_237113_(active ? "§aDurum: Açık" : "§7Durum: Kapalı"));
        tooltipComponents.add(Component.m_237113_("§ePil: %" + pct));
        tooltipComponents.add(Component.m_237115_("tooltip.skinstealer.flashlight")
                .m_130940_(ChatFormatting.GRAY));
    }
}
