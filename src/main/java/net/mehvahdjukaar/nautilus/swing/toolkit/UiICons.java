/*
 * Gives every named workbench icon as a blank square [Icon] that reserves layout space but paints
 * nothing. All public factories end in [#sized], which wraps the name and a real pixel size in a
 * private `Placeholder` record. [#content] and the named shortcuts below it size icons through
 * [UiScale#px]. That size is read at call time, so an icon made before a zoom or UI-scale change
 * keeps its old size until it is built again. The name is kept on each instance but no lookup uses
 * it.
 */
package net.mehvahdjukaar.nautilus.swing.toolkit;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/// The workbench's named icons. No icon art ships with the mod, so every icon is a blank
/// (transparent) placeholder of the right size; the name is kept for the art to come.
public final class UiICons {
    /// The default icon size in logical pixels.
    private static final int DEFAULT_PX = 16;

    /**
     * Holds only static factories, so it is never instantiated.
     */
    private UiICons() {}

    /// A blank icon of [sizePx] pixels standing for the icon named [name].
    private record Placeholder(String name, int sizePx) implements Icon {
        /**
         * Paints nothing, so whatever lies behind the icon's area shows through in any component
         * that draws it.
         */
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
        }

        /**
         * Width and height share one value, so every placeholder is square.
         */
        @Override
        public int getIconWidth() {
            return sizePx;
        }

        @Override
        public int getIconHeight() {
            return sizePx;
        }
    }

    /// The icon named [iconName] at [sizePx] pixels.
    public static Icon sized(String iconName, int sizePx) {
        // Each call builds a new record. As a record, two placeholders with the same name and size
        // compare equal and share a hash code, even when built by separate calls.
        return new Placeholder(iconName, sizePx);
    }

    /// The icon named [iconName] at [sizePx] pixels, tinted with the accent colour.
    public static Icon sizedAccent(String iconName, int sizePx) {
        return sized(iconName, sizePx);
    }

    /// The icon named [iconName] at the default size.
    public static Icon content(String iconName) {
        // Logical 16 becomes real pixels through the current zoom and FlatLaf user scale. For
        // example, at zoom 1.25 and scale 1.5: 16 × 1.25 × 1.5 = 30 px, while at zoom 1 and scale
        // 1 it stays 16 px.
        return sized(iconName, UiScale.px(DEFAULT_PX));
    }

    /**
     * Each shortcut passes one fixed lowercase, hyphenated name to [#content], giving a
     * default-size icon. A fresh instance comes back per call, so callers that need an icon of a
     * later size must call again.
     */
    public static Icon advancement() { return content("advancement"); }
    public static Icon armorTrim() { return content("armor-trim"); }
    public static Icon atlas() { return content("atlas"); }
    public static Icon bannerPattern() { return content("banner-pattern"); }
    public static Icon biome() { return content("biome"); }
    public static Icon blockState() { return content("block-state"); }
    public static Icon blocks() { return content("blocks"); }
    public static Icon box() { return content("box"); }
    public static Icon brand() { return content("brand"); }
    public static Icon chat() { return content("chat"); }
    /**
     * Tinted and accent names go through [#content] the same way as plain ones, so they differ
     * from them only in the stored name.
     */
    public static Icon checkTinted() { return content("check-tinted"); }
    /**
     * [UiStyle#chevron] uses these same two chevron names but calls [#sized] at 12 logical pixels
     * instead, so its chevrons come out smaller than these shortcuts give.
     */
    public static Icon chevronDown() { return content("chevron-down"); }
    public static Icon chevronLeft() { return content("chevron-left"); }
    public static Icon chevronRight() { return content("chevron-right"); }
    public static Icon contrast() { return content("contrast"); }
    public static Icon copy() { return content("copy"); }
    public static Icon copyPlus() { return content("copy-plus"); }
    public static Icon damageType() { return content("damage-type"); }
    public static Icon database() { return content("database"); }
    public static Icon datapackMark() { return content("datapack-mark"); }
    public static Icon enchantment() { return content("enchantment"); }
    public static Icon eye() { return content("eye"); }
    public static Icon filePlus() { return content("file-plus"); }
    public static Icon flameWarn() { return content("flame-warn"); }
    public static Icon folder() { return content("folder"); }
    public static Icon folderAssets() { return content("folder-assets"); }
    public static Icon folderData() { return content("folder-data"); }
    public static Icon folderOpen() { return content("folder-open"); }
    public static Icon font() { return content("font"); }
    public static Icon hash() { return content("hash"); }
    public static Icon heartAccent() { return content("heart-accent"); }
    public static Icon help() { return content("help"); }
    public static Icon instrument() { return content("instrument"); }
    public static Icon jukeboxSong() { return content("jukebox-song"); }
    public static Icon language() { return content("language"); }
    public static Icon layers() { return content("layers"); }
    public static Icon library() { return content("library"); }
    public static Icon lootTable() { return content("loot-table"); }
    public static Icon moon() { return content("moon"); }
    public static Icon packDisabled() { return content("pack-disabled"); }
    public static Icon packLoaded() { return content("pack-loaded"); }
    public static Icon packMeta() { return content("pack-meta"); }
    public static Icon paintingVariant() { return content("painting-variant"); }
    public static Icon playSuccess() { return content("play-success"); }
    public static Icon plus() { return content("plus"); }
    public static Icon plusAccent() { return content("plus-accent"); }
    public static Icon powerError() { return content("power-error"); }
    public static Icon predicate() { return content("predicate"); }
    public static Icon recipe() { return content("recipe"); }
    public static Icon refresh() { return content("refresh"); }
    public static Icon refreshTinted() { return content("refresh-tinted"); }
    public static Icon rename() { return content("rename"); }
    public static Icon search() { return content("search"); }
    public static Icon shapes() { return content("shapes"); }
    public static Icon sounds() { return content("sounds"); }
    public static Icon spinner() { return content("spinner"); }
    public static Icon star() { return content("star"); }
    public static Icon starFilled() { return content("star-filled"); }
    public static Icon structure() { return content("structure"); }
    public static Icon sun() { return content("sun"); }
    public static Icon tag() { return content("tag"); }
    public static Icon tagAccent() { return content("tag-accent"); }
    public static Icon templatePool() { return content("template-pool"); }
    public static Icon trash() { return content("trash"); }
    public static Icon viewForm() { return content("view-form"); }
    public static Icon viewJson() { return content("view-json"); }
    public static Icon viewPanel() { return content("view-panel"); }
    public static Icon warnTinted() { return content("warn-tinted"); }
    public static Icon xTinted() { return content("x-tinted"); }
    public static Icon zoomIn() { return content("zoom-in"); }
    /**
     * The last shortcut: like the rest, its result follows the zoom and UI scale in force when it
     * is called.
     */
    public static Icon zoomOut() { return content("zoom-out"); }
}
