/*
 * Supplies the fallback bitmap for tracks without artwork, decoding it from the app's resources on
 * every call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elnonor.kangenbandmusikmp3.R;

public class ArtworkUtils {

    /**
     * The artwork shown when a track has none: the launcher icon.
     */
    public static Bitmap getDefaultArtwork(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
    }
}
