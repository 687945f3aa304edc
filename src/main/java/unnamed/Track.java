/*
 * Serializable track record with a nullable Integer id and string title, album, duration, image
 * URL and artist. MediaUtils finds tracks by this id.
 */
package unnamed;

import java.io.Serializable;

public class Track implements Serializable {
    /**
     * The id is boxed, so it may be null. MediaUtils.indexOfTrack treats two null ids as the same
     * track.
     */
    private Integer id;

    private String title;

    private String album;

    /**
     * Duration is kept as a string, not a number, and is stored exactly as supplied.
     */
    private String duration;

    private String imageUrl;

    private String artist;

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getArtist() {
        return artist;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
