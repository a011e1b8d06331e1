// Stand-in for Forge's VanillaGuiOverlay: ids (and order) of the vanilla HUD parts; a few draw what the stand-in knows.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/**
 * Only HOTBAR, BOSS_EVENT_PROGRESS, RECORD_OVERLAY and TITLE_TEXT draw anything in this stub, and
 * every other entry renders nothing, unlike Forge, where each vanilla overlay draws its own HUD
 * part.
 */
public enum VanillaGuiOverlay {
    VIGNETTE("vignette", (gui, g, pt, w, h) -> {}),
    SPYGLASS("spyglass", (gui, g, pt, w, h) -> {}),
    HELMET("helmet", (gui, g, pt, w, h) -> {}),
    FROSTBITE("frostbite", (gui, g, pt, w, h) -> {}),
    PORTAL("portal", (gui, g, pt, w, h) -> {}),
    HOTBAR("hotbar", (gui, g, pt, w, h) -> gui.renderHotbar(g, w, h)),
    CROSSHAIR("crosshair", (gui, g, pt, w, h) -> {}),
    BOSS_EVENT_PROGRESS("boss_event_progress", (gui, g, pt, w, h) -> gui.renderBossBars(g, pt, w)),
    PLAYER_HEALTH("player_health", (gui, g, pt, w, h) -> {}),
    ARMOR_LEVEL("armor_level", (gui, g, pt, w, h) -> {}),
    FOOD_LEVEL("food_level", (gui, g, pt, w, h) -> {}),
    AIR_LEVEL("air_level", (gui, g, pt, w, h) -> {}),
    MOUNT_HEALTH("mount_health", (gui, g, pt, w, h) -> {}),
    JUMP_BAR("jump_bar", (gui, g, pt, w, h) -> {}),
    EXPERIENCE_BAR("experience_bar", (gui, g, pt, w, h) -> {}),
    ITEM_NAME("item_name", (gui, g, pt, w, h) -> {}),
    SLEEP_FADE("sleep_fade", (gui, g, pt, w, h) -> {}),
    POTION_ICONS("potion_icons", (gui, g, pt, w, h) -> {}),
    DEBUG_TEXT("debug_text", (gui, g, pt, w, h) -> {}),
    FPS_GRAPH("fps_graph", (gui, g, pt, w, h) -> {}),
    RECORD_OVERLAY("record_overlay", (gui, g, pt, w, h) -> gui.renderOverlayMessage(g, pt, w, h)),
    TITLE_TEXT("title_text", (gui, g, pt, w, h) -> gui.renderTitles(g, pt, w, h)),
    SUBTITLES("subtitles", (gui, g, pt, w, h) -> {}),
    SCOREBOARD("scoreboard", (gui, g, pt, w, h) -> {}),
    CHAT_PANEL("chat_panel", (gui, g, pt, w, h) -> {}),
    PLAYER_LIST("player_list", (gui, g, pt, w, h) -> {});

    private final ResourceLocation id;
    final IGuiOverlay overlay;
    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id, IGuiOverlay overlay) {
        this.id = new ResourceLocation("minecraft", id);
        this.overlay = overlay;
        this.type = new NamedGuiOverlay(this.id, overlay);
    }

    public ResourceLocation id() { return id; }
    public NamedGuiOverlay type() { return type; }

    static VanillaGuiOverlay byId(ResourceLocation id) {
        for (VanillaGuiOverlay v : values()) if (v.id.equals(id)) return v;
        return null;
    }
}
