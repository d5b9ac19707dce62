/*
 * Runs the stubbed loader with the given biome names as game arguments, captures what it prints
 * and checks that the last eight lines form an 8 by 8 checkerboard of two allowed name sets.
 */
package com.nornetor.onechunkbiomes;

import static org.junit.Assert.*;

import java.io.*;
import java.util.List;

import net.fabricmc.loader.Knot;
import org.junit.Test;

public class OneChunkBiomesTest {
	private static String start(List<String> even, List<String> odd, String... biomes) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		// System.out already points at the capture buffer here, so error output goes into the same
		// buffer.
		System.setErr(System.out);
		try {
			Knot.main(biomes);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		String[] lines = printed.toString().split("\n");
		for (int row = 0; row < 8; row++) {
			String[] names = lines[lines.length - 8 + row].split(" ");
			for (int column = 0; column < 8; column++) {
				// A cell whose row plus column is even must name a biome in even, otherwise one in
				// odd; for example, row 0 and column 1 sum to 1, so that cell is checked against
				// odd.
				assertTrue(((row + column) % 2 == 0 ? even : odd).contains(names[column]));
			}
		}
		return printed.toString();
	}

	@Test
	public void logsAndGivesEachChunkABiomeInACheckerboard() throws Exception {
		String printed = start(List.of("desert", "ocean", "taiga"), List.of("forest", "plains"), "plains", "desert", "forest", "ocean", "taiga");
		assertTrue(printed.contains("One Chunk Biomes is active."));
		for (String biome : List.of("plains", "desert", "forest", "ocean", "taiga")) {
			assertTrue(printed.contains(biome + " "));
		}
	}

	@Test
	public void oneBiomeFillsEveryChunkAndTwoAlternate() throws Exception {
		start(List.of("plains"), List.of("plains"), "plains");
		start(List.of("desert"), List.of("plains"), "plains", "desert");
	}
}
