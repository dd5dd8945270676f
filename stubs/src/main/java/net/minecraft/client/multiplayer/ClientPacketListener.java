// Stand-in for Minecraft's ClientPacketListener: only what er_animations calls. (There is no server: sent packets are kept in order.)
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener {
    public final List<Object> sent = new ArrayList<>();

    public void send(Object packet) { sent.add(packet); }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return NetworkRegistry.has(type); }
}
