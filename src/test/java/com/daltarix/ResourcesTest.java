/*
 * Checks the files under src/main/resources directly, parsing them with a strict Gson. The first
 * test walks every JSON file and requires each to parse to an object. It then checks that each of
 * the three machines has a loot table dropping itself and is listed in the pickaxe mineable tag.
 * The second test boots the game, builds the translation keys that the mod's items, blocks,
 * effects and key mappings need, and requires a non-blank string for each key in the English lang
 * file. The third compares every crafting recipe file with a table taken from the guide book,
 * reducing shaped patterns to a grid of item ids and shapeless ones to a sorted list.
 */
package com.daltarix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.Strictness;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class ResourcesTest {

    /**
     * The path is relative to the working directory, so these tests must run from the project
     * root.
     */
    private static final Path RES = Path.of("src/main/resources");

    /**
     * Strict mode rejects lenient JSON such as comments, unquoted names or single-quoted strings,
     * so any such file fails the parse check.
     */
    private static final Gson STRICT = new GsonBuilder().setStrictness(Strictness.STRICT).create();

    /**
     * Yields plain maps, lists, strings and numbers; Gson turns every JSON number into a Double,
     * which is why counts are read through Number later.
     */
    private static Object parse(String text) { return STRICT.fromJson(text, Object.class); }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> read(String path) throws IOException {
        // Resolves the path against RES, e.g. "assets/daltarix/lang/en_us.json", and casts the top
        // level to a map.
        return (Map<String, Object>) parse(Files.readString(RES.resolve(path)));
    }

    private static String id(Object ingredient) {
        // Reduces an ingredient object to its "item" id with "minecraft:" removed, so vanilla
        // items compare by bare name while mod items keep "daltarix:"; an ingredient without an
        // "item" key becomes the text "null".
        return String.valueOf(((Map<?, ?>) ingredient).get("item")).replace("minecraft:", "");
    }

    @Test
    void everyJsonParsesAndEachMachineDropsItself() throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(RES)) {
            files = walk.filter(f -> f.toString().endsWith(".json")).toList();
        }
        // A floor, not an exact count: at least 14 JSON files must exist, and the failure message
        // lists those found.
        assertTrue(files.size() >= 14, "json files: " + files);
        for (Path f : files) {
            // Only the top-level shape is checked here; a parse error fails the test with the
            // file's path and Gson's message.
            try { assertInstanceOf(Map.class, parse(Files.readString(f))); }
            catch (JsonParseException e) { fail(f + ": " + e.getMessage()); }
        }
        for (String m : List.of("centrifuge", "stabilizer", "infuser")) {
            // Only the first pool and its first entry are checked; that entry's name must be the
            // block's own id.
            Map<?, ?> pool = (Map<?, ?>) ((List<?>) read("data/daltarix/loot_table/blocks/" + m + ".json").get("pools")).get(0);
            assertEquals("daltarix:" + m, ((Map<?, ?>) ((List<?>) pool.get("entries")).get(0)).get("name"));
            // The tag's values list is turned into text and searched, so the id passes if it
            // appears anywhere in the list.
            assertTrue(read("data/minecraft/tags/block/mineable/pickaxe.json").get("values").toString().contains("daltarix:" + m));
        }
    }

    @Test
    void languageFileNamesEverythingTheModRegistered() throws IOException {
        // The game must be running so the registries and key mappings hold the mod's entries.
        Launcher.start(true);
        Map<String, Object> lang = read("assets/daltarix/lang/en_us.json");
        List<String> keys = new ArrayList<>();
        Map<String, Registry<?>> registries = Map.of("item", BuiltInRegistries.ITEM, "block", BuiltInRegistries.BLOCK,
                "effect", BuiltInRegistries.MOB_EFFECT);
        // One key per registered id; for example, item daltarix:cure_v gives
        // "item.daltarix.cure_v".
        registries.forEach((kind, registry) -> registry.keySet().stream()
                .filter(id -> id.getNamespace().equals(DaltaRixMod.MOD_ID))
                .forEach(id -> keys.add(kind + "." + id.getNamespace() + "." + id.getPath())));
        for (KeyMapping k : Minecraft.getInstance().options.keyMappings) {
            // Key mappings are picked by the mod id appearing anywhere in their name; both the
            // mapping name and its category need a translation.
            if (k.getName().contains(DaltaRixMod.MOD_ID)) { keys.add(k.getName()); keys.add(k.getCategory()); }
        }
        // 31 items, 3 blocks and 20 effects, matching LoadingTest's counts, plus 3 key-mapping
        // strings left after distinct() merges duplicates; for example, two mappings sharing one
        // category give 3.
        assertEquals(31 + 3 + 20 + 3, keys.stream().distinct().count());
        // A key fails if it is absent, not a string, or blank; v is bound only when the instanceof
        // succeeds, so isBlank never sees a non-string.
        List<String> missing = keys.stream().filter(k -> !(lang.get(k) instanceof String v) || v.isBlank()).toList();
        // Comparing with an empty list makes the failure message show every missing key at once.
        assertEquals(List.of(), missing);
    }

    @Test
    void recipesMatchTheGuideBookPages() throws IOException {
        // file (= result id) -> the book's grid (rows split by "/", empty rows/columns trimmed) or shapeless list, count
        String[][] book = {
            {"centrifuge", "iron_block piston iron_block/glass diamond glass/iron_block water_bucket iron_block", "1"},
            {"stabilizer", "gold_block iron_block gold_block/redstone_block observer redstone_block/gold_block iron_block gold_block", "1"},
            {"infuser", "netherite_ingot crying_obsidian netherite_ingot/packed_ice beacon packed_ice/netherite_ingot crying_obsidian netherite_ingot", "1"},
            {"vcraft_power_cell", "copper_ingot redstone copper_ingot/redstone lightning_rod redstone/copper_ingot iron_ingot copper_ingot", "1"},
            {"raw_biological_matter", "rotten_flesh spider_eye beef", "2"},
            {"anti_supe_baton", "daltarix:anti_supe_alloy/daltarix:anti_supe_alloy", "1"},
            {"cure_v", "shapeless daltarix:base_serum milk_bucket daltarix:compound_v golden_apple", "1"},
            {"anti_supe_alloy", "shapeless daltarix:raw_biological_matter daltarix:raw_biological_matter daltarix:raw_biological_matter "
                    + "daltarix:raw_biological_matter emerald emerald emerald emerald", "1"},
            {"anti_supe_sword", "shapeless daltarix:anti_supe_alloy daltarix:anti_supe_alloy blaze_rod", "1"},
        };
        // The recipe folder must hold exactly one file per book row, so an extra or a missing
        // recipe fails before any content is compared.
        try (Stream<Path> dir = Files.list(RES.resolve("data/daltarix/recipe"))) {
            assertEquals(book.length, dir.count(), "one recipe per book entry");
        }
        for (String[] r : book) {
            Map<String, Object> json = read("data/daltarix/recipe/" + r[0] + ".json");
            String actual;
            // Shapeless rows ignore order: both the file's ingredient ids and the expected list
            // (after cutting the 10-character "shapeless " prefix) are sorted before comparing.
            if (r[1].startsWith("shapeless ")) {
                assertEquals("minecraft:crafting_shapeless", json.get("type"), r[0]);
                actual = "shapeless " + ((List<?>) json.get("ingredients")).stream().map(ResourcesTest::id).sorted().collect(Collectors.joining(" "));
                // Overwrites the row with its sorted form; the book array is local to this test,
                // so nothing else sees the change.
                r[1] = "shapeless " + Arrays.stream(r[1].substring(10).split(" ")).sorted().collect(Collectors.joining(" "));
            } else {
                assertEquals("minecraft:crafting_shaped", json.get("type"), r[0]);
                Map<?, ?> key = (Map<?, ?>) json.get("key");
                // Each pattern character becomes its key entry's id and a space becomes "_",
                // joined by spaces, with rows joined by "/"; for example, row " A " with A as
                // diamond gives "_ diamond _".
                actual = ((List<?>) json.get("pattern")).stream().map(row -> ((String) row).chars()
                        .mapToObj(c -> c == ' ' ? "_" : id(key.get(String.valueOf((char) c))))
                        .collect(Collectors.joining(" "))).collect(Collectors.joining("/"));
            }
            assertEquals(r[1], actual, r[0]);
            Map<?, ?> result = (Map<?, ?>) json.get("result");
            // Id and count are joined into one string, e.g. "daltarix:raw_biological_matter 2";
            // intValue turns Gson's Double count into the integer written in the table.
            assertEquals("daltarix:" + r[0] + " " + r[2], result.get("id") + " " + ((Number) result.get("count")).intValue());
        }
    }
}
