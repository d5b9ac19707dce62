// Stand-in for Minecraft's climate noise and its sampler.
package net.minecraft;

public class class_6544 {
	public static class class_6552 {
	}
}
