/*
 * Keeps vendor presets in a shared static map that is filled from a JSON file in the Forge config
 * folder, and seeds that file from a bundled default when it is missing. Loading turns each
 * top-level entry into a PresetData, fills absent fields with defaults and builds TradeOffer
 * objects from the listed default offers. Saving writes the whole map back over the same file. The
 * lookup methods load lazily when the map is empty, so callers need not call loadPresets first,
 * and deletePreset writes its change to disk straight away.
 */
package me.cryo.hearthandhoard.features.vendor;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

public class PresetManager {
    /**
     * Keyed by preset name. The linked map keeps the order the entries had in the JSON file, and
     * both getPresetNames and savePresets follow that order.
     */
    public static final Map<String, PresetData> PRESETS = new LinkedHashMap<>();

    public static class PresetData {
        public String name;
        public String model;
        public String skinUrl;
        public boolean canRepair;
        public boolean useVendorPrefix;
        public String voicePreset;
        public List<VendorData.TradeOffer> defaultOffers = new ArrayList<>();
    }

    /**
     * Any failure is caught and logged. The file is parsed before PRESETS is cleared, so a file
     * that is not valid JSON leaves the earlier presets in place. An error inside the loop leaves
     * only the presets read before it.
     */
    public static void loadPresets() {
        File file = new File(FMLPaths.CONFIGDIR.get().toFile(), "hearthandhoard_vendor_presets.json");

        if (!file.exists()) {
            copyDefaultPresets(file);
        }

        try (FileReader reader = new FileReader(file)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            PRESETS.clear();

            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                JsonObject obj = entry.getValue().getAsJsonObject();
                PresetData p = new PresetData();
                p.name = entry.getKey();

                // Absent fields take defaults: model player, an empty skin URL, voice human, and
                // both flags true unless the file sets them to false.
                p.model = obj.has("model") ? obj.get("model").getAsString() : "player";
                p.skinUrl = obj.has("skinUrl") ? obj.get("skinUrl").getAsString() : "";
                p.canRepair = !obj.has("canRepair") || obj.get("canRepair").getAsBoolean();
                p.useVendorPrefix = !obj.has("useVendorPrefix") || obj.get("useVendorPrefix").getAsBoolean();
                p.voicePreset = obj.has("voicePreset") ? obj.get("voicePreset").getAsString() : "human";

                if (obj.has("defaultOffers")) {
                    JsonArray arr = obj.getAsJsonArray("defaultOffers");
                    for (JsonElement el : arr) {
                        JsonObject o = el.getAsJsonObject();
                        String itemId = o.get("item").getAsString();
                        // An offer that names only an item gets count 1, price 100 and maxStock
                        // -1. The TradeOffer below starts with currentStock equal to maxStock, so
                        // every preset offer begins at its stated stock.
                        int count = o.has("count") ? o.get("count").getAsInt() : 1;
                        int price = o.has("price") ? o.get("price").getAsInt() : 100;
                        int maxStock = o.has("maxStock") ? o.get("maxStock").getAsInt() : -1;

                        ResourceLocation id = ResourceLocation.m_135820_(itemId);
                        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
                        // Unknown or malformed ids and the empty item are dropped silently, so a
                        // preset keeps its other offers when one item id is wrong.
                        if (item != null && item != Items.f_41852_) {
                            p.defaultOffers.add(new VendorData.TradeOffer(new ItemStack(item, count), price, maxStock, maxStock));
                        }
                    }
                }
                PRESETS.put(p.name, p);
            }
        } catch (Exception e) {
            System.err.println("[HearthAndHoard] Error loading vendor presets!");
            e.printStackTrace();
        }
    }

    private static void copyDefaultPresets(File file) {
        // If the bundled file is not found, no config file is created. loadPresets then fails to
        // open the file and logs that error instead.
        try (InputStream in = PresetManager.class.getResourceAsStream("/data/hearthandhoard/default_vendor_presets.json")) {
            if (in != null) Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            else System.err.println("[HearthAndHoard] /data/hearthandhoard/default_vendor_presets.json not found in resources!");
        } catch (Exception e) { e.printStackTrace(); }
    }


    /**
     * Rewrites the whole file from PRESETS, so presets removed from the map also disappear from
     * disk. currentStock is not written, and the next load resets it to maxStock.
     */
    public static void savePresets() {
        File file = new File(FMLPaths.CONFIGDIR.get().toFile(), "hearthandhoard_vendor_presets.json");
        try (FileWriter writer = new FileWriter(file)) {
            JsonObject root = new JsonObject();

            for (Map.Entry<String, PresetData> entry : PRESETS.entrySet()) {
                PresetData p = entry.getValue();
                JsonObject obj = new JsonObject();

                obj.addProperty("model", p.model);
                obj.addProperty("skinUrl", p.skinUrl);
                obj.addProperty("canRepair", p.canRepair);
                obj.addProperty("useVendorPrefix", p.useVendorPrefix);
                obj.addProperty("voicePreset", p.voicePreset);

                JsonArray offers = new JsonArray();
                for (VendorData.TradeOffer o : p.defaultOffers) {
                    JsonObject off = new JsonObject();
                    ResourceLocation id = ForgeRegistries.ITEMS.getKey(o.stack.m_41720_());
                    // An item with no registry key is written as minecraft:air.
                    off.addProperty("item", id != null ? id.toString() : "minecraft:air");
                    off.addProperty("count", o.stack.m_41613_());
                    off.addProperty("price", o.price);
                    off.addProperty("maxStock", o.maxStock);
                    offers.add(off);
                }
                obj.add("defaultOffers", offers);

                root.add(entry.getKey(), obj);
            }
            new GsonBuilder().setPrettyPrinting().create().toJson(root, writer);
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static void deletePreset(String name) {
        // Writes only when a preset was actually removed, so an unknown name causes no file write.
        if (PRESETS.remove(name) != null) {
            savePresets();
        }
    }

    public static List<String> getPresetNames() {
        // An empty map triggers a reload. If the file holds no presets, that reload happens on
        // every call. The returned list is a copy, so changing it does not touch PRESETS.
        if (PRESETS.isEmpty()) loadPresets();
        return new ArrayList<>(PRESETS.keySet());
    }

    public static PresetData getPreset(String name) {
        if (PRESETS.isEmpty()) loadPresets();
        // Falls back to the human preset, and then to a blank PresetData whose strings are null
        // and whose offer list is empty. The blank object is built on every call, even when it is
        // not used.
        return PRESETS.getOrDefault(name, PRESETS.getOrDefault("human", new PresetData()));
    }
}
