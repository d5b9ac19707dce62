// Stand-in for Minecraft's climate noise, with the sampler a biome lookup is given.
package net.minecraft;

public class class_6544 {
	public static class class_6552 {
	}
}
