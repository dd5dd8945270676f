// Stand-in for Epic Fight's EpicFightNetworkManager: only what er_animations calls. There is no
// server here: the packets sent to it are kept in order.
package yesman.epicfight.network;

import java.util.ArrayList;
import java.util.List;

public final class EpicFightNetworkManager {
    private static final List<Object> SENT_TO_SERVER = new ArrayList<>();

    private EpicFightNetworkManager() {}

    public static synchronized void sendToServer(Object packet) { SENT_TO_SERVER.add(packet); }

}
