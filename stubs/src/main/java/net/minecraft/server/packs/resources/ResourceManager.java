// Stand-in for Minecraft's ResourceManager: finds pack files (assets/..., data/...) on the classpath.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.net.URL;
import java.util.Optional;

public class ResourceManager {
    private static final ResourceManager CLASSPATH = new ResourceManager("assets");

    private final String root;

    private ResourceManager(String root) { this.root = root; }

    /** The client's resources: assets/<namespace>/<path> on the classpath. */
    public static ResourceManager classpath() { return CLASSPATH; }

    public Optional<Resource> m_213713_(ResourceLocation id) { // getResource
        URL url = ResourceManager.class.getClassLoader().getResource(root + "/" + id.m_135827_() + "/" + id.m_135815_());
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
    }
}
