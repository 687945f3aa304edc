package unnamed;

import java.util.PriorityQueue;

/** Stand-in for the media engine's priority task manager: the priorities of the tasks under way. */
public class PriorityTaskManager {
    private final PriorityQueue<Integer> queue = new PriorityQueue<>();

    /**
     * Only records; nothing here makes lower priorities wait.
     */
    public synchronized void add(int priority) {
        queue.add(priority);
    }

    public synchronized void remove(int priority) {
        queue.remove(priority);
    }
}
