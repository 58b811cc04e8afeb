// Stand-in for Minecraft's PlayerList (intermediary class_3324), written from the mod's calls.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The players on a server. */
public class class_3324 {
    private final List<class_3222> players = new CopyOnWriteArrayList<>();

    /** getPlayers. */
    public List<class_3222> method_14571() {
        // Returns a copy of the list here, while the game's PlayerList hands back its live list.
        return List.copyOf(players);
    }

    /** Host hook: a player joins. */
    public void add(class_3222 player) {
        players.add(player);
    }
}
