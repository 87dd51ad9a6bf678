/*
 * Applies a vendor sync packet to whichever vendor screen is open, rebuilding the config from the
 * packet's NBT tag. If neither screen is open, the packet changes nothing.
 */
package me.cryo.hearthandhoard.features.vendor.client;

import java.util.UUID;

import me.cryo.hearthandhoard.features.vendor.VendorData;
import me.cryo.hearthandhoard.features.vendor.VendorPackets;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class VendorClientHandlers {

    public static void handleSync(VendorPackets.S2CVendorSyncPacket msg) {
        VendorData.VendorConfig config = new VendorData.VendorConfig(UUID.randomUUID());
        config.fromNBT(msg.configTag);
        if (Minecraft.m_91087_().f_91080_ instanceof VendorScreens.VendorPlayerScreen scr) { 
            // The player screen also receives the buybacks and switches its menu to the synced
            // voice preset before refreshUI. The admin screen receives the exported names instead.
            scr.config = config; scr.buybacks = msg.buybacks; scr.m_6262_().updatePreset(config.voicePreset); scr.refreshUI(); 
        } else if (Minecraft.m_91087_().f_91080_ instanceof VendorScreens.VendorAdminScreen adm) { 
            adm.m_6262_().config = config; adm.exportNames = msg.exportedNames; adm.refreshUI(); 
        }
    }
}
