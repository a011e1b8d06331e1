// Stand-in for Minecraft's Component: a text component tree (contents, style, siblings).
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.List;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

/**
 * Only literal and translatable contents exist in this stub; Minecraft also has score, selector,
 * keybind and NBT contents.
 */
public interface Component extends FormattedText {
    Style m_7383_(); // getStyle
    ComponentContents m_214077_(); // getContents
    List<Component> m_7360_(); // getSiblings

    default Style getStyle() { return m_7383_(); }
    default ComponentContents getContents() { return m_214077_(); }
    default List<Component> getSiblings() { return m_7360_(); }

    // plain text: own contents then every sibling
    @Override default String getString() {
        StringBuilder b = new StringBuilder(m_214077_().text());
        for (Component c : m_7360_()) b.append(c.getString());
        return b.toString();
    }
    default String m_130668_(int max) { String s = getString(); return s.length() <= max ? s : s.substring(0, max); } // getString(maxLength)
    default MutableComponent m_6879_() { return MutableComponent.m_237204_(m_214077_()); } // plainCopy
    default MutableComponent m_6881_() { // copy
        MutableComponent m = new MutableComponent(m_214077_(), new java.util.ArrayList<>(m_7360_()), m_7383_());
        return m;
    }
    default MutableComponent copy() { return m_6881_(); }
    default FormattedCharSequence m_7532_() { return FormattedCharSequence.fromComponent(this); } // getVisualOrderText
    default FormattedCharSequence getVisualOrderText() { return m_7532_(); }

    static MutableComponent m_237113_(String text) { return MutableComponent.m_237204_(new LiteralContents(text)); } // literal
    static MutableComponent literal(String text) { return m_237113_(text); }
    static MutableComponent m_237119_() { return MutableComponent.m_237204_(ComponentContents.f_237124_); } // empty
    static MutableComponent empty() { return m_237119_(); }
    static MutableComponent m_237117_() { return m_237119_(); } // empty, under the name the host's CommandSourceStack uses
    static MutableComponent m_237115_(String key) { return MutableComponent.m_237204_(new TranslatableContents(key, null, new Object[0])); } // translatable
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.m_237204_(new TranslatableContents(key, null, args)); } // translatable
    static MutableComponent m_264642_(String key, String fallback, Object... args) { return MutableComponent.m_237204_(new TranslatableContents(key, fallback, args)); } // translatableWithFallback
    static MutableComponent translatable(String key) { return m_237115_(key); }
    static MutableComponent translatable(String key, Object... args) { return m_237110_(key, args); }
    static Component m_130674_(String s) { return s != null ? m_237113_(s) : Component.m_237119_(); } // nullToEmpty
    static Component nullToEmpty(String s) { return m_130674_(s); }

    // JSON form (vanilla layout: text/translate+with, style keys, extra)
    class Serializer {
        public static String m_130703_(Component c) { return toJsonTree(c).toString(); } // toJson
        public static String toJson(Component c) { return m_130703_(c); }
        public static MutableComponent m_130701_(String json) { return json == null ? null : fromJsonTree(JsonParser.parseString(json)); } // fromJson
        public static MutableComponent fromJson(String json) { return m_130701_(json); }

        /**
         * Writes only the text or translate keys and six style keys. Minecraft's serializer also
         * writes click and hover events, insertion, font and the other content kinds.
         */
        public static JsonElement toJsonTree(Component c) {
            JsonObject o = new JsonObject();
            ComponentContents cc = c.m_214077_();
            if (cc instanceof TranslatableContents t) {
                o.addProperty("translate", t.m_237508_());
                if (t.m_264577_() != null) o.addProperty("fallback", t.m_264577_());
                if (t.m_237523_().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : t.m_237523_()) with.add(a instanceof Component ac ? toJsonTree(ac) : new JsonPrimitive(String.valueOf(a)));
                    o.add("with", with);
                }
            } else o.addProperty("text", cc.text());
            Style s = c.m_7383_();
            if (s.color != null) o.addProperty("color", s.color.m_131274_());
            if (s.bold != null) o.addProperty("bold", s.bold);
            if (s.italic != null) o.addProperty("italic", s.italic);
            if (s.underlined != null) o.addProperty("underlined", s.underlined);
            if (s.strikethrough != null) o.addProperty("strikethrough", s.strikethrough);
            if (s.obfuscated != null) o.addProperty("obfuscated", s.obfuscated);
            if (!c.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sib : c.m_7360_()) extra.add(toJsonTree(sib));
                o.add("extra", extra);
            }
            return o;
        }

        public static MutableComponent fromJsonTree(JsonElement e) {
            if (e.isJsonPrimitive()) return m_237113_(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent r = null;
                for (JsonElement x : e.getAsJsonArray()) { MutableComponent c = fromJsonTree(x); if (r == null) r = c; else r.m_7220_(c); }
                return r == null ? m_237119_() : r;
            }
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("translate")) {
                Object[] args = new Object[0];
                if (o.has("with")) {
                    JsonArray w = o.getAsJsonArray("with");
                    args = new Object[w.size()];
                    for (int i = 0; i < args.length; i++) args[i] = fromJsonTree(w.get(i));
                }
                c = MutableComponent.m_237204_(new TranslatableContents(o.get("translate").getAsString(), o.has("fallback") ? o.get("fallback").getAsString() : null, args));
            } else c = m_237113_(o.has("text") ? o.get("text").getAsString() : "");
            // Click, hover, insertion and font keys are ignored when reading, so they are lost on
            // a round trip through this stub.
            Style s = Style.EMPTY;
            if (o.has("color")) s = s.m_131148_(TextColor.m_131268_(o.get("color").getAsString()));
            if (o.has("bold")) s = s.m_131136_(o.get("bold").getAsBoolean());
            if (o.has("italic")) s = s.m_131155_(o.get("italic").getAsBoolean());
            if (o.has("underlined")) s = s.m_131162_(o.get("underlined").getAsBoolean());
            if (o.has("strikethrough")) s = s.m_178522_(o.get("strikethrough").getAsBoolean());
            if (o.has("obfuscated")) s = s.m_178524_(o.get("obfuscated").getAsBoolean());
            c.m_6270_(s);
            if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) c.m_7220_(fromJsonTree(x));
            return c;
        }
    }
}
