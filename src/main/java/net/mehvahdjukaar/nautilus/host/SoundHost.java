package net.mehvahdjukaar.nautilus.host;

import net.mehvahdjukaar.nautilus.NautilusMod;
import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;

/**
 * Sound: resolve a sound event by id and play it as a UI sound; query whether a sound is
 * loaded; stop all sounds.
 */
public final class SoundHost {

    /** 解析并以界面声音播放一个声音事件（如 {@code minecraft:ui.button.click}）。失败时给出警告。 */
    public static void playSound(class_2960 eventId, float volume, float pitch) {
        GameThread.onClientThread(mc -> {
            class_3414 event = class_3414.method_47908(eventId);
            // The factory takes pitch before volume, so the two arguments are passed in the
            // reverse order of this method's parameters.
            mc.method_1483().method_4873(class_1109.method_4757(event, pitch, volume));
        }, message -> NautilusMod.LOGGER.warn("Could not play sound {}: {}", eventId, message));
    }

    /** 该声音事件是否在当前已加载的声音定义中存在。 */
    public static boolean isSoundLoaded(class_2960 eventId) {
        // A null result means no loaded sound definition uses this id.
        return class_310.method_1551().method_1483().method_4869(eventId) != null;
    }

    /** 停止当前所有正在播放的声音。 */
    public static void stopSounds() {
        GameThread.onClientThread(mc -> mc.method_1483().method_4881(),
                message -> NautilusMod.LOGGER.warn("Could not stop sounds: {}", message));
    }
}
