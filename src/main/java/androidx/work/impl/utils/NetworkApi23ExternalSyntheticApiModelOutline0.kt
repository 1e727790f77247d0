/*
 * Groups static helpers that construct Android platform objects (a crypto pattern, media metrics
 * builders, a class loader) or set one window layout field. The methods share no state and need no
 * call order.
 */
package androidx.work.impl.utils

import android.media.MediaCodec
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.view.WindowManager
import dalvik.system.DelegateLastClassLoader

object NetworkApi23ExternalSyntheticApiModelOutline0 {
    /**
     * JvmStatic lets Java callers reach each helper as a static method without going through
     * INSTANCE.
     */
    @JvmStatic
    fun newCryptoPattern(blocksToEncrypt: Int, blocksToSkip: Int): MediaCodec.CryptoInfo.Pattern {
        // Counts pass through unchecked; for example 1 and 9 encrypts one block in every ten.
        return MediaCodec.CryptoInfo.Pattern(blocksToEncrypt, blocksToSkip)
    }

    @JvmStatic
    fun newNetworkEventBuilder(): NetworkEvent.Builder {
        // Each builder call returns a fresh, unbuilt builder; nothing is cached between calls.
        return NetworkEvent.Builder()
    }

    @JvmStatic
    fun newPlaybackErrorEventBuilder(): PlaybackErrorEvent.Builder {
        return PlaybackErrorEvent.Builder()
    }

    @JvmStatic
    fun newPlaybackMetricsBuilder(): PlaybackMetrics.Builder {
        return PlaybackMetrics.Builder()
    }

    @JvmStatic
    fun newPlaybackStateEventBuilder(): PlaybackStateEvent.Builder {
        return PlaybackStateEvent.Builder()
    }

    /**
     * Needs API 27; dexPath is searched before parent.
     */
    @JvmStatic
    fun newDelegateLastClassLoader(dexPath: String, parent: ClassLoader?): DelegateLastClassLoader {
        return DelegateLastClassLoader(dexPath, parent)
    }

    @JvmStatic
    fun noOp() {
    }

    @JvmStatic
    fun setLayoutInDisplayCutoutMode(layoutParams: WindowManager.LayoutParams, mode: Int) {
        // Mutates the caller's params in place.
        layoutParams.layoutInDisplayCutoutMode = mode
    }
}
