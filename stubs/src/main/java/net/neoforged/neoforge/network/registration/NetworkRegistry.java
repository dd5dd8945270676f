// Stand-in for NeoForge's NetworkRegistry: only what er_animations calls. (Holds every registered payload; a sent payload goes through its codec and is kept by the receiving connection.)
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    public record Payload<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                         IPayloadHandler<T> handler, boolean toClient, String version, boolean optional) {}

    public static final Map<CustomPacketPayload.Type<?>, Payload<?>> PAYLOADS = new LinkedHashMap<>();

    private NetworkRegistry() {}

    static void register(Payload<?> payload) {
        if (PAYLOADS.putIfAbsent(payload.type(), payload) != null) throw new IllegalStateException("Duplicate payload " + payload.type().id());
    }

    public static boolean has(CustomPacketPayload.Type<?> type) { return PAYLOADS.containsKey(type); }

    /** Writes the payload with its codec and reads it back, as the wire would. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> T roundTrip(T payload) {
        Payload<T> entry = (Payload<T>) PAYLOADS.get(payload.type());
        if (entry == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        entry.codec().encode(buf, payload);
        return entry.codec().decode(buf);
    }
}
