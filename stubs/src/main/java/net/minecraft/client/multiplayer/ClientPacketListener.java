// Stand-in for Minecraft's ClientPacketListener: only what er_animations calls. There is no
// server: sent packets are kept in order.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

public class ClientPacketListener {
    public final List<Object> sent = new ArrayList<>();

    public void send(Object packet) { sent.add(packet); }
}
