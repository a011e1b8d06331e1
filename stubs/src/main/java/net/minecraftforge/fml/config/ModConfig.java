// Stand-in for Forge's ModConfig: one registered config file of a mod (type, spec, file name).
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

import java.nio.file.Path;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;
    private Path fullPath;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this(type, spec, modId, String.format("%s-%s.toml", modId, type.extension()));
    }

    public Type getType() {
        return type;
    }



    public String getFileName() {
        return fileName;
    }


    // Internal: loads (or creates) the file under the given folder.
    public void load(Path folder) {
        fullPath = folder.resolve(fileName);
        spec.load(fullPath);
    }

    public void save() {
        spec.save();
    }
}
