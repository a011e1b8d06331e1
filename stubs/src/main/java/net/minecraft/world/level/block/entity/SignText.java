// Stand-in for Minecraft's SignText: one side of a sign (four lines, dye colour, glowing); immutable, setters return copies.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;

public class SignText {
    private final Component[] messages;
    private final Component[] filteredMessages;
    private final DyeColor color;
    private final boolean hasGlowingText;

    public SignText() { this(emptyLines(), emptyLines(), DyeColor.BLACK, false); }

    public SignText(Component[] messages, Component[] filteredMessages, DyeColor color, boolean glowing) {
        this.messages = messages;
        this.filteredMessages = filteredMessages;
        this.color = color;
        this.hasGlowingText = glowing;
    }

    private static Component[] emptyLines() { return new Component[]{Component.m_237119_(), Component.m_237119_(), Component.m_237119_(), Component.m_237119_()}; }

    public SignText m_277132_(boolean glowing) { return glowing == hasGlowingText ? this : new SignText(messages, filteredMessages, color, glowing); } // setHasGlowingText
    public SignText m_276901_(DyeColor c) { return c == color ? this : new SignText(messages, filteredMessages, c, hasGlowingText); } // setColor
    public Component m_276945_(int line, boolean filtered) { return (filtered ? filteredMessages : messages)[line]; } // getMessage
    public SignText m_276913_(int line, Component text) { return m_276878_(line, text, text); } // setMessage
    public SignText m_276878_(int line, Component text, Component filtered) { // setMessage(line, text, filtered)
        Component[] m = Arrays.copyOf(messages, 4), f = Arrays.copyOf(filteredMessages, 4);
        m[line] = text;
        f[line] = filtered;
        return new SignText(m, f, color, hasGlowingText);
    }

    // NBT form of 1.20 signs: messages (JSON strings), color, has_glowing_text
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        ListTag list = new ListTag();
        for (Component c : messages) list.add(StringTag.m_129297_(Component.Serializer.m_130703_(c)));
        // Minecraft also writes filtered_messages whenever a filtered line differs from its
        // message. This save never does, so after load the filtered lines equal the messages.
        t.m_128365_("messages", list);
        t.m_128359_("color", color.m_41065_());
        t.m_128379_("has_glowing_text", hasGlowingText);
        return t;
    }

    public static SignText load(CompoundTag t) {
        Component[] m = emptyLines();
        ListTag list = t.m_128437_("messages", 8);
        // Takes at most four lines and leaves missing ones empty, where Minecraft's codec rejects
        // a list that is not exactly four long.
        for (int i = 0; i < Math.min(4, list.size()); i++) m[i] = parse(list.m_128778_(i));
        Component[] f = m.clone();
        ListTag fl = t.m_128437_("filtered_messages", 8);
        for (int i = 0; i < Math.min(4, fl.size()); i++) f[i] = parse(fl.m_128778_(i));
        DyeColor c = DyeColor.m_41057_(t.m_128461_("color"), DyeColor.BLACK);
        return new SignText(m, f, c, t.m_128471_("has_glowing_text"));
    }

    private static Component parse(String json) {
        try {
            Component c = Component.Serializer.m_130701_(json);
            return c != null ? c : Component.m_237119_();
        } catch (RuntimeException e) {
            return Component.m_237113_(json); // not JSON: keep the raw text, as vanilla's lenient reader does for plain strings
        }
    }
}
