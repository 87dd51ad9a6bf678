/*
 * Draws custom vendor entities with one of several models and a texture, both chosen on each
 * render from the entity's synced data. The render method sets the inherited model field from the
 * model string before the parent renders. The texture method prefers a skin URL, registered once
 * per distinct URL with a disk cache file, and otherwise falls back to a built-in texture for the
 * model type. REGISTERED_SKINS is static, so all renderer instances share one record of which
 * skins are already registered.
 */
package me.cryo.hearthandhoard.features.vendor.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import me.cryo.hearthandhoard.client.models.SharedEntityModels;
import me.cryo.hearthandhoard.client.models.SharedModelLayers;
import me.cryo.hearthandhoard.features.vendor.VendorEntities;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.texture.HttpTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.apache.commons.codec.digest.DigestUtils;

@OnlyIn(Dist.CLIENT)
public class VendorRenderer extends MobRenderer<VendorEntities.CustomVendorEntity, EntityModel<VendorEntities.CustomVendorEntity>> {
    /**
     * Holds SHA-1 hashes of skin URLs whose texture is registered. Nothing removes entries, so
     * each URL is registered at most once while the client runs.
     */
    private static final Set<String> REGISTERED_SKINS = new HashSet<>();
    private final PlayerModel<VendorEntities.CustomVendorEntity> playerModel;
    private final HumanoidModel<VendorEntities.CustomVendorEntity> zombieModel;
    private final HumanoidModel<VendorEntities.CustomVendorEntity> skeletonModel;
    private final SharedEntityModels.CustomVillagerModel<VendorEntities.CustomVendorEntity> villagerModel;
    private final SharedEntityModels.CustomIllagerModel<VendorEntities.CustomVendorEntity> pillagerModel;
    private final SharedEntityModels.GoblinModel<VendorEntities.CustomVendorEntity> goblinModel;
    public VendorRenderer(EntityRendererProvider.Context ctx) { 
        // The parent is built with the player model and a shadow size of 0.5. The other models are
        // built once here and swapped in at render time.
        super(ctx, new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false), 0.5F);
        this.playerModel = (PlayerModel<VendorEntities.CustomVendorEntity>)this.f_115290_;
        // Sets the same flag on six parts of the player model; the render method sets it again
        // whenever the player model is picked.
        this.playerModel.f_102809_.f_104207_ = true; this.playerModel.f_103378_.f_104207_ = true; this.playerModel.f_103376_.f_104207_ = true; this.playerModel.f_103377_.f_104207_ = true; this.playerModel.f_103374_.f_104207_ = true; this.playerModel.f_103375_.f_104207_ = true; 
        this.zombieModel = new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171223_)); this.zombieModel.f_102809_.f_104207_ = true;
        this.skeletonModel = new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171236_)); this.skeletonModel.f_102809_.f_104207_ = true;
        this.villagerModel = new SharedEntityModels.CustomVillagerModel<>(ctx.m_174023_(SharedModelLayers.CUSTOM_VILLAGER));
        this.pillagerModel = new SharedEntityModels.CustomIllagerModel<>(ctx.m_174023_(ModelLayers.f_171161_));
        this.goblinModel = new SharedEntityModels.GoblinModel<>(ctx.m_174023_(SharedModelLayers.GOBLIN));
    }
    @Override public void m_7392_(VendorEntities.CustomVendorEntity entity, float yaw, float partialTicks, PoseStack pose, MultiBufferSource buffer, int light) { 
        // Any string not listed below, including a null that becomes "player", selects the player
        // model. The swap must come before the parent call, because the parent renders whatever
        // model the field holds at that moment, and the field keeps that value until the next
        // call.
        String modelType = entity.m_20088_().m_135370_(VendorEntities.CustomVendorEntity.DATA_MODEL);
        if (modelType == null) modelType = "player";
        switch (modelType) {
            case "zombie" -> this.f_115290_ = zombieModel;
            case "skeleton" -> this.f_115290_ = skeletonModel;
            case "villager" -> this.f_115290_ = villagerModel;
            case "pillager" -> this.f_115290_ = pillagerModel;
            case "goblin" -> this.f_115290_ = goblinModel;
            default -> {
                this.f_115290_ = playerModel;
                playerModel.f_102809_.f_104207_ = true; playerModel.f_103378_.f_104207_ = true; playerModel.f_103376_.f_104207_ = true; playerModel.f_103377_.f_104207_ = true; playerModel.f_103374_.f_104207_ = true; playerModel.f_103375_.f_104207_ = true;
            }
        }
        super.m_7392_(entity, yaw, partialTicks, pose, buffer, light); 
    }
    @Override
    protected net.minecraft.client.renderer.RenderType m_7225_(VendorEntities.CustomVendorEntity entity, boolean hasBody, boolean translucent, boolean glow) {
        // Uses a cutout render type so transparent skin pixels are clipped out. An invisible
        // vendor is not drawn.
        if (!hasBody) return null;
        // The texture comes from the skin method below, so a URL skin is applied to whichever
        // model type is active.
        return net.minecraft.client.renderer.RenderType.m_110470_(m_5478_(entity));
    }
    @Override public ResourceLocation m_5478_(VendorEntities.CustomVendorEntity entity) { 
        String sUrl = entity.m_20088_().m_135370_(VendorEntities.CustomVendorEntity.DATA_SKIN_URL);
        // Only values starting with http are fetched; anything else falls through to the
        // model-type textures.
        if (sUrl != null && !sUrl.isEmpty() && sUrl.startsWith("http")) { 
            try { 
                // turn namemc / imgur page links into direct image URLs
                if (sUrl.contains("namemc.com/skin/")) {
                    // The skin id is the last path segment with any query removed, so abc123?x=1
                    // becomes abc123, and it is rewritten to that id's .png on the image host.
                    String[] parts = sUrl.split("/");
                    String skinId = parts[parts.length - 1];
                    if (skinId.contains("?")) skinId = skinId.substring(0, skinId.indexOf('?'));
                    sUrl = "https://s.namemc.com/i/" + skinId + ".png";
                } else if (sUrl.matches("https?:\\/\\/imgur\\.com\\/[a-zA-Z0-9]+")) {
                    // Only a path made of one alphanumeric id matches, so other imgur paths are
                    // left as given.
                    sUrl = sUrl.replace("imgur.com", "i.imgur.com") + ".png";
                }
                // Hashing the final URL names both the texture location and the cache file.
                // Vendors that share a URL therefore share one texture and one file.
                String hash = DigestUtils.sha1Hex(sUrl); 
                ResourceLocation loc = new ResourceLocation("hearthandhoard", "skins/" + hash); 
                if (!REGISTERED_SKINS.contains(hash)) { 
                    File cache = new File(Minecraft.m_91087_().f_91069_, "hearthandhoard_skins"); if (!cache.exists()) cache.mkdirs(); 
                    File file = new File(cache, hash + ".png"); 
                    ResourceLocation def = new ResourceLocation("minecraft", "textures/entity/steve.png"); 
                    // HttpTexture is given the cache file, the URL and the steve texture as its
                    // fallback.
                    Minecraft.m_91087_().m_91097_().m_118495_(loc, new HttpTexture(file, sUrl, def, false, null)); 
                    REGISTERED_SKINS.add(hash); 
                } 
                return loc; 
            } catch(Exception e) {} 
        } 
        String modelType = entity.m_20088_().m_135370_(VendorEntities.CustomVendorEntity.DATA_MODEL);
        if (modelType == null) modelType = "player";
        if (modelType.equals("zombie")) return new ResourceLocation("minecraft", "textures/entity/zombie/zombie.png");
        if (modelType.equals("skeleton")) return new ResourceLocation("minecraft", "textures/entity/skeleton/skeleton.png");
        if (modelType.equals("villager")) return new ResourceLocation("minecraft", "textures/entity/villager/villager.png");
        if (modelType.equals("pillager")) return new ResourceLocation("minecraft", "textures/entity/illager/pillager.png");
        // Goblin, player and any other model string fall through to the default player skin that
        // DefaultPlayerSkin picks from the entity's m_20148_ value.
        return DefaultPlayerSkin.m_118627_(entity.m_20148_()); 
    }
}
