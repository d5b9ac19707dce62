// Stand-in for Minecraft's registry holder, keyed by the biome's name.
package net.minecraft;

import java.util.Optional;

public record class_6880<T>(String key) {
	public Optional<String> method_40230() {
		return Optional.of(key);
	}
}
