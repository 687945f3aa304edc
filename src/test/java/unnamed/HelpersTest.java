/*
 * Tests small app helpers: track list utilities, time and percent maths, network and folder
 * checks, dialogs and toasts, the loading view, ad metadata forwarding and the licence check.
 * Views and system services come from Robolectric, and the ads adapter is a subclass of the stub
 * whose fields the forwarder reads.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14, 15, 19 and 20: ads metadata, the licence, media helpers, messages and loading. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Track track(Integer id) {
        // Builds a track with only an id, which may be null.
        Track track = new Track();
        track.setId(id);
        return track;
    }

    @Test
    public void mediaUtilsListsAndMatchesTracks() {
        Track a = track(1);
        Track b = track(null);
        ArrayList<Track> tracks = new ArrayList<>(Arrays.asList(a, null, b));
        // removeNulls returns a new list without the nulls and leaves the input at three entries.
        assertEquals(Arrays.asList(a, b), MediaUtils.removeNulls(tracks));
        assertEquals(3, tracks.size());
        tracks = MediaUtils.removeNulls(tracks);
        // A null id matches the track with a null id; an id found nowhere, such as 9, still gives
        // 0 rather than -1.
        assertEquals(1, MediaUtils.indexOfTrack(tracks, track(null)));
        assertEquals(0, MediaUtils.indexOfTrack(tracks, track(1)));
        assertEquals(0, MediaUtils.indexOfTrack(tracks, track(9)));
    }

    @Test
    public void mediaUtilsComputesPercentsMillisAndDurations() {
        // The expected values fit durations cut to whole seconds: 90 of 180 s is 50; 500 ms and
        // 999 ms are both 0 s, giving 0 and Integer.MAX_VALUE; 50 % of 180 s gives 90000 ms.
        assertEquals(50, MediaUtils.percentOf(90500, 180900));
        assertEquals(0, MediaUtils.percentOf(500, 999));
        assertEquals(Integer.MAX_VALUE, MediaUtils.percentOf(5000, 999));
        assertEquals(90000, MediaUtils.percentToMillis(50, 180900));
        // 3,725,000 ms is 1 h 2 min 5 s; under an hour the hours field is left out, so 65,000 ms
        // gives "01:05".
        assertEquals("01:02:05", MediaUtils.formatDuration(3725000));
        assertEquals("01:05", MediaUtils.formatDuration(65000));
    }

    @Test
    public void mediaUtilsChecksTheNetworkAndMakesTheDownloadFolder() {
        // Robolectric starts with a connected network; marking every network disconnected turns
        // the check false.
        assertTrue(MediaUtils.isNetworkConnected(context));
        for (NetworkInfo network : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(MediaUtils.isNetworkConnected(context));

        // createDirectory is true when it makes the folder under external storage and again when
        // it already exists, but false when the parent folder is missing.
        assertTrue(MediaUtils.createDirectory("Songs"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Songs").isDirectory());
        assertTrue(MediaUtils.createDirectory("Songs"));
        assertFalse(MediaUtils.createDirectory("Missing/Songs"));
    }

    @Test
    public void messagesShowADialogAndAToast() {
        // The first text becomes the dialog's title and the second the positive button's label.
        MessageUtils.showDialog(context, "Saved", "OK");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Saved", shadowOf(dialog).getTitle().toString());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        MessageUtils.showToast(context, "Done");
        // The main looper is drained first, so a toast that was posted rather than shown at once
        // is still seen.
        ShadowLooper.idleMainLooper();
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingViewSwitchesBetweenIndicatorAndMessage() {
        RelativeLayout container = new RelativeLayout(context);
        AVLoadingIndicatorView indicator = new AVLoadingIndicatorView(context);
        TextView message = new TextView(context);
        LoadingView loading = new LoadingView(context, container, indicator, message);

        // A message hides the indicator; show reveals the container and indicator and hides the
        // message; a null message keeps the old text; hide hides all three.
        loading.showMessage("Nothing found");
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Nothing found", message.getText().toString());
        assertEquals(View.GONE, indicator.getVisibility());
        loading.show();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(View.GONE, message.getVisibility());
        loading.showMessage(null);
        assertEquals("Nothing found", message.getText().toString());
        loading.hide();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.GONE, indicator.getVisibility());
        assertEquals(View.GONE, message.getVisibility());
    }

    /** An adapter as the ads SDK fills it. */
    static class Adapter extends AbstractAdViewAdapter {
        /**
         * Holds what the mediation listener was handed, so tests can check it.
         */
        Bundle received;

        Adapter(Bundle metadata, boolean listening) {
            // A null bundle leaves no rewarded ad, and listening false leaves no listener, the two
            // cases the forwarder must skip.
            rewardedAd = metadata == null ? null : () -> metadata;
            mediationListener = listening ? bundle -> received = bundle : null;
        }
    }

    @Test
    public void adMetadataIsForwardedOnlyWhenTheAdAndTheListenerExist() {
        Bundle metadata = new Bundle();
        Adapter adapter = new Adapter(metadata, true);
        new AdMetadataForwarder(adapter).onAdMetadataChanged();
        // The very same Bundle instance reaches the listener.
        assertSame(metadata, adapter.received);

        Adapter noAd = new Adapter(null, true);
        new AdMetadataForwarder(noAd).onAdMetadataChanged();
        assertNull(noAd.received);
        // With no listener the call only has to return without throwing.
        new AdMetadataForwarder(new Adapter(metadata, false)).onAdMetadataChanged();
    }

    @Test
    public void theLicenceRefusesThisBuild() {
        // The licence check rejects the package the test build runs under.
        assertFalse(new LicenseChecker(context).isValidPackage());
    }
}
