package com.dalsaria.euthenia.core.data.model.ad;

/**
 * 素材类型（AdContent 的 ad_type，Advertisement 的 contentType）
 */
public enum MaterialType {
    IMAGE(1),
    IMAGE_GIF(2),
    VIDEO(3);

    private final int code;

    MaterialType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return code;
    }

    /**
     * Images and GIFs are shown from their own file; a video shows its cover (the secondary file)
     * until the video itself plays.
     */
    public static boolean usesPrimaryFile(Integer contentType) {
        // A null type counts as non-video, so such ads use the primary file. Only code 3 picks the
        // secondary file.
        return contentType == null || contentType != VIDEO.code;
    }
}
