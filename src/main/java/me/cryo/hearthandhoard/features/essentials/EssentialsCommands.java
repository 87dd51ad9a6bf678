/*
 * Registers the mod's chat commands with the Brigadier dispatcher: a help listing, a queued random
 * teleport, a one-time starter kit, an inventory viewer, and economy admin and ranking commands.
 * Most handlers read HAHConfig switches each time they run, so every command stays registered and
 * a disabled one just refuses. Per-player state lives in the player's persistent data tag (the kit
 * flag and the teleport timestamp). Teleport requests go into the shared
 * ServerEssentialsFeature.activeRtps list, and balances go through CurrencyIntegration. The
 * ranking combines cached purse data with bank balances read by reflection, and formatMoneyComp
 * renders the amounts it prints.
 */
package me.cryo.hearthandhoard.features.essentials;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import me.cryo.hearthandhoard.config.HAHConfig;
import me.cryo.hearthandhoard.features.bank.BankData;
import me.cryo.hearthandhoard.integration.CurrencyIntegration;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Holds only static members; none of these commands exist until register has been called with the
 * server's dispatcher.
 */
public class EssentialsCommands {

    /**
     * Builds six top-level command trees: hearthandhoard, randomtp, kit, invsee, ecoadmin and
     * ecotop. Each executes lambda returns 1 when it acts and 0 when it refuses.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("hearthandhoard")
                .then(Commands.m_82127_("help")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            // Permission level 2 is the same level that gates invsee and ecoadmin,
                            // so the admin section lists only commands this caller can actually
                            // run.
                            boolean isAdmin = player.m_20310_(2);

                            player.m_5661_(Component.m_237113_("=== Commandes RPG ===").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), false);

                            // The kit, eco and teleport entries follow the same config switches
                            // those commands check themselves, so a disabled command is not
                            // advertised.
                            if (HAHConfig.ENABLE_KIT_COMMAND.get()) {
                                player.m_5661_(Component.m_237113_("/kit").m_130940_(ChatFormatting.YELLOW).m_7220_(Component.m_237113_(" - Récupère le kit de départ").m_130940_(ChatFormatting.WHITE)), false);
                            }
                            if (HAHConfig.ENABLE_ECO_COMMANDS.get()) {
                                player.m_5661_(Component.m_237113_("/ecotop").m_130940_(ChatFormatting.YELLOW).m_7220_(Component.m_237113_(" - Classement de l'économie").m_130940_(ChatFormatting.WHITE)), false);
                            }
                            if (HAHConfig.ENABLE_RTP_COMMAND.get()) {
                                player.m_5661_(Component.m_237113_("/randomtp").m_130940_(ChatFormatting.YELLOW).m_7220_(Component.m_237113_(" - Téléportation aléatoire").m_130940_(ChatFormatting.WHITE)), false);
                            }
                            if (HAHConfig.ENABLE_TRADE_FEATURE.get()) {
                                player.m_5661_(Component.m_237113_("/trade <joueur>").m_130940_(ChatFormatting.YELLOW).m_7220_(Component.m_237113_(" - Demander un échange avec un joueur").m_130940_(ChatFormatting.WHITE)), false);
                                player.m_5661_(Component.m_237113_("/trade accept|deny").m_130940_(ChatFormatting.YELLOW).m_7220_(Component.m_237113_(" - Accepter/Refuser un échange").m_130940_(ChatFormatting.WHITE)), false);
                            }

                            if (isAdmin) {
                                player.m_5661_(Component.m_237113_("--- Commandes Admin ---").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD), false);
                                // invsee is listed for every admin with no config check, because
                                // that command has no switch of its own.
                                player.m_5661_(Component.m_237113_("/invsee <joueur> [enderchest]").m_130940_(ChatFormatting.GRAY).m_7220_(Component.m_237113_(" - Voir l'inventaire").m_130940_(ChatFormatting.DARK_GRAY)), false);
                                if (HAHConfig.ENABLE_ECO_COMMANDS.get()) {
                                    player.m_5661_(Component.m_237113_("/ecoadmin <joueur> add|remove|set <montant>").m_130940_(ChatFormatting.GRAY).m_7220_(Component.m_237113_(" - Gérer l'économie").m_130940_(ChatFormatting.DARK_GRAY)), false);
                                }
                            }

                            return 1;
                        })));

        dispatcher.register(Commands.m_82127_("randomtp")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    // The switch is read on every call, so changing it in config takes effect
                    // without registering the command again.
                    if (!HAHConfig.ENABLE_RTP_COMMAND.get()) { player.m_5661_(Component.m_237113_("Cette commande est désactivée.").m_130940_(ChatFormatting.RED), false); return 0; }

                    CompoundTag data = player.getPersistentData();
                    long currentTime = System.currentTimeMillis();
                    // Milliseconds of the last teleport, as stored in the player's persistent tag;
                    // this command only reads the value.
                    long lastRtpTime = data.m_128454_("hearthandhoard_rtp_cooldown");
                    // Converts minutes to milliseconds: a setting of 5 gives 5 * 60 * 1000 =
                    // 300000 ms.
                    long rtpCooldownMs = HAHConfig.RTP_COOLDOWN_MINUTES.get() * 60 * 1000L;

                    // Players with permission level 2 skip the cooldown. Example: with a 300000 ms
                    // cooldown and 100000 ms elapsed, timeLeft is 200 s, which is shown as 3m 20s.
                    if (!player.m_20310_(2) && currentTime - lastRtpTime < rtpCooldownMs) {
                        long timeLeft = (rtpCooldownMs - (currentTime - lastRtpTime)) / 1000;
                        long minutes = timeLeft / 60;
                        long seconds = timeLeft % 60;
                        player.m_5661_(Component.m_237113_("Tu dois attendre " + minutes + "m " + seconds + "s avant de te téléporter à nouveau.").m_130940_(ChatFormatting.RED), false);
                        return 0;
                    }

                    // Refuses a second request from the same player, matched by UUID, while an
                    // earlier one is still in the shared list.
                    for (ServerEssentialsFeature.RtpRequest req : ServerEssentialsFeature.activeRtps) {
                        if (req.player.m_20148_().equals(player.m_20148_())) {
                            player.m_5661_(Component.m_237113_("Une recherche de lieu sûr est déjà en cours...").m_130940_(ChatFormatting.RED), false);
                            return 0;
                        }
                    }

                    // Caps pending searches at three across the whole server. The duplicate check
                    // runs first, so a player who is already queued gets the more specific
                    // message.
                    if (ServerEssentialsFeature.activeRtps.size() >= 3) {
                        player.m_5661_(Component.m_237113_("Trop de téléportations en cours, réessaie dans quelques secondes.").m_130940_(ChatFormatting.RED), false);
                        return 0;
                    }

                    // The command only queues the request and returns 1 before any location has
                    // been found.
                    ServerEssentialsFeature.activeRtps.add(new ServerEssentialsFeature.RtpRequest(player));
                    player.m_5661_(Component.m_237113_("Recherche d'un continent sûr en cours... Cela peut prendre quelques secondes.").m_130944_(ChatFormatting.YELLOW, ChatFormatting.ITALIC), false);
                    return 1;
                }));


        dispatcher.register(Commands.m_82127_("kit")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    if (!HAHConfig.ENABLE_KIT_COMMAND.get()) { player.m_5661_(Component.m_237113_("Cette commande est désactivée.").m_130940_(ChatFormatting.RED), false); return 0; }

                    CompoundTag data = player.getPersistentData();
                    // Allows one kit per player for as long as the persistent tag keeps this flag;
                    // nothing in these commands clears it.
                    if (data.m_128471_("hearthandhoard_kit_claimed")) {
                        player.m_5661_(Component.m_237113_("Tu as déjà récupéré ton kit !").m_130940_(ChatFormatting.RED), false);
                        return 0;
                    }

                    // The flag is written before the items are handed out. When the inventory is
                    // full, the claim is still recorded and giveItem drops the stacks instead.
                    data.m_128379_("hearthandhoard_kit_claimed", true);

                    // Donner le kit de départ
                    giveItem(player, new ItemStack(Items.f_42427_));
                    giveItem(player, new ItemStack(Items.f_42428_));
                    giveItem(player, new ItemStack(Items.f_42740_));
                    giveItem(player, new ItemStack(Items.f_42582_, 64));
                    giveItem(player, new ItemStack(Items.f_42590_, 16));

                    player.m_5661_(Component.m_237113_("Kit de départ récupéré !").m_130940_(ChatFormatting.GREEN), false);
                    return 1;
                }));

        // The requires check at level 2 hides the whole tree from other sources. The game-profile
        // argument can resolve to several profiles, and only the first one from the iterator is
        // opened.
        dispatcher.register(Commands.m_82127_("invsee").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("target", GameProfileArgument.m_94584_())
                        .executes(ctx -> openInvSee(ctx.getSource(), GameProfileArgument.m_94590_(ctx, "target").iterator().next(), false))
                        .then(Commands.m_82127_("enderchest")
                                .executes(ctx -> openInvSee(ctx.getSource(), GameProfileArgument.m_94590_(ctx, "target").iterator().next(), true)))));

        // The target is an EntityArgument resolved to a ServerPlayer. Brigadier enforces the
        // amount floors before any lambda runs: 1 for add and remove, 0 for set.
        dispatcher.register(Commands.m_82127_("ecoadmin").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> {
                                            // When the economy switch is off, the subcommand
                                            // returns 0 without sending the caller any message.
                                            if (!HAHConfig.ENABLE_ECO_COMMANDS.get()) return 0;
                                            ServerPlayer target = EntityArgument.m_91474_(ctx, "target");
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            CurrencyIntegration.addMoney(target, amount);
                                            ctx.getSource().m_288197_(() -> Component.m_237113_("Ajouté " + amount + "c à la purse de " + target.m_7755_().getString()).m_130940_(ChatFormatting.GREEN), true);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> {
                                            if (!HAHConfig.ENABLE_ECO_COMMANDS.get()) return 0;
                                            ServerPlayer target = EntityArgument.m_91474_(ctx, "target");
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            // charge reports whether the purse could cover the
                                            // amount. On false, the caller gets an error naming
                                            // the target instead of the success message.
                                            boolean success = CurrencyIntegration.charge(target, amount);
                                            if (success) ctx.getSource().m_288197_(() -> Component.m_237113_("Retiré " + amount + "c à la purse de " + target.m_7755_().getString()).m_130940_(ChatFormatting.GREEN), true);
                                            else ctx.getSource().m_81352_(Component.m_237113_(target.m_7755_().getString() + " n'a pas assez d'argent dans sa purse."));
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                                        .executes(ctx -> {
                                            if (!HAHConfig.ENABLE_ECO_COMMANDS.get()) return 0;
                                            ServerPlayer target = EntityArgument.m_91474_(ctx, "target");
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            // Set works from the difference with the current
                                            // balance: with a current balance of 120, a target of
                                            // 50 charges 70 and a target of 200 adds 80, while an
                                            // equal value changes nothing.
                                            int current = CurrencyIntegration.getBalance(target);
                                            if (amount > current) CurrencyIntegration.addMoney(target, amount - current);
                                            else if (amount < current) CurrencyIntegration.charge(target, current - amount);
                                            ctx.getSource().m_288197_(() -> Component.m_237113_("La purse de " + target.m_7755_().getString() + " a été définie à " + amount + "c").m_130940_(ChatFormatting.GREEN), true);
                                            return 1;
                                        }))))
        );

        dispatcher.register(Commands.m_82127_("ecotop")
                .executes(ctx -> {
                    if (!HAHConfig.ENABLE_ECO_COMMANDS.get()) { ctx.getSource().m_81352_(Component.m_237113_("Cette commande est désactivée.")); return 0; }

                    net.minecraft.server.MinecraftServer server = ctx.getSource().m_81377_();
                    // Names and purses come from the eco tracker's cache. Only players present in
                    // cachedNames are ranked, and their purse values are the ones cached there.
                    ServerEssentialsFeature.EcoTrackerSavedData ecoData = ServerEssentialsFeature.EcoTrackerSavedData.get(server);
                    BankData.BankSavedData bankData = BankData.BankSavedData.get(server);

                    long totalServerWealth = 0;
                    java.util.List<PlayerEcoRecord> rankings = new java.util.ArrayList<>();

                    try {
                        // Bank balances are read through reflection: the private accounts map of
                        // BankSavedData and each account's storedMoney long field. Any exception,
                        // for example a field that cannot be found, aborts the whole listing with
                        // a single error message.
                        java.lang.reflect.Field accountsField = bankData.getClass().getDeclaredField("accounts");
                        accountsField.setAccessible(true);
                        java.util.Map<java.util.UUID, Object> accounts = (java.util.Map<java.util.UUID, Object>) accountsField.get(bankData);

                        for (java.util.UUID uuid : ecoData.cachedNames.keySet()) {
                            // A player with a cached name but no cached purse counts as a purse of
                            // 0, and a player with no bank account counts as a bank balance of 0.
                            long purse = ecoData.cachedPurses.getOrDefault(uuid, 0L);
                            long bank = 0;

                            Object acc = accounts.get(uuid);
                            if (acc != null) {
                                java.lang.reflect.Field moneyField = acc.getClass().getDeclaredField("storedMoney");
                                moneyField.setAccessible(true);
                                bank = moneyField.getLong(acc);
                            }

                            long total = purse + bank;
                            totalServerWealth += total;
                            rankings.add(new PlayerEcoRecord(ecoData.cachedNames.get(uuid), total));
                        }
                    } catch (Exception e) {
                        ctx.getSource().m_81352_(Component.m_237113_("Erreur lors de la lecture de la banque."));
                        return 0;
                    }

                    // Sorted by total, highest first. List.sort is stable, so equal totals keep
                    // the order in which the name map's keys were visited.
                    rankings.sort((a, b) -> Long.compare(b.total(), a.total()));

                    // Copied into an effectively final local so the feedback lambda can capture
                    // it.
                    long finalServerTotal = totalServerWealth;
                    ctx.getSource().m_288197_(() -> Component.m_237113_("--- Économie du Serveur ---").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Total en circulation : ").m_130940_(ChatFormatting.YELLOW).m_7220_(formatMoneyComp(finalServerTotal)), false);
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Classement (Purse + Banque) :").m_130940_(ChatFormatting.GRAY), false);

                    int maxDisplay = HAHConfig.ECOTOP_SIZE.get();
                    // Shows at most ECOTOP_SIZE rows, with 1-based ranks: with 12 players and a
                    // size of 10, ranks 1 to 10 are printed.
                    for (int i = 0; i < Math.min(maxDisplay, rankings.size()); i++) {
                        final PlayerEcoRecord record = rankings.get(i);
                        final int rank = i + 1;
                        ctx.getSource().m_288197_(() -> Component.m_237113_(rank + ". " + record.name() + " - ").m_7220_(formatMoneyComp(record.total())), false);
                    }
                    return 1;
                }));
    }

    /**
     * Tries to add the stack to the player's inventory and drops it from the player when that
     * fails, so kit items are not silently discarded when space runs out.
     */
    private static void giveItem(ServerPlayer player, ItemStack stack) {
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }

