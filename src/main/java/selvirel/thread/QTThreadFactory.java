/*
 * Builds each pool on first request and caches it in a static EnumMap, one executor per
 * ThreadPriority, and every later call for that priority returns the same one. getExecutor is
 * synchronized, so two threads asking for a new priority at once still share a single pool. A null
 * priority is treated as LOW. NamedFactory gives each pool's threads their name, daemon flag and
 * Java thread priority.
 */
package selvirel.thread;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared thread pools, one per ThreadPriority. Pool threads are daemons, so they never
 * keep the process alive.
 */
public class QTThreadFactory {

    /**
     * Read and written only inside the synchronized getExecutor, which is what guards it.
     */
    private static final Map<ThreadPriority, ExecutorService> POOLS = new EnumMap<>(ThreadPriority.class);

    public static synchronized ExecutorService getExecutor(ThreadPriority priority) {
        ThreadPriority p = priority == null ? ThreadPriority.LOW : priority;
        ExecutorService pool = POOLS.get(p);
        if (pool == null) {
            pool = create(p);
            POOLS.put(p, pool);
        }
        return pool;
    }

    private static ExecutorService create(ThreadPriority priority) {
        if (priority == ThreadPriority.IMMEDIATE) {
            // No core threads and a SynchronousQueue: a task goes straight to an idle thread, or a
            // new thread is made, and threads idle for 30 seconds exit.
            return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), new NamedFactory("qt-immediate", Thread.NORM_PRIORITY));
        }
        // Two threads at most; extra tasks wait in the unbounded queue, so the pool never grows
        // past two.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedFactory("qt-low", Thread.MIN_PRIORITY));
        // The two core threads also exit after 30 idle seconds, so an unused LOW pool holds no
        // threads.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    private static class NamedFactory implements ThreadFactory {
        private final String name;
        private final int priority;
        private final AtomicInteger count = new AtomicInteger();

        NamedFactory(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Each factory keeps its own counter, so threads are named qt-low-1, qt-low-2 and so
            // on.
            Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            thread.setPriority(priority);
            return thread;
        }
    }
}
