// Stand-in for Minecraft's LevelData (intermediary class_5217), written from the mod's calls.
package net.minecraft;

/** Per-level data; the stand-in keeps the respawn point. */
public interface class_5217 {

    /** getRespawnData. */
    RespawnData method_74893();

    /** The level's respawn point (LevelData.RespawnData). */
    record RespawnData(class_2338 pos, float yaw, float pitch) {
        /** pos. */
        public class_2338 method_74897() {
            return pos;
        }
    }
}
