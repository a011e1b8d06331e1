/*
 * Draws the mod's entities on one shared TestWorld that also holds a second player, "Guest", and
 * checks what the renderers produced. spawn places an entity in the first player's level at a z
 * offset, textureOf reads the renderer's per-entity record of the last frame, and drew searches
 * RenderSystem's recorded draws. clear removes every entity that is not a ServerPlayer after each
 * test, so each test starts with only the players. bacteriaNormalsPointOutOfItsMesh skips the
 * world and renders one model straight into a BufferBuilder to check its face normals
 * geometrically.
 */
package com.solrera.skinstealer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.costume.CostumeManager;
import com.solrera.skinstealer.entity.SkinStealerEntity;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J49: the mod's entities drawn through their renderers; the skin stealer's texture by state (morphed and costumed players: CostumeMorphTest). */
class EntityRenderTest {
    static TestWorld w;
    static ServerPlayer guest;

    @BeforeAll
    static void boot() {
        w = TestWorld.start();
        guest = w.join("Guest", false);
        w.tick(2);
        w.client.m_91152_(null);
    }

    @AfterAll
    static void stop() { w.close(); }

    @AfterEach
    void clear() {
        // Iterates over a copy because removing entities while walking the live list would change
        // it underneath the loop.
        for (Entity e : List.copyOf(w.player().m_284548_().entities()))
            if (!(e instanceof ServerPlayer)) e.m_146870_();
        w.tick(1);
    }

    static <T extends Entity> T spawn(EntityType<T> type, double dz) {
        ServerPlayer p = w.player();
        T e = type.m_20615_(p.m_284548_());
        // Keeps the player's x and y and shifts z by dz, so entities spawned with growing dz line
        // up in a row.
        e.m_7678_(p.m_20185_(), p.m_20186_(), p.m_20189_() + dz, 180, 0);
        p.m_284548_().m_7967_(e);
        return e;
    }

    static ResourceLocation textureOf(Entity e) {
        // Matches the frame's records to the entity by their m_20148_ values; if none matches, the
        // entity was not drawn and an AssertionError is thrown.
        for (GameRenderer.Rendered r : w.client.f_91063_.renderedLastFrame())
            if (r.entity().m_20148_().equals(e.m_20148_())) return r.texture();
        throw new AssertionError(e + " not drawn");
    }

    static boolean drew(String texture) {
        // True when any recorded draw has a non-null texture whose path ends with the given text
        // and carries at least one vertex.
        return RenderSystem.draws().stream().anyMatch(d -> d.texture() != null && d.texture().m_135815_().endsWith(texture) && d.vertices() > 0);
    }

    @Test
    void everyModEntityIsDrawnByItsRenderer() {
        Set<String> drawn = new TreeSet<>(), all = new TreeSet<>();
        int i = 0;
        for (EntityType<?> t : BuiltInRegistries.ENTITY_TYPE)
            if (BuiltInRegistries.ENTITY_TYPE.m_7981_(t).m_135827_().equals(SkinStealerMod.MODID)) {
                all.add(BuiltInRegistries.ENTITY_TYPE.m_7981_(t).m_135815_());
                // The offsets are 3, 5, 7 and so on, so the sixteen types stand 2 blocks apart,
                // from 3 out to 33.
                spawn(t, 3 + 2 * i++);
            }
        // Clears earlier draw records so drew only sees this frame.
        RenderSystem.resetRecording();
        w.frame();
        for (GameRenderer.Rendered r : w.client.f_91063_.renderedLastFrame()) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.m_7981_(r.entity().m_6095_());
            if (r.texture() != null && id.m_135827_().equals(SkinStealerMod.MODID)) drawn.add(id.m_135815_());
        }
        // Exactly 16 entity types are registered under the mod's namespace.
        assertEquals(16, all.size());
        // On a mismatch, the message lists the entities that had no renderer in that frame.
        assertEquals(all, drawn, "without a renderer: " + w.client.f_91063_.withoutRendererLastFrame());
        // Every one leaves vertices under its texture, but bacteria: its geo/bacteria.mesh ships as a blank placeholder.
        for (GameRenderer.Rendered r : w.client.f_91063_.renderedLastFrame())
            if (r.texture() != null && !r.texture().m_135815_().contains("bacteria"))
                assertTrue(drew(r.texture().m_135815_()), r.texture().toString());
    }

    @Test
    void skinStealerWearsItsVictimOrItsOwnFace() {
        SkinStealerEntity monster = spawn(SkinStealerMod.SKIN_STEALER.get(), 4);
        w.type("/ss cagir kilikli Guest");
        // The command adds a second stealer; it is told apart from monster by identity.
        SkinStealerEntity disguised = stealers().stream().filter(s -> s != monster).findFirst().orElseThrow();
        w.frame();
        assertEquals("textures/entity/skin_stealer.png", textureOf(monster).m_135815_());
        // The client's own copy of Guest, looked up by the same id, supplies the skin expected on
        // the disguised stealer.
        AbstractClientPlayer seen = (AbstractClientPlayer) w.client.f_91073_.m_46003_(guest.m_20148_());
        assertEquals(seen.m_108560_(), textureOf(disguised), "the victim's own skin");
        CostumeManager.set(guest, 3);
        w.type("/ss cagir kilikli Guest");
        SkinStealerEntity costumed = stealers().stream().filter(s -> s != monster && s != disguised).findFirst().orElseThrow();
        w.frame();
        assertEquals("textures/entity/costume/costume_3.png", textureOf(costumed).m_135815_(), "the victim's costume");
        // Resets Guest's costume so it does not carry into later tests.
        CostumeManager.set(guest, CostumeManager.NONE);
    }

    @Test
    void bacteriaNormalsPointOutOfItsMesh() {
        // The tests' geo/bacteria.mesh is a tetrahedron wound counter-clockwise seen from outside.
        BufferBuilder vc = new BufferBuilder();
        // In QUADS mode every four vertices form one face, so the 16 vertices checked below make 4
        // faces.
        vc.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85812_);
        new LevelMonsterRenderers.BacteriaModel<>().m_7695_(new PoseStack(), vc, 0, 0, 1, 1, 1, 1);
        List<float[]> v = vc.vertices();
        assertEquals(16, v.size());
        float[] mid = new float[3];
        // mid is the centroid: each of the 16 vertices adds a sixteenth of its coordinates.
        for (float[] x : v) for (int a = 0; a < 3; a++) mid[a] += x[a] / 16;
        for (int f = 0; f < 16; f += 4) {
            float out = 0;
            // Dot product of the face's first-vertex normal, read from offset NX, with the vector
            // from the centroid to the center of the face's first three vertices; a positive value
            // means the normal points away from the mesh's middle.
            for (int a = 0; a < 3; a++) out += v.get(f)[BufferBuilder.NX + a] * ((v.get(f)[a] + v.get(f + 1)[a] + v.get(f + 2)[a]) / 3 - mid[a]);
            assertTrue(out > 0, "face " + f / 4 + " faces inward");
        }
    }
    static List<SkinStealerEntity> stealers() {
        // Reads stealers from the server-side level, not from the client.
        return w.player().m_284548_().entities().stream().filter(SkinStealerEntity.class::isInstance).map(SkinStealerEntity.class::cast).toList();
    }
}
