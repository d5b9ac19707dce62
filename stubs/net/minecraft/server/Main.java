// Stand-in for Minecraft's game server: prints the biome of each chunk around the origin.
package net.minecraft.server;

import java.util.List;

import net.minecraft.class_4766;

public class Main {
	public static void main(String[] args) {
		class_4766 source = new class_4766(List.of(args));
		for (int chunkZ = -4; chunkZ < 4; chunkZ++) {
			for (int chunkX = -4; chunkX < 4; chunkX++) {
				System.out.print(source.method_38109(chunkX * 4 + 2, 0, chunkZ * 4 + 2, null).key() + " ");
			}
			System.out.println();
		}
	}
}
