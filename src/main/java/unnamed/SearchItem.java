/*
 * Serializable holder for one search result's name, URL, thumbnail and artist, filled through
 * setters.
 */
package unnamed;

import java.io.Serializable;

public class SearchItem implements Serializable {
    private String name;
    private String url;
    private String thumbnail;
    private String artist;

    /**
     * The artist can be set, but this class has no getter for it.
     */
    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
