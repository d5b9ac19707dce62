/*
 * Makes method_38109 of class_4766 return one biome per chunk instead of running its own body. The
 * first call sorts the holders from method_28443 and deals them alternately into two buckets,
 * cached in a volatile field that all threads share. Each call turns quart X and Z into chunk
 * coordinates, picks a bucket by checkerboard parity and indexes it with a coordinate hash, so a
 * given chunk always gets the same biome.
 */
package com.nornetor.onechunkbiomes.mixin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1959;
import net.minecraft.class_4766;
import net.minecraft.class_6544;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_4766.class)
abstract class MultiNoiseBiomeSourceMixin {
	@Unique
	private volatile ChunkBiomePalette oneChunkBiomes$palette;

	/**
	 * Setting a return value on a cancellable HEAD injection skips the original body, so quartY
	 * and the sampler are ignored and the result depends only on X and Z.
	 */
	@Inject(method = "method_38109(IIILnet/minecraft/class_6544$class_6552;)Lnet/minecraft/class_6880;", at = @At("HEAD"), cancellable = true)
	private void oneChunkBiomes$useChunkBiome(int quartX, int quartY, int quartZ, class_6544.class_6552 sampler, CallbackInfoReturnable<class_6880<class_1959>> cir) {
		cir.setReturnValue(oneChunkBiomes$pickBiomeForChunk(quartX, quartZ));
	}

	@Unique
	private class_6880<class_1959> oneChunkBiomes$pickBiomeForChunk(int quartX, int quartZ) {
		ChunkBiomePalette palette = oneChunkBiomes$getPalette();

		// When both buckets hold the same single biome (a one-biome source), the hash is skipped.
		if (palette.primary().size() == 1 && palette.primary().equals(palette.secondary())) {
			return palette.primary().get(0);
		}

		// There are four quart units per chunk, and floorDiv rounds negatives down: quartX -1
		// gives chunk -1, and quartX 5 gives chunk 1.
		int chunkX = Math.floorDiv(quartX, 4);
		int chunkZ = Math.floorDiv(quartZ, 4);
		List<class_6880<class_1959>> bucket = ((chunkX + chunkZ) & 1) == 0 ? palette.primary() : palette.secondary();
		// floorMod keeps the index in range when the hash is negative; if there are no holders at
		// all, both buckets are empty and this throws ArithmeticException.
		int index = Math.floorMod(oneChunkBiomes$mixChunk(chunkX, chunkZ), bucket.size());
		return bucket.get(index);
	}

	@Unique
	private ChunkBiomePalette oneChunkBiomes$getPalette() {
		// The volatile read skips the lock once the palette exists, and the recheck inside the
		// lock stops two threads from both building it.
		ChunkBiomePalette cached = oneChunkBiomes$palette;
		if (cached != null) {
			return cached;
		}

		synchronized (this) {
			cached = oneChunkBiomes$palette;
			if (cached == null) {
				// Holders are sorted by their key string, or by their own string when they have no
				// key, so the bucket order does not depend on the order the source returns.
				List<class_6880<class_1959>> biomes = ((class_4766) (Object) this).method_28443().stream()
						.sorted(Comparator.comparing(holder -> holder.method_40230().map(Object::toString).orElse(holder.toString())))
						.toList();

				List<class_6880<class_1959>> primary = new ArrayList<>();
				List<class_6880<class_1959>> secondary = new ArrayList<>();
				for (int i = 0; i < biomes.size(); i++) {
					if ((i & 1) == 0) {
						primary.add(biomes.get(i));
					} else {
						secondary.add(biomes.get(i));
					}
				}

				// Three biomes a, b, c split into [a, c] and [b]; a single biome a gives [a] and
				// an empty list, so copying yields [a] and [a], which the early return catches.
				if (secondary.isEmpty()) {
					secondary.addAll(primary);
				}

				cached = new ChunkBiomePalette(List.copyOf(primary), List.copyOf(secondary));
				oneChunkBiomes$palette = cached;
			}
		}

		return cached;
	}

	// Deterministic 64-bit mix of the chunk coordinates, truncated to an int.
	@Unique
	private int oneChunkBiomes$mixChunk(int chunkX, int chunkZ) {
		long hash = 0x9E3779B97F4A7C15L;
		hash ^= Integer.toUnsignedLong(chunkX) * 0xBF58476D1CE4E5B9L;
		hash ^= Integer.toUnsignedLong(chunkZ) * 0x94D049BB133111EBL;
		hash ^= hash >>> 30;
		hash *= 0xBF58476D1CE4E5B9L;
		hash ^= hash >>> 27;
		hash *= 0x94D049BB133111EBL;
		hash ^= hash >>> 31;
		return (int) hash;
	}

	@Unique
	private static final class ChunkBiomePalette {
		private final List<class_6880<class_1959>> primary;
		private final List<class_6880<class_1959>> secondary;

		private ChunkBiomePalette(List<class_6880<class_1959>> primary, List<class_6880<class_1959>> secondary) {
			this.primary = primary;
			this.secondary = secondary;
		}

		private List<class_6880<class_1959>> primary() {
			return primary;
		}

		private List<class_6880<class_1959>> secondary() {
			return secondary;
		}
	}
}
