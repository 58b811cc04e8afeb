/*
 * Pins the string helpers that turn ids and class names into labels: title case from underscores,
 * camel-case splitting, English singulars and last path segments.
 */
package net.mehvahdjukaar.nautilus.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TextUtilTest {

    @Test
    void titleCaseSplitsIdsIntoWords() {
        assertEquals("Template Pool", TextUtil.titleCase("template_pool"));
        assertEquals("Mymod", TextUtil.titleCase("mymod"));
        assertEquals("Min Count", TextUtil.titleCase("min_count"));
    }

    @Test
    void humanizeSplitsCamelCase() {
        assertEquals("Biome Codecs", TextUtil.humanize("BiomeCodecs"));
        // A run of capitals stays together as one word, ending before the next capitalised word.
        assertEquals("JSON Codecs", TextUtil.humanize("JSONCodecs"));
    }

    @Test
    void singularizeHandlesEnglishEndings() {
        assertEquals("Entry", TextUtil.singularize("Entries"));
        assertEquals("Box", TextUtil.singularize("Boxes"));
        // Only the last word is made singular.
        assertEquals("Loot Pool", TextUtil.singularize("Loot Pools"));
        // A word ending in ss is left as it is.
        assertEquals("Glass", TextUtil.singularize("Glass"));
    }

    @Test
    void lastPathSegmentTakesTheTail() {
        assertEquals("biome", TextUtil.lastPathSegment("worldgen/biome"));
        // With no slash, the whole string is returned.
        assertEquals("item", TextUtil.lastPathSegment("item"));
    }
}
