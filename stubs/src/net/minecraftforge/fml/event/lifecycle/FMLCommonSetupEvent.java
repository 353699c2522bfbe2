// Stands in for Forge's common setup event, which goes only to a mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent {}
