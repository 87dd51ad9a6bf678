// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final File dir;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(File dir) {
        this.dir = dir;
        standin.Server.onSave(this::save);
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            File file = new File(dir, n + ".dat");
            if (!file.exists()) return create.get();
            try {
                return load.apply(NbtIo.m_128937_(file).m_128469_("data"));
            } catch (IOException e) {
                // A read failure throws here; Minecraft logs it and creates fresh data instead.
                throw new UncheckedIOException(e);
            }
        });
    }

    private void save() {
        cache.forEach((name, data) -> {
            if (!standin.Server.clean(data)) return;
            CompoundTag tag = new CompoundTag();
            tag.m_128365_("data", data.m_7176_(new CompoundTag()));
            try {
                dir.mkdirs();
                NbtIo.m_128944_(tag, new File(dir, name + ".dat"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
