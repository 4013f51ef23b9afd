package pool;

import androidx.core.util.Pools;
import java.util.Objects;

/**
 * Pool whose release and acquire are synchronized on a private lock.
 */
public class SynchronizedPool extends Pools.SimplePool<Object> {
    /**
     * The lock is private, so code outside this class cannot hold it and stall acquire or release.
     */
    private final Object lock = new Object();
    /**
     * Creates a new instance.
     */
    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public boolean release(Object instance) {
        Objects.requireNonNull(instance, "instance");
        // release and acquire share one lock, so calls made through this class never touch the
        // pool state concurrently.
        synchronized (lock) {
            return super.release(instance);
        }
    }

    @Override
    public Object acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }
}
