package app.content;

/**
 * Application content types enumeration.
 */
public enum ContentType {

    /**
     * Article.
     */
    ARTICLE,

    /**
     * List.
     */
    LIST,

    /**
     * Photo.
     */
    PHOTO,

    /**
     * Photo swipe.
     */
    PHOTO_SWIPE,

    /**
     * Video.
     */
    VIDEO

}
