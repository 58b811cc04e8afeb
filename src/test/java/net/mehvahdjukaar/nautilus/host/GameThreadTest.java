package net.mehvahdjukaar.nautilus.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class GameThreadTest {

    @Test
    void withoutAGameEveryJobReportsAnErrorInsteadOfRunning() {
        assumeTrue(class_310.method_1551() == null, "a client was started by another test");
        List<String> errors = new ArrayList<>();
        List<Object> ran = new ArrayList<>();

        GameThread.onClientThread(ran::add, errors::add);
        GameThread.onServerThread(ran::add, errors::add);

        assertEquals(List.of(), ran);
        assertEquals(List.of("No Minecraft client running", "No integrated server running"), errors);
    }
}
