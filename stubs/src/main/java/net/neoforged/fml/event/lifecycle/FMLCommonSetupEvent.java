// Stand-in for NeoForge's FMLCommonSetupEvent: only what er_animations calls.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {}
