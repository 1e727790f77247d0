/*
 * Calls each static helper of NetworkApi23ExternalSyntheticApiModelOutline0 once under
 * Robolectric. It checks that the helper builds or changes the platform object with the values
 * passed in. The media-metrics builders are checked by setting one field and reading it back from
 * the built object. The class-loader helper is checked by its parent, and the cutout helper by the
 * field it writes on the layout params. noOp only has to return without throwing.
 */
package androidx.work.impl.utils;

import static androidx.work.impl.utils.NetworkApi23ExternalSyntheticApiModelOutline0.newCryptoPattern;
import static androidx.work.impl.utils.NetworkApi23ExternalSyntheticApiModelOutline0.newDelegateLastClassLoader;
import static androidx.work.impl.utils.NetworkApi23ExternalSyntheticApiModelOutline0.newNetworkEventBuilder;
import static androidx.work.impl.utils.NetworkApi23ExternalSyntheticApiModelOutline0.newPlaybackErrorEventBuilder;
import static androidx.work.impl.utils.NetworkApi23ExternalSyntheticApiModelOutline0.newPlaybackMetricsBuilder;
import static androidx.work.impl.utils.NetworkApi23ExternalSyntheticApiModelOutline0.newPlaybackStateEventBuilder;
import static androidx.work.impl.utils.NetworkApi23ExternalSyntheticApiModelOutline0.noOp;
import static androidx.work.impl.utils.NetworkApi23ExternalSyntheticApiModelOutline0.setLayoutInDisplayCutoutMode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.media.MediaCodec;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dalvik.system.DelegateLastClassLoader;

import java.io.IOException;

/** Each public call under SDK 35. */
@RunWith(RobolectricTestRunner.class)
public class NetworkApi23ExternalSyntheticApiModelOutline0Test {

    @Test
    public void eachCallBuildsItsPlatformObject() {
        // The values 1 and 9 differ, so the asserts also show that the encrypt and skip counts are
        // not swapped.
        MediaCodec.CryptoInfo.Pattern patron = newCryptoPattern(1, 9);
        assertEquals(1, patron.getEncryptBlocks());
        assertEquals(9, patron.getSkipBlocks());

        // Each builder gets one distinctive value, which must come back unchanged from the built
        // event.
        NetworkEvent red = newNetworkEventBuilder().setNetworkType(NetworkEvent.NETWORK_TYPE_WIFI).build();
        assertEquals(NetworkEvent.NETWORK_TYPE_WIFI, red.getNetworkType());
        PlaybackErrorEvent error = newPlaybackErrorEventBuilder()
                .setException(new IOException())
                .setErrorCode(PlaybackErrorEvent.ERROR_IO_NETWORK_UNAVAILABLE).build();
        assertEquals(PlaybackErrorEvent.ERROR_IO_NETWORK_UNAVAILABLE, error.getErrorCode());
        PlaybackMetrics metricas = newPlaybackMetricsBuilder().setMediaDurationMillis(3200).build();
        assertEquals(3200, metricas.getMediaDurationMillis());
        PlaybackStateEvent estado = newPlaybackStateEventBuilder()
                .setState(PlaybackStateEvent.STATE_PLAYING).build();
        assertEquals(PlaybackStateEvent.STATE_PLAYING, estado.getState());

        ClassLoader padre = getClass().getClassLoader();
        // An empty dex path is enough here, because the check is only that the given parent
        // becomes the loader's parent.
        DelegateLastClassLoader cargador = newDelegateLastClassLoader("", padre);
        assertSame(padre, cargador.getParent());

        // A fresh LayoutParams starts in the default cutout mode, so reading SHORT_EDGES
        // afterwards shows that the helper wrote the field.
        WindowManager.LayoutParams parametros = new WindowManager.LayoutParams();
        setLayoutInDisplayCutoutMode(parametros,
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                parametros.layoutInDisplayCutoutMode);
        // Nothing comes back to check; the test passes as long as this call does not throw.
        noOp();
    }
}
