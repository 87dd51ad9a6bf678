// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.fml.event.lifecycle;

import java.util.List;
import java.util.concurrent.CompletableFuture;

// Enqueued work is collected and run by the loader once every listener has seen the event.
public class ParallelDispatchEvent extends net.minecraftforge.eventbus.api.Event {
    private final List<Runnable> work;

    public ParallelDispatchEvent(List<Runnable> work) { this.work = work; }

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        work.add(() -> { task.run(); done.complete(null); });
        return done;
    }
}
