// Stand-in for Brigadier's FloatArgumentType: a bounded float argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class FloatArgumentType implements ArgumentType<Float> {
    private final float min, max;

    private FloatArgumentType(float min, float max) { this.min = min; this.max = max; }

    public static FloatArgumentType floatArg(float min, float max) { return new FloatArgumentType(min, max); }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(StringReader reader) throws CommandSyntaxException {
        float v = reader.readFloat();
        // On a range error the cursor stays after the number, where Brigadier moves it back to the
        // argument's start.
        if (v < min) throw new CommandSyntaxException("Float must not be less than " + min + ", found " + v);
        if (v > max) throw new CommandSyntaxException("Float must not be more than " + max + ", found " + v);
        return v;
    }
}
