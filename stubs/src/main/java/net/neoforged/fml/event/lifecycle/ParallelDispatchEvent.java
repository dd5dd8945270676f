// Stand-in for NeoForge's ParallelDispatchEvent: only what er_animations calls. (Enqueued work runs when the loader finishes the event.)
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        work.add(() -> {
            task.run();
            done.complete(null);
        });
        return done;
    }

    public <T> CompletableFuture<T> enqueueWork(Supplier<T> task) {
        CompletableFuture<T> done = new CompletableFuture<>();
        work.add(() -> done.complete(task.get()));
        return done;
    }

    public void runEnqueuedWork() {
        // A throwing task stops this loop, leaving its future and every later one unfinished,
        // where NeoForge's futures would complete exceptionally.
        for (Runnable r : work) r.run();
        work.clear();
    }
}
