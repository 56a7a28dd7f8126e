/*
 * Image helpers for Picasso loads: a transformation that shrinks a bitmap to fit the device
 * screen, and a load callback that builds a colour palette from the bitmap Picasso put into an
 * ImageView.
 */
package a2z.Mobile.BaseMultiEvent.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;

public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Scales images larger than the screen down to fit it, keeping their proportions.
     */
    public static Transformation getTransformation() {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                // The smaller ratio fits both sides; e.g. a 2160x1440 image on a 1080x1920 screen
                // gives min(0.5, 1.33) = 0.5 and a 1080x720 result.
                float scale = Math.min((float) metrics.widthPixels / source.getWidth(),
                        (float) metrics.heightPixels / source.getHeight());
                // An image that already fits is returned untouched, and so it must not be
                // recycled.
                if (scale >= 1f) {
                    return source;
                }
                // The floor of 1 keeps a very thin image from scaling to a zero side, which
                // createScaledBitmap rejects.
                Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                        Math.max(1, Math.round(source.getHeight() * scale)), true);
                // createScaledBitmap may hand back the source itself, and that one must stay
                // alive.
                if (scaled != source) {
                    source.recycle();
                }
                return scaled;
            }

            @Override
            public String key() {
                return "fitScreen";
            }
        };
    }

    /**
     * Once Picasso has put a bitmap into the view, hands the palette of its colours to onGenerated.
     */
    public abstract static class PaletteCallback implements Callback {
        private final ImageView imageView;

        public PaletteCallback(ImageView imageView) {
            this.imageView = imageView;
        }

        public abstract void onGenerated(Palette palette);

        @Override
        public void onSuccess() {
            Drawable drawable = imageView.getDrawable();
            // Only a bitmap drawable has pixels to read, so any other drawable in the view gives
            // no onGenerated call.
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                // generate runs synchronously on the calling thread.
                onGenerated(Palette.from(((BitmapDrawable) drawable).getBitmap()).generate());
            }
        }

        @Override
        public void onError() {
        }
    }
}
