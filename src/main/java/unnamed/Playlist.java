/*
 * A plain holder for one playlist row. set() fills all three fields at once, and there are no
 * separate setters.
 */
package unnamed;

/**
 * One playlist: its id, title and track count.
 */
public class Playlist {
    private int id;
    private String title;
    private int count;

    public void set(int id, String title, int count) {
        this.id = id;
        this.title = title;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }
}
