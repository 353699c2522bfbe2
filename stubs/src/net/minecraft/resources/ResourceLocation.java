// Stands in for the game's resource location: a namespace and a path.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {}
