package unnamed;

/**
 * Stand-in for the media engine's default allocator. It counts what it hands out until reset; it
 * keeps no pool of free allocations, so there is nothing for a target size to trim.
 */
public final class DefaultAllocator implements Allocator {
    private final int individualAllocationSize;
    private int totalBytesAllocated;

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }

    /**
     * Does nothing, where ExoPlayer's trims free allocations above the new target.
     */
    public void setTargetBufferSize(int targetBufferSize) {
    }

    @Override
    public synchronized byte[] allocate() {
        totalBytesAllocated += individualAllocationSize;
        return new byte[individualAllocationSize];
    }

    @Override
    public synchronized int getTotalBytesAllocated() {
        return totalBytesAllocated;
    }

    public synchronized void reset() {
        totalBytesAllocated = 0;
    }
}
