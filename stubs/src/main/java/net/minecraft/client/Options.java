// Stand-in for Minecraft's Options: the client settings the mod reads (HUD hidden, camera, sensitivity, FOV, key mappings).
package net.minecraft.client;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Options {
    public boolean f_92062_; // hideGui
    public boolean f_92126_ = true; // pauseOnLostFocus
    public KeyMapping[] f_92059_; // keyMappings: vanilla ones, then those registered by mods
    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, "key.categories.movement");
    public final KeyMapping keyLeft = new KeyMapping("key.left", 65, "key.categories.movement");
    public final KeyMapping keyDown = new KeyMapping("key.back", 83, "key.categories.movement");
    public final KeyMapping keyRight = new KeyMapping("key.right", 68, "key.categories.movement");
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69, "key.categories.inventory");
    public final KeyMapping keyChat = new KeyMapping("key.chat", 84, "key.categories.multiplayer");
    private final OptionInstance<Double> sensitivity = new OptionInstance<>("options.sensitivity", 0.5);
    private final OptionInstance<Integer> fov = new OptionInstance<>("options.fov", 70);
    private final OptionInstance<Double> gamma = new OptionInstance<>("options.gamma", 0.5);
    private final OptionInstance<Integer> guiScale;
    private final OptionInstance<Double> masterVolume = new OptionInstance<>("soundCategory.master", 1.0);
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final File optionsFile;

    public Options(Minecraft mc, File gameDir) {
        // Only the file path is kept and nothing is read from options.txt, while Minecraft loads
        // the saved settings from it when options are created.
        this.optionsFile = new File(gameDir, "options.txt");
        this.guiScale = new OptionInstance<>("options.guiScale", 0, v -> mc.m_91268_().m_85378_(mc.m_91268_().m_85385_(v, false)));
        // The array holds just these eight vanilla mappings before the mod ones, while Minecraft's
        // holds every vanilla binding, such as attack, use and the hotbar slots.
        List<KeyMapping> keys = new ArrayList<>(List.of(keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keyInventory, keyChat));
        keys.addAll(KeyMapping.registered());
        f_92059_ = keys.toArray(new KeyMapping[0]);
    }

    public OptionInstance<Double> m_231964_() { return sensitivity; }
    public OptionInstance<Double> sensitivity() { return m_231964_(); }
    public OptionInstance<Integer> m_231837_() { return fov; }
    public OptionInstance<Integer> fov() { return m_231837_(); }
    public OptionInstance<Double> masterVolume() { return masterVolume; }
    public CameraType m_92176_() { return cameraType; }
    public File file() { return optionsFile; }
}
