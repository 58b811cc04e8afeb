package net.mehvahdjukaar.nautilus.swing.shell;

import net.mehvahdjukaar.codecui.SchemaCodec;
import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;

import org.jetbrains.annotations.Nullable;

/**
 * The codec, side and descriptive data the shell keeps for a tab type.
 *
 * @param entry the codec entry this type was built from, if any
 * @param codec the entry's codec
 * @param kind  the entry's label
 */
record TabType(SchemaCodec<?> codec, Side side, String kind, @Nullable String wikiUrl,
               @Nullable String previewKey, @Nullable CodecEntry entry) {
    /**
     * The kind is the entry's label. Types built without an entry, such as the tag editor's, carry
     * a null entry.
     */
    static TabType of(final CodecEntry entry) {
        return new TabType(entry.codec(), entry.side(), entry.label(), entry.wikiUrl(),
            entry.previewKey(), entry);
    }
}
