package a2z.Mobile.BaseMultiEvent.rewrite.data.local;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.Event5845.R;

/**
 * Where the events' images are served: one address per image type, and per event under it.
 */
public class ImageUrls {
    private static final ImageUrls INSTANCE = new ImageUrls();

    public static ImageUrls getInstance() {
        return INSTANCE;
    }

    /**
     * The address of an image type, e.g. "Splash"; empty when no image server is set.
     */
    public String getUrl(String type) {
        String base = A2zApplication.getInstance().getString(R.string.image_base_url);
        return base.isEmpty() ? "" : base + type;
    }

    /**
     * One event's image of a type, with a suffix such as "-portrait".
     */
    public String getUrl(String eventId, String type, String suffix) {
        return getUrl(type) + "_" + eventId + suffix;
    }
}
