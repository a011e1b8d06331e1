// Stand-in for Minecraft's Items: the vanilla item constants the mod uses, registered under their ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;

public class Items {
    public static final Item f_41852_ = reg("air", new Item(new Item.Properties())); // AIR
    /**
     * Items that place a block in Minecraft, such as this one, cobweb, furnace and chest, are
     * plain items here, so using them on a block passes instead of placing it.
     */
    public static final Item f_151087_ = reg("pointed_dripstone", plain());
    public static final Item f_41874_ = reg("cobweb", plain());
    public static final Item f_41962_ = reg("furnace", plain());
    public static final Item f_41997_ = reg("bookshelf", plain());
    public static final Item f_42001_ = reg("chest", plain());
    public static final Item f_42027_ = reg("glass_pane", plain());
    public static final Item f_42116_ = reg("command_block", new Item(new Item.Properties().m_41497_(Rarity.EPIC)));
    public static final Item f_42167_ = reg("yellow_wool", plain());
    public static final Item f_42276_ = reg("grass_block", plain());
    public static final Item f_42342_ = reg("lantern", plain());
    public static final Item f_42347_ = reg("dark_oak_door", plain());
    public static final Item f_42351_ = reg("oak_sign", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42401_ = reg("string", plain());
    public static final Item f_42404_ = reg("wheat_seeds", plain());
    public static final Item f_42408_ = reg("leather_chestplate", new Item(new Item.Properties().m_41503_(80)));
    public static final Item f_42415_ = reg("diamond", plain());
    public static final Item f_42416_ = reg("iron_ingot", plain());
    public static final Item f_42418_ = reg("netherite_ingot", new Item(new Item.Properties().m_41486_()));
    public static final Item f_42419_ = reg("netherite_scrap", new Item(new Item.Properties().m_41486_()));
    /**
     * Only one effect is listed here, while Minecraft's golden apple also grants Absorption.
     */
    public static final Item f_42436_ = reg("golden_apple", new Item(new Item.Properties().m_41497_(Rarity.RARE)
            .m_41489_(new FoodProperties.Builder().m_38760_(4).m_38758_(1.2F).m_38765_()
                    .effect(() -> new MobEffectInstance(MobEffects.f_19605_, 100, 1), 1.0F).m_38767_())));
    public static final Item f_42449_ = reg("minecart", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42451_ = reg("redstone", plain());
    public static final Item f_42461_ = reg("clay_ball", plain());
    public static final Item f_42501_ = reg("sugar", plain());
    public static final Item f_42502_ = reg("cake", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42516_ = reg("paper", plain());
    public static final Item f_42517_ = reg("book", plain());
    public static final Item f_42518_ = reg("slime_ball", plain());
    public static final Item f_42522_ = reg("compass", plain());
    public static final Item f_42525_ = reg("glowstone_dust", plain());
    public static final Item f_42545_ = reg("ender_eye", plain());
    public static final Item f_42570_ = reg("red_bed", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42580_ = reg("cooked_beef", food(8, 0.8F));
    public static final Item f_42590_ = reg("glass_bottle", plain());
    public static final Item f_42591_ = reg("spider_eye", food(2, 0.8F));
    public static final Item f_42592_ = reg("fermented_spider_eye", plain());
    /**
     * Minecraft's experience bottle also glints and can be thrown, but here it is a plain item.
     */
    public static final Item f_42612_ = reg("experience_bottle", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final Item f_42615_ = reg("written_book", new Item(new Item.Properties().m_41487_(16)) {
        @Override public boolean m_5812_(ItemStack stack) { return true; }
        @Override public net.minecraft.network.chat.Component m_7626_(ItemStack stack) { // the book's title
            var tag = stack.m_41783_();
            if (tag != null && !tag.m_128461_("title").isEmpty()) return net.minecraft.network.chat.Component.m_237113_(tag.m_128461_("title"));
            return super.m_7626_(stack);
        }
    });
    public static final Item f_42679_ = reg("wither_skeleton_skull", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final Item f_42688_ = reg("firework_rocket", new Item(new Item.Properties()) {
        // Used on a block: a rocket launches from just off the clicked face, owned by the player.
        @Override public net.minecraft.world.InteractionResult m_6225_(net.minecraft.world.item.context.UseOnContext ctx) {
            net.minecraft.world.level.Level level = ctx.m_43725_();
            if (!level.f_46443_) {
                net.minecraft.world.phys.Vec3 at = ctx.m_43720_();
                net.minecraft.core.Direction face = ctx.m_43719_();
                level.m_7967_(new net.minecraft.world.entity.projectile.FireworkRocketEntity(level, ctx.m_43723_(),
                        at.f_82479_ + face.m_122429_() * 0.15, at.f_82480_ + face.m_122430_() * 0.15, at.f_82481_ + face.m_122431_() * 0.15, ctx.m_43722_()));
                ctx.m_43722_().m_41774_(1);
            }
            return net.minecraft.world.InteractionResult.m_19078_(level.f_46443_);
        }
    });
    public static final Item f_42696_ = reg("heart_of_the_sea", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final Item f_42716_ = reg("trident", new Item(new Item.Properties().m_41503_(250)));
    public static final Item f_42747_ = reg("totem_of_undying", new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    public static final Item f_42750_ = reg("knowledge_book", new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    /**
     * Minecraft's end crystal is rare, glints and places a crystal, but here it is a plain common
     * item.
     */
    public static final Item f_42754_ = reg("end_crystal", plain());
    public static final Item f_42774_ = reg("dragon_head", new Item(new Item.Properties().m_41497_(Rarity.EPIC)));
    public static final Item f_42777_ = reg("prismarine_shard", plain());
    public static final Item f_42780_ = reg("sweet_berries", food(2, 0.1F));
    public static final Item ENCHANTED_BOOK = reg("enchanted_book", new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)) {
        @Override public boolean m_5812_(ItemStack stack) { return true; }
    });

    private static Item plain() { return new Item(new Item.Properties()); }
    /**
     * Only nutrition and saturation are set, while Minecraft's spider eye also poisons and its
     * cooked beef is marked as meat.
     */
    private static Item food(int nutrition, float saturation) {
        return new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(nutrition).m_38758_(saturation).m_38767_()));
    }
    private static Item reg(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, new ResourceLocation("minecraft", id), item);
    }
}
