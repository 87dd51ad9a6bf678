/*
 * Declares the mod's custom sound events, each as a deferred entry whose supplier builds a
 * SoundEvent from an id in the hearthandhoard namespace. The register creates the entries only
 * once it is attached to the mod event bus. Until the sound registry event has run, each
 * RegistryObject is empty and calling get on it throws. Most of the 49 entries come in hi and bye
 * pairs, often with a plain and a vendor_ form for the same race.
 */
package me.cryo.hearthandhoard.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class HearthandhoardModSounds {
	/**
	 * This must be declared above the entries. Static fields initialise in source order, so an
	 * entry placed first would call register on a null field.
	 */
	public static final DeferredRegister<SoundEvent> REGISTRY = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "hearthandhoard");
	/**
	 * The register name and the ResourceLocation path are kept identical, so the registry key and
	 * the sound's own id are both hearthandhoard:turn_pages. The client resolves that id through
	 * the namespace's sounds.json, so a rename must change both strings and that file.
	 */
	public static final RegistryObject<SoundEvent> TURN_PAGES = REGISTRY.register("turn_pages", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "turn_pages")));
	/**
	 * Each supplier runs once, when the sound registry event fires, not when this class loads.
	 * Creating the SoundEvent inside the lambda defers it until then.
	 */
	public static final RegistryObject<SoundEvent> CLOSE_MAILBOX = REGISTRY.register("close_mailbox", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "close_mailbox")));
	public static final RegistryObject<SoundEvent> OPEN_MAILBOX = REGISTRY.register("open_mailbox", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "open_mailbox")));
	/**
	 * Forge rejects a second entry with the same name in one register, so each new sound needs a
	 * name not already used here.
	 */
	public static final RegistryObject<SoundEvent> RECEIVE_MAIL = REGISTRY.register("receive_mail", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "receive_mail")));
	public static final RegistryObject<SoundEvent> PUTDOWN_PAPER = REGISTRY.register("putdown_paper", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "putdown_paper")));
	/**
	 * The hi and bye entries of a pair are two independent events. Nothing here ties one to the
	 * other, so removing one leaves its partner registered.
	 */
	public static final RegistryObject<SoundEvent> GOBLIN_BYE = REGISTRY.register("goblin_bye", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "goblin_bye")));
	public static final RegistryObject<SoundEvent> GOBLIN_HI = REGISTRY.register("goblin_hi", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "goblin_hi")));
	/**
	 * The five bank vault entries share the bank_vault_ prefix in both strings. For example,
	 * bank_vault_open yields the id hearthandhoard:bank_vault_open.
	 */
	public static final RegistryObject<SoundEvent> BANK_VAULT_MONEY = REGISTRY.register("bank_vault_money", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "bank_vault_money")));
	public static final RegistryObject<SoundEvent> BANK_VAULT_PUT_ITEM = REGISTRY.register("bank_vault_put_item", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "bank_vault_put_item")));
	public static final RegistryObject<SoundEvent> BANK_VAULT_TAKE_ITEM = REGISTRY.register("bank_vault_take_item", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "bank_vault_take_item")));
	public static final RegistryObject<SoundEvent> BANK_VAULT_CLOSE = REGISTRY.register("bank_vault_close", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "bank_vault_close")));
	public static final RegistryObject<SoundEvent> BANK_VAULT_OPEN = REGISTRY.register("bank_vault_open", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "bank_vault_open")));
	/**
	 * The short names are used as they stand, so the ids are hearthandhoard:ah_bye and
	 * hearthandhoard:ah_hi.
	 */
	public static final RegistryObject<SoundEvent> AH_BYE = REGISTRY.register("ah_bye", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "ah_bye")));
	public static final RegistryObject<SoundEvent> AH_HI = REGISTRY.register("ah_hi", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "ah_hi")));
	public static final RegistryObject<SoundEvent> STEALER_BYE = REGISTRY.register("stealer_bye", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "stealer_bye")));
	public static final RegistryObject<SoundEvent> STEALER_HI = REGISTRY.register("stealer_hi", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "stealer_hi")));
	/**
	 * The plain race entries below and the vendor_ ones further down are distinct ids, for example
	 * human_hi and vendor_human_hi. Each can map to a different clip in sounds.json.
	 */
	public static final RegistryObject<SoundEvent> HUMAN_HI = REGISTRY.register("human_hi", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "human_hi")));
	public static final RegistryObject<SoundEvent> DWARF_HI = REGISTRY.register("dwarf_hi", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "dwarf_hi")));
	public static final RegistryObject<SoundEvent> UNDEAD_HI = REGISTRY.register("undead_hi", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "undead_hi")));
	/**
	 * Declaration order only sets the order in which entries are handed to the registry. Lookups
	 * go by name, so reordering fields, as with the bye entries here, changes no id.
	 */
	public static final RegistryObject<SoundEvent> TAUREN_HI = REGISTRY.register("tauren_hi", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "tauren_hi")));
	public static final RegistryObject<SoundEvent> TAUREN_BYE = REGISTRY.register("tauren_bye", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "tauren_bye")));
	public static final RegistryObject<SoundEvent> UNDEAD_BYE = REGISTRY.register("undead_bye", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "undead_bye")));
	public static final RegistryObject<SoundEvent> HUMAN_BYE = REGISTRY.register("human_bye", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "human_bye")));
	public static final RegistryObject<SoundEvent> DWARF_BYE = REGISTRY.register("dwarf_bye", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "dwarf_bye")));
	/**
	 * Each vendor_ entry repeats the race name after the prefix. For example, vendor_dwarf_hi
	 * gives hearthandhoard:vendor_dwarf_hi, separate from hearthandhoard:dwarf_hi.
	 */
	public static final RegistryObject<SoundEvent> VENDOR_DWARF_HI = REGISTRY.register("vendor_dwarf_hi", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "vendor_dwarf_hi")));
	public static final RegistryObject<SoundEvent> VENDOR_DWARF_BYE = REGISTRY.register("vendor_dwarf_bye", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "vendor_dwarf_bye")));
	public static final RegistryObject<SoundEvent> VENDOR_UNDEAD_HI = REGISTRY.register("vendor_undead_hi", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "vendor_undead_hi")));
	public static final RegistryObject<SoundEvent> VENDOR_UNDEAD_BYE = REGISTRY.register("vendor_undead_bye", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "vendor_undead_bye")));
	public static final RegistryObject<SoundEvent> VENDOR_TAUREN_HI = REGISTRY.register("vendor_tauren_hi", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "vendor_tauren_hi")));
	public static final RegistryObject<SoundEvent> VENDOR_TAUREN_BYE = REGISTRY.register("vendor_tauren_bye", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "vendor_tauren_bye")));
	public static final RegistryObject<SoundEvent> VENDOR_HUMAN_HI = REGISTRY.register("vendor_human_hi", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "vendor_human_hi")));
	public static final RegistryObject<SoundEvent> VENDOR_HUMAN_BYE = REGISTRY.register("vendor_human_bye", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "vendor_human_bye")));
	/**
	 * Field names are the upper-case form of the registry name, such as GILNEAN_BYE for
	 * gilnean_bye. Nothing enforces this, so a mismatched field still compiles and registers under
	 * its string.
	 */
	public static final RegistryObject<SoundEvent> GILNEAN_BYE = REGISTRY.register("gilnean_bye", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "gilnean_bye")));
	public static final RegistryObject<SoundEvent> GILNEAN_HI = REGISTRY.register("gilnean_hi", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "gilnean_hi")));
	public static final RegistryObject<SoundEvent> VENDOR_GILNEAN_BYE = REGISTRY.register("vendor_gilnean_bye", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "vendor_gilnean_bye")));
	public static final RegistryObject<SoundEvent> VENDOR_GILNEAN_HI = REGISTRY.register("vendor_gilnean_hi", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "vendor_gilnean_hi")));
	/**
	 * Both vendor and plain worgen entries exist, giving four ids in all: vendor_worgen_bye,
	 * vendor_worgen_hi, worgen_hi and worgen_bye.
	 */
	public static final RegistryObject<SoundEvent> VENDOR_WORGEN_BYE = REGISTRY.register("vendor_worgen_bye", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "vendor_worgen_bye")));
	public static final RegistryObject<SoundEvent> VENDOR_WORGEN_HI = REGISTRY.register("vendor_worgen_hi", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "vendor_worgen_hi")));
	public static final RegistryObject<SoundEvent> WORGEN_HI = REGISTRY.register("worgen_hi", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "worgen_hi")));
	public static final RegistryObject<SoundEvent> WORGEN_BYE = REGISTRY.register("worgen_bye", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "worgen_bye")));
	/**
	 * The orc entries follow the same four-entry layout as worgen, with the plain pair listed
	 * before the vendor pair.
	 */
	public static final RegistryObject<SoundEvent> ORC_BYE = REGISTRY.register("orc_bye", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "orc_bye")));
	public static final RegistryObject<SoundEvent> ORC_HI = REGISTRY.register("orc_hi", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "orc_hi")));
	public static final RegistryObject<SoundEvent> VENDOR_ORC_HI = REGISTRY.register("vendor_orc_hi", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "vendor_orc_hi")));
	public static final RegistryObject<SoundEvent> VENDOR_ORC_BYE = REGISTRY.register("vendor_orc_bye", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "vendor_orc_bye")));
	/**
	 * UI_CLOSE and UI_OPEN carry no race or speaker prefix. Their ids are hearthandhoard:ui_close
	 * and hearthandhoard:ui_open.
	 */
	public static final RegistryObject<SoundEvent> UI_CLOSE = REGISTRY.register("ui_close", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "ui_close")));
	public static final RegistryObject<SoundEvent> UI_OPEN = REGISTRY.register("ui_open", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "ui_open")));
	/**
	 * VENDOR_REPAIRING is the only vendor_ entry without a hi or bye form.
	 */
	public static final RegistryObject<SoundEvent> VENDOR_REPAIRING = REGISTRY.register("vendor_repairing", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "vendor_repairing")));
	/**
	 * An invalid character in the name string fails when this class loads, because register builds
	 * a ResourceLocation from it right away. The same fault in the id string fails only when the
	 * supplier runs. Underscores, as in death_knight_bye, are valid in both.
	 */
	public static final RegistryObject<SoundEvent> DEATH_KNIGHT_BYE = REGISTRY.register("death_knight_bye", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "death_knight_bye")));
	public static final RegistryObject<SoundEvent> DEATH_KNIGHT_HI = REGISTRY.register("death_knight_hi", () -> SoundEvent
			.m_262824_(new ResourceLocation("hearthandhoard", "death_knight_hi")));
}
