// Stand-in for Minecraft's MutableComponent (intermediary class_5250), written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.standin.Lang;

import org.jetbrains.annotations.Nullable;

/** A text component that can be styled and appended to. */
public final class class_5250 implements class_2561 {
    @Nullable
    private final String literal;
    @Nullable
    private final String key;
    private final Object[] args;
    /**
     * Nothing in this stub adds to it, unlike the game's append.
     */
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(@Nullable String literal, @Nullable String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** withStyle: restyles this component and returns it. */
    public class_2561 method_27694(UnaryOperator<class_2583> change) {
        style = change.apply(style);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (literal != null) {
            out.append(literal);
        } else if (key != null) {
            String pattern = Lang.get(key);
            if (pattern == null) {
                out.append(key);
            } else {
                Object[] plain = new Object[args.length];
                for (int i = 0; i < args.length; i++) plain[i] = args[i] instanceof class_2561 c ? c.getString() : args[i];
                out.append(Lang.format(pattern, plain));
            }
        }
        for (class_2561 s : siblings) out.append(s.getString());
        return out.toString();
    }

    @Override
    public String toString() {
        // Plain text here; the game's toString shows contents, style and siblings.
        return getString();
    }
}
