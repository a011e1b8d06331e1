// Stand-in for Minecraft's SoundSource: sound categories.
package net.minecraft.sounds;

import java.util.Locale;

public enum SoundSource {
    MASTER("master"), MUSIC("music"), RECORDS("record"), WEATHER("weather"), BLOCKS("block"), HOSTILE("hostile"), NEUTRAL("neutral"),
    PLAYERS("player"), AMBIENT("ambient"), VOICE("voice");
    private final String name;
    SoundSource(String name) { this.name = name; }
    public String getName() { return name; }
}
