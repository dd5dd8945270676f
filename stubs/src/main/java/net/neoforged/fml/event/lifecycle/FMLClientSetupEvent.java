// Stand-in for NeoForge's FMLClientSetupEvent: only what er_animations calls.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {}
