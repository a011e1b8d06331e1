/*
 * Picks the texture for a monster that copies a victim, trying sources from the most direct to the
 * least direct and returning the first hit.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.entity.SolreraMonster;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/**
 * Parking stealer renderer: skins itself from its current victim's skin. The
 * lookup tries a loaded client-side player, then the tab list (read only), then
 * {@link SkinStealerRenderer}'s resolved skin cache by name (case-insensitive),
 * and finally the uuid-derived default skin.
 */
public class ParkingStealerRenderer extends LevelMonsterRenderers.Humanoid<SolreraMonster.ParkingStealer> {
	public ParkingStealerRenderer(EntityRendererProvider.Context ctx) {
		super(ctx, "skin_stealer", 1.0f, 1.0f, true);
	}

	@Override
	public ResourceLocation m_5478_(SolreraMonster.ParkingStealer e) {
		// With no victim, the base humanoid texture is used.
		if (e.victimId().isEmpty())
			return super.m_5478_(e);
		UUID id = e.victimId().get();
		String name = e.victimName();
		Minecraft mc = Minecraft.m_91087_();
		// (1) Loaded client-side player of that uuid or name → vanilla's own skin.
		if (mc.f_91073_ != null)
			for (AbstractClientPlayer p : mc.f_91073_.m_6907_())
				if ((p.m_20148_().equals(id) || p.m_36316_().getName().equalsIgnoreCase(name)) && p.m_108559_())
					return p.m_108560_();
		// (2) Tab list, only read here.
		if (mc.m_91403_() != null) {
			PlayerInfo info = mc.m_91403_().m_104949_(id);
			// The uuid lookup comes first, and the name lookup is skipped for an empty name.
			if (info == null && !name.isEmpty())
				info = mc.m_91403_().m_104938_(name);
			if (info != null && info.m_105335_())
				return info.m_105337_();
		}
		// (3) Skin already resolved by the skin stealer renderer, else the default skin.
		ResourceLocation cached = SkinStealerRenderer.RESOLVED_SKIN_CACHE.get(name.toLowerCase(Locale.ROOT));
		// Deriving the fallback from the uuid keeps the same default skin for the same victim on
		// every frame.
		return cached != null ? cached : DefaultPlayerSkin.m_118627_(id);
	}
}
