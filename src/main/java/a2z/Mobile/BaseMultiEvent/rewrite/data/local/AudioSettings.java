package a2z.Mobile.BaseMultiEvent.rewrite.data.local;

/**
 * The volume of the event's sounds, from 0 (muted) to 1. The app plays none, so nothing keeps it.
 */
public class AudioSettings {
    private static final AudioSettings INSTANCE = new AudioSettings();

    public static AudioSettings getInstance() {
        return INSTANCE;
    }

    public void setVolume(double volume) {
    }
}
