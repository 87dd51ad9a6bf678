/*
 * Client-side playback for tavern jukeboxes: registers the jukebox screen at setup, and on each
 * jukebox tick starts a positional sound when none is playing for that block. A static map keyed
 * by block position holds the sound started for each jukebox and is shared by the tick and stop
 * methods, so stopping one position leaves the others playing. Track choice depends on the block
 * entity's play mode and advances a sequence index kept on the block entity itself.
 */
package me.cryo.hearthandhoard.features.jukebox.client;

import java.util.HashMap;
import java.util.Map;

import me.cryo.hearthandhoard.features.jukebox.JukeboxBlockEntity;
import me.cryo.hearthandhoard.features.jukebox.TavernJukeboxFeature;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.RecordItem;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Subscribed on the mod event bus and only on the client distribution, so onClientSetup runs once
 * during client setup.
 */
@Mod.EventBusSubscriber(modid = "hearthandhoard", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class JukeboxClientEvents {

    /**
     * One entry per jukebox position; an entry stays after its sound ends until the next tick
     * replaces it or stopJukeboxClient removes it.
     */
    private static final Map<BlockPos, SoundInstance> PLAYING_SOUNDS = new HashMap<>();

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Registration is deferred through enqueueWork so it runs on the main thread rather than
        // the parallel setup thread.
        event.enqueueWork(() -> MenuScreens.m_96206_(TavernJukeboxFeature.JUKEBOX_MENU.get(), (menu, inv, title) -> new JukeboxScreen(menu, inv, title)));
    }

    @OnlyIn(Dist.CLIENT)
    public static void stopJukeboxClient(BlockPos pos) {
        // Removing first makes a position with no entry a no-op, and the next tick for that
        // position starts a fresh track.
        SoundInstance sound = PLAYING_SOUNDS.remove(pos);
        if (sound != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(sound);
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static void tickJukebox(JukeboxBlockEntity be) {
        Minecraft mc = Minecraft.m_91087_();
        BlockPos pos = be.m_58899_();

        // Silence the background music while the jukebox is active
        mc.m_91397_().m_120186_();

        SoundInstance currentSound = PLAYING_SOUNDS.get(pos);
        // A new track is picked only when nothing is recorded for this position or the recorded
        // sound is no longer active, so a running track is never restarted.
        if (currentSound == null || !mc.m_91106_().m_120403_(currentSound)) {

            // Mode 1: random slot, 2-5: fixed slot, otherwise sequential (6 = discs only)
            boolean diskOnly = (be.playMode == 6);
            // Stays -1 when nothing playable is found; the method then returns and tries again on
            // the next tick.
            int trackIndex = -1;

            if (be.playMode == 1) {
                // Any of the four slots, 0 to 3, even an empty one; if that slot has neither a
                // disc nor a default sound, res stays null and nothing plays this tick.
                trackIndex = mc.f_91073_.f_46441_.m_188503_(4);
            } else if (be.playMode >= 2 && be.playMode <= 5) {
                // Modes 2 to 5 map to slots 0 to 3, e.g. mode 4 plays slot 2.
                trackIndex = be.playMode - 2;
            } else {
                String[] defaultSounds = {be.sound1, be.sound2, be.sound3, be.sound4};
                for (int i = 0; i < 4; i++) {
                    // Scans at most four slots starting at clientSeqIndex and wrapping. Example:
                    // index 2, slot 2 empty with no sound3, slot 3 holds a disc, so track 3 is
                    // chosen and the index becomes 0.
                    int testIndex = (be.clientSeqIndex + i) % 4;
                    ItemStack disc = be.inventory.m_8020_(testIndex);
                    // A disc in a slot takes precedence over that slot's default sound.
                    if (disc.m_41720_() instanceof RecordItem) {
                        trackIndex = testIndex;
                        be.clientSeqIndex = (trackIndex + 1) % 4;
                        break;
                    }
                    if (!diskOnly && defaultSounds[testIndex] != null && !defaultSounds[testIndex].isEmpty()) {
                        trackIndex = testIndex;
                        be.clientSeqIndex = (trackIndex + 1) % 4;
                        break;
                    }
                }
            }

            if (trackIndex == -1) return;

            // Rebuilt because the first array exists only inside the sequential branch.
            String[] defaultSounds = {be.sound1, be.sound2, be.sound3, be.sound4};
            ItemStack disc = be.inventory.m_8020_(trackIndex);
            ResourceLocation res = null;

            if (disc.m_41720_() instanceof RecordItem record) {
                res = record.m_43051_().m_11660_();
            } else if (!diskOnly && defaultSounds[trackIndex] != null && !defaultSounds[trackIndex].isEmpty()) {
                res = new ResourceLocation(defaultSounds[trackIndex]);
            }

            if (res != null) {
                SoundEvent event = ForgeRegistries.SOUND_EVENTS.getValue(res);
                // An id missing from the registry still yields a sound event created for that id
                // instead of skipping playback.
                if (event == null) {
                    event = SoundEvent.m_262824_(res);
                }

                // Radius 16 gives volume 1.0 and radius 32 gives 2.0; with linear attenuation a
                // larger volume carries the sound farther.
                final float volume = be.radius / 16.0f;

                // Not looping, no delay and centred on the block, so when the track ends the
                // activity check above fails and the next tick picks the following track.
                SimpleSoundInstance newSound = new SimpleSoundInstance(
                        event.m_11660_(), SoundSource.RECORDS,
                        volume, 1.0f,
                        RandomSource.m_216327_(), false,
                        0, SoundInstance.Attenuation.LINEAR,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                        false
                );

                // Recorded before playing so the next tick's activity check finds it.
                PLAYING_SOUNDS.put(pos, newSound);
                mc.m_91106_().m_120367_(newSound);
            }
        }
    }
}
