package unnamed;

/** Stand-in for the media engine's allocator: the player loads into its allocations. */
public interface Allocator {
    byte[] allocate();

    int getTotalBytesAllocated();
}
