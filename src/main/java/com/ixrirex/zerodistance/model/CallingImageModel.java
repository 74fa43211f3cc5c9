package com.ixrirex.zerodistance.model;

/**
 * The latest snapshots of a calling door device: the scene and the visitor's face.
 */
public class CallingImageModel {
    private String thumb_url;
    private String face_thumb_url;

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getFace_thumb_url() {
        return face_thumb_url;
    }

    public void setFace_thumb_url(String face_thumb_url) {
        this.face_thumb_url = face_thumb_url;
    }
}
