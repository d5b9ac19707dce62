/*
 * Registers a Fabric mod entry point whose initialization only writes one info line to a logger
 * named after the mod id.
 */
package com.nornetor.onechunkbiomes;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OneChunkBiomesMod implements ModInitializer {
	public static final String MOD_ID = "onechunkbiomes";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("One Chunk Biomes is active.");
	}
}
