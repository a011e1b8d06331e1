// Stand-in for Minecraft's SignBlockEntity: the front and back text of a sign and whether it is waxed.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

public class SignBlockEntity extends BlockEntity {
    private SignText frontText = new SignText();
    private SignText backText = new SignText();
    private boolean isWaxed;

    public SignBlockEntity(BlockPos pos, BlockState state) { this(BlockEntityType.f_58924_, pos, state); }
    public SignBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public SignText m_277142_() { return frontText; } // getFrontText
    /**
     * Always counts a change and returns true; Minecraft returns false when the same text object
     * is set again, and otherwise also sends a block update.
     */
    public boolean m_276956_(SignText text, boolean front) { // setText
        if (front) frontText = text; else backText = text;
        m_6596_();
        return true;
    }
    public boolean m_277031_(boolean waxed) { // setWaxed
        if (isWaxed == waxed) return false;
        isWaxed = waxed;
        m_6596_();
        return true;
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("front_text")) frontText = SignText.load(tag.m_128469_("front_text"));
        if (tag.m_128441_("back_text")) backText = SignText.load(tag.m_128469_("back_text"));
        isWaxed = tag.m_128471_("is_waxed");
    }
    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("front_text", frontText.save());
        tag.m_128365_("back_text", backText.save());
        tag.m_128379_("is_waxed", isWaxed);
    }
}
