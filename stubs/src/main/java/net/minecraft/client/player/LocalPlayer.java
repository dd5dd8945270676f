// Stand-in for Minecraft's LocalPlayer: only what er_animations calls. Action-bar messages and
// sent packets are recorded, nothing more.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    public final Input input = new Input();
    public final ClientPacketListener connection = new ClientPacketListener();
    public final List<Component> messages = new ArrayList<>();

    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    public boolean isShiftKeyDown() { return input.shiftKeyDown; }

    @Override
    public boolean isLocalPlayer() { return true; }

    /**
     * Every message is recorded whatever actionBar says, unlike Minecraft, which shows it in chat
     * or above the hotbar.
     */
    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }
}