    private static int openInvSee(CommandSourceStack source, GameProfile targetProfile, boolean enderchest) throws CommandSyntaxException {
        ServerPlayer admin = source.m_81375_();
        // Looks the profile up among online players by UUID. Online targets are edited live;
        // offline ones are edited through a copy loaded from the saved player file.
        ServerPlayer onlineTarget = source.m_81377_().m_6846_().m_11259_(targetProfile.getId());

        if (onlineTarget != null) {
            // The online target's ender chest container is placed directly in a three-row chest
            // menu, so edits apply to the live ender chest.
            if (enderchest) {
                admin.m_5893_(new SimpleMenuProvider((id, inv, player) ->
                        new ChestMenu(MenuType.f_39959_, id, inv, onlineTarget.m_36327_(), 3), Component.m_237113_("EnderChest: " + onlineTarget.m_7755_().getString()))
                );
            } else {
                // The main inventory uses a six-row, 54-slot menu over InvSeeContainer, which maps
                // the first 41 slots onto the target's inventory.
                admin.m_5893_(new SimpleMenuProvider((id, inv, player) ->
                        new ChestMenu(MenuType.f_39962_, id, inv, new InvSeeContainers.InvSeeContainer(onlineTarget), 6), Component.m_237113_("Inventaire: " + onlineTarget.m_7755_().getString()))
                );
            }
        } else {
            InvSeeContainers.OfflineInvSeeContainer offlineContainer = new InvSeeContainers.OfflineInvSeeContainer(source.m_81377_(), targetProfile, enderchest);
            // isValid is false when the player file is missing or could not be read. In that case
            // the admin gets an error and no menu opens.
            if (!offlineContainer.isValid()) { source.m_81352_(Component.m_237113_("Données du joueur introuvables.")); return 0; }

            // The menu uses this single offline container, and its close handler writes the edits
            // back to disk.
            admin.m_5893_(new SimpleMenuProvider((id, inv, player) ->
                    new ChestMenu(enderchest ? MenuType.f_39959_ : MenuType.f_39962_, id, inv, offlineContainer, enderchest ? 3 : 6), Component.m_237113_((enderchest ? "EnderChest: " : "Inventaire: ") + targetProfile.getName() + " (Hors ligne)"))
            );
        }
        return 1;
    }

