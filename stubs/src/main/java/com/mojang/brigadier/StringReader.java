// Stand-in for Brigadier's StringReader: a cursor over the typed command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    public String getRemaining() { return string.substring(cursor); }

    /** Reads up to the next space (or the end). */
    public String readUnquotedString() {
        // Stops only at a space; Brigadier stops at a character outside 0-9, A-Z, a-z and _-.+.
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        String s = readUnquotedString();
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid integer '" + s + "'");
        }
    }

    public float readFloat() throws CommandSyntaxException {
        String s = readUnquotedString();
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid float '" + s + "'");
        }
    }

    /** A double-quoted string, or a single word. */
    public String readString() throws CommandSyntaxException {
        // Double quotes only, no escapes; Brigadier also takes single quotes and backslash
        // escapes.
        if (!canRead() || peek() != '"') return readUnquotedString();
        int end = string.indexOf('"', cursor + 1);
        if (end < 0) throw new CommandSyntaxException("Unclosed quoted string");
        String s = string.substring(cursor + 1, end);
        cursor = end + 1;
        return s;
    }
}
