package com.welvaza.uclient.record.util.abumutil.entity;

/**
 * One image or video of the device's media store. Two photos are the same item when their paths
 * match, so a selection survives a fresh query of the albums.
 */
public class Photo {
    public String name;
    public String path;
    /**
     * Mime type, for example "image/jpeg" or "video/mp4".
     */
    public String type;
    /**
     * Video length in ms, 0 for an image.
     */
    public long duration;
    public String compressPath;
    public boolean selectedOriginal;

    public Photo(String name, String path, String type, long duration) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.duration = duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Photo)) return false;
        return path != null && path.equalsIgnoreCase(((Photo) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
