// Stand-in for Minecraft's multi-noise biome source, made from a list of biome names.
package net.minecraft;

import java.util.List;

public class class_4766 {
	private final List<class_6880<class_1959>> biomes;

	public class_4766(List<String> names) {
		biomes = names.stream().map(class_6880<class_1959>::new).toList();
	}

	public List<class_6880<class_1959>> method_28443() {
		return biomes;
	}

	/**
	 * Ignores the position and sampler and always gives the first biome, unlike Minecraft, which
	 * picks by climate noise at that point.
	 */
	public class_6880<class_1959> method_38109(int quartX, int quartY, int quartZ, class_6544.class_6552 sampler) {
		return biomes.get(0);
	}
}