    private static Component formatMoneyComp(long amount) {
        // Splits an amount in base units into three tiers of 100: 123456 gives g = 12, s = 34 and
        // b = 56, rendered as 12₂ 34₁ 56₀ with a trailing space.
        long g = amount / 10000;
        long s = (amount - (g * 10000)) / 100;
        long b = amount - (g * 10000) - (s * 100);
        MutableComponent comp = Component.m_237119_();

        // Tiers that are not positive are skipped, so 10005 shows as 1₂ 5₀.
        if (g > 0) comp.m_7220_(Component.m_237113_(g + "₂ ").m_130940_(ChatFormatting.GOLD));
        if (s > 0) comp.m_7220_(Component.m_237113_(s + "₁ ").m_130940_(ChatFormatting.GRAY));
        if (b > 0) comp.m_7220_(Component.m_237113_(b + "₀ ").m_130940_(ChatFormatting.DARK_RED));
        // When no tier is positive, as for 0 or any negative amount, nothing has been appended, so
        // 0₀ is shown instead.
        if (comp.getString().isEmpty()) comp.m_7220_(Component.m_237113_("0₀").m_130940_(ChatFormatting.DARK_RED));
        return comp;
    }

    /**
     * Name and purse-plus-bank total for one ranking row.
     */
    record PlayerEcoRecord(String name, long total) {}
}
