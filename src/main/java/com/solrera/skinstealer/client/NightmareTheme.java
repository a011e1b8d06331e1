/*
 * Tints the view with a colour grade and fog while a theme is selected. set stores the theme and a
 * start time, and every handler first checks active(). active() needs a theme of at least zero,
 * both client fields non-null and RunOverlay reporting active. onRender turns the time since set
 * into a 0–1 fade and multiplies the frame by a grade colour before it draws the vignettes. onFog
 * and onFogColor replace the fog for the same two themes, and any other theme value passes
 * active() but changes nothing.
 */
package com.solrera.skinstealer.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Screen grade for the nightmare themes. Instead of drawing opaque colour over
 * the screen it multiplies the already-rendered scene with a warm (hub) or red
 * (run) grade, fading in over 600 ms, then adds a dark radial vignette. Also
 * overrides fog distances and fog colour. Only applies while a theme is set and
 * the run overlay is active.
 */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public final class NightmareTheme {
	private NightmareTheme() {
	}

	private static final int HUB = 10;
	private static final int RUN = 7;

	private static int theme = -1;
	private static long since = 0L;

	/**
	 * Also restarts the fade, because since drives both in and the pulse time in onRender; setting
	 * the same theme again replays the 600 ms fade.
	 */
	public static void set(int t) {
		theme = t;
		since = System.currentTimeMillis();
	}

	private static boolean active() {
		Minecraft mc = Minecraft.m_91087_();
		return theme >= 0 && mc.f_91073_ != null && mc.f_91074_ != null && RunOverlay.isActive();
	}

	@SubscribeEvent
	public static void onRender(RenderGuiEvent.Pre event) {
		if (!active() || (theme != HUB && theme != RUN))
			return;
		GuiGraphics g = event.getGuiGraphics();
		int w = g.m_280182_();
		int h = g.m_280206_();
		// Fade factor: 300 ms after set it is 0.5, and anything past 600 ms is clamped to 1.
		float in = Mth.m_14036_((System.currentTimeMillis() - since) / 600f, 0f, 1f);
		float t = (System.currentTimeMillis() - since) / 1000f;
		float cx = w / 2f;
		float cy = h / 2f;
		// Half the screen diagonal, so the vignette reaches the corners; a 320×180 screen gives cx
		// 160, cy 90 and r ≈ 183.6.
		float r = (float) Math.sqrt(cx * cx + cy * cy);

		if (theme == HUB) {
			// Warm multiply grade, a faint golden band over the upper part of
			// the screen, and a dark brown vignette.
			Draw2D.beginMultiply(g);
			// At in 0 the grade is white, which leaves the scene unchanged under a multiply, so
			// the tint builds up over the fade.
			int grade = Draw2D.mix(0xFFFFFFFF, 0xFFFFB866, in); // warm grade
			Draw2D.rect(0, 0, w, h, grade);
			// The multiply batch is flushed before the next begin starts a different kind of
			// batch.
			Draw2D.flush();
			Draw2D.begin(g, true);
			Draw2D.vgrad(0, 0, w, h * 0.55f, Draw2D.argb(0.10f * in, 0xFFA040), Draw2D.argb(0f, 0xFFA040));
			Draw2D.flush();
			Draw2D.begin(g, false);
			Draw2D.radial(cx, cy, r, Draw2D.argb(0f, 0x1A0E04), Draw2D.argb(0.55f * in, 0x1A0E04), 48);
			Draw2D.flush();
		} else { // RUN
			// Red grade with a 1 Hz pulse; darker than the hub grade and with
			// a heavier vignette.
			float pulse = 0.82f + 0.18f * (0.5f + 0.5f * Mth.m_14031_(t * (float) Math.PI * 2f * 1.0f));
			int red = (int) (255 * pulse);
			int gb = (int) (28 * pulse);
			Draw2D.beginMultiply(g);
			int grade = Draw2D.mix(0xFFFFFFFF, 0xFF000000 | (red << 16) | (gb << 8) | gb, in); // fully-opaque grade
			Draw2D.rect(0, 0, w, h, grade);
			Draw2D.flush();
			Draw2D.begin(g, false);
			Draw2D.radial(cx, cy, r, Draw2D.argb(0f, 0x0A0000), Draw2D.argb(0.7f * in, 0x0A0000), 48);
			Draw2D.flush();
		}
	}

	/** Fixed fog distances per theme, replacing vanilla's. */
	@SubscribeEvent
	public static void onFog(ViewportEvent.RenderFog event) {
		if (!active())
			return;
		if (theme == HUB) {
			event.setNearPlaneDistance(4.0f);
			event.setFarPlaneDistance(90.0f);
			// Forge applies the new near and far distances only when the event is cancelled;
			// without this the vanilla fog distances stay.
			event.setCanceled(true);
		} else if (theme == RUN) {
			event.setNearPlaneDistance(2.0f);
			event.setFarPlaneDistance(60.0f);
			event.setCanceled(true);
		}
	}

	/** Fog colour per theme: warm brown for the hub, deep red for the run. */
	@SubscribeEvent
	public static void onFogColor(ViewportEvent.ComputeFogColor event) {
		if (!active())
			return;
		if (theme == HUB) {
			event.setRed(0.30f);
			event.setGreen(0.18f);
			event.setBlue(0.07f);
		} else if (theme == RUN) {
			event.setRed(0.16f);
			event.setGreen(0.01f);
			event.setBlue(0.01f);
		}
	}

}
