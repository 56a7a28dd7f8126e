/*
 * Builds image addresses as plain strings from the app container's base url, which is read again
 * on every call, so a change of server shows up at once.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.local;

import a2z.Mobile.BaseMultiEvent.utils.AppContainer;

/**
 * Where the events' images are served: the images folder of the server the app is pointed at, one
 * address per image type, and per event under it.
 */
public class ImageUrls {
    private static final ImageUrls INSTANCE = new ImageUrls();

    public static ImageUrls getInstance() {
        return INSTANCE;
    }

    /**
     * The address of an image type, e.g. "Splash".
     */
    public String getUrl(String type) {
        return AppContainer.get().getBaseUrl() + "images/" + type;
    }

    /**
     * One event's image of a type, with a suffix such as "-portrait".
     */
    public String getUrl(String eventId, String type, String suffix) {
        // E.g. event 12, type Splash and suffix -portrait give the base url followed by
        // images/Splash_12-portrait.
        return getUrl(type) + "_" + eventId + suffix;
    }
}
