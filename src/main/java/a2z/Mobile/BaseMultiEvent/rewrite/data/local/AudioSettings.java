/*
 * Keeps one process-wide volume that starts at 1.0, and setVolume stores the value exactly as it
 * is given.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.local;

/**
 * The volume of the event's sounds, from 0 (muted) to 1.
 */
public class AudioSettings {
    private static final AudioSettings INSTANCE = new AudioSettings();

    private double volume = 1.0;

    public static AudioSettings getInstance() {
        return INSTANCE;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }
}
