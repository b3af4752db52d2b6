/*
 * Adapts one target object to several callback interfaces. Each interface method casts target to
 * the type it needs, so a caller must pair a target with the method that will be triggered; a
 * wrong pairing fails with ClassCastException at the first cast. apply posts a gzip-compressed
 * JSON body and turns the HTTP outcome into a CctBackend.Response. call hides a gallery's bottom
 * layout, invoke delivers one of two player events chosen by kind, onDefaultDisplayChanged
 * recomputes vsync timing from the refresh rate, and subscribe emits a fixed list of camera filter
 * items.
 */
package transport.cct

import android.animation.Animator
import android.view.Display
import android.view.View
import com.google.android.datatransport.cct.internal.LogResponse
import com.google.android.datatransport.runtime.logging.Logging
import com.google.android.datatransport.runtime.retries.Function
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayerImpl
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.exoplayer2.util.Log
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper
import com.google.firebase.encoders.EncodingException
import com.telladex.android.zooo.R
import com.telladex.android.zooo.adapter.FilterAdapter
import com.telladex.android.zooo.model.CameraFilterItem
import com.telladex.android.zooo.ui.GalleryActivity
import com.telladex.base.animation.base.ZooAni
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * target has a different expected type in each overridden method, and kind is read only by invoke.
 */
class ForwardingCallback(
    val target: Any,
    val kind: Int
) : Function<Any, Any, Throwable>, ListenerSet.Event<Any>, VideoFrameReleaseHelper.DisplayHelper.Listener,
    ObservableOnSubscribe<Any>, ZooAni.AnimatorCallback {

    /**
     * Maps the outcome to a Response of status, redirect URL and wait in milliseconds; the wait is
     * parsed only from a 200 body and is 0 in every other case.
     */
    override fun apply(input: Any): Any {
        val backend = target as CctBackend
        val request = input as CctBackend.Request
        Logging.i("CctTransportBackend", "Making request to: %s", request.url)
        // openConnection only creates the connection object; the network is first used when the
        // output stream is opened in the try block below.
        val openConnection = request.url.openConnection() as HttpURLConnection
        // Connect timeout is fixed at 30 seconds, while the read timeout comes from the backend.
        openConnection.connectTimeout = 30000
        openConnection.readTimeout = backend.readTimeout
        openConnection.doOutput = true
        // Redirects are not followed here; a 301, 302 or 307 is returned with its Location for the
        // caller to handle.
        openConnection.instanceFollowRedirects = false
        openConnection.requestMethod = "POST"
        // The version in the User-Agent is fixed text and is not read from the build.
        openConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.5"))
        // This header matches the GZIPOutputStream the body is written through; Accept-Encoding
        // lets the server compress its reply, which is undone below.
        openConnection.setRequestProperty("Content-Encoding", "gzip")
        openConnection.setRequestProperty("Content-Type", "application/json")
        openConnection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey = request.apiKey
        // The API key header is sent only when the request carries a key.
        if (apiKey != null) {
            openConnection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // The nested use blocks close the gzip stream first, so its trailer is written before
            // the connection's output stream is closed.
            openConnection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipStream ->
                    backend.encoder.encode(
                        request.body,
                        BufferedWriter(OutputStreamWriter(gzipStream))
                    )
                }
            }
        } catch (e: ConnectException) {
            // A refused connection is reported as a 500 status instead of an exception.
            Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return CctBackend.Response(500, null, 0)
        } catch (e: UnknownHostException) {
            // An unknown host is treated the same way as a refused connection.
            Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return CctBackend.Response(500, null, 0)
        } catch (e: EncodingException) {
            // A body the encoder cannot serialize is reported as 400 without reading any response.
            Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return CctBackend.Response(400, null, 0)
        } catch (e: IOException) {
            Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return CctBackend.Response(400, null, 0)
        }
        // Reading responseCode waits for the status line, bounded by the read timeout; an
        // IOException here is outside the try and propagates out of apply.
        val responseCode = openConnection.responseCode
        Logging.i("CctTransportBackend", "Status Code: %d", responseCode)
        Logging.d("CctTransportBackend", "Content-Type: %s", openConnection.getHeaderField("Content-Type"))
        Logging.d("CctTransportBackend", "Content-Encoding: %s", openConnection.getHeaderField("Content-Encoding"))
        when (responseCode) {
            // Only these three redirect codes carry a Location back; a 303 or 308 falls to the
            // else branch with no URL.
            301, 302, 307 -> {
                return CctBackend.Response(
                    responseCode,
                    URL(openConnection.getHeaderField("Location")),
                    0
                )
            }
            // Only a 200 body is parsed, to read nextRequestWaitMillis, the wait the server asks
            // for before the next request.
            200 -> {
                return openConnection.inputStream.use { inputStream ->
                    val responseStream = if ("gzip" == openConnection.getHeaderField("Content-Encoding")) {
                        GZIPInputStream(inputStream)
                    } else {
                        inputStream
                    }
                    // The response stream is closed after parsing whether or not it was wrapped.
                    responseStream.use {
                        CctBackend.Response(
                            responseCode,
                            null,
                            LogResponse.fromJson(BufferedReader(
                                InputStreamReader(it)
                            )).nextRequestWaitMillis
                        )
                    }
                }
            }
            else -> {
                // Any other status, such as a server-side 400 or 500, returns just the code with
                // no redirect and a 0 wait.
                return CctBackend.Response(responseCode, null, 0)
            }
        }
    }

    /**
     * target must be a GalleryActivity; GONE also removes the bottom layout's space from the
     * screen, unlike INVISIBLE.
     */
    override fun call(animator: Animator) {
        val activity = target as GalleryActivity
        activity.binding.layoutBottom.visibility = View.GONE
    }

    // kind 1 forwards the player's media metadata; any other kind reports a released DRM session
    override fun invoke(listener: Any) {
        // For kind 1, target must be the ExoPlayerImpl and the listener a Player.EventListener;
        // for any other kind, target must be an AnalyticsListener.EventTime and the listener an
        // AnalyticsListener.
        when (kind) {
            1 -> (listener as Player.EventListener).onMediaMetadataChanged((target as ExoPlayerImpl).mediaMetadata)
            else -> (listener as AnalyticsListener).onDrmSessionReleased(target as AnalyticsListener.EventTime)
        }
    }

    /**
     * target must be the VideoFrameReleaseHelper whose vsync fields are overwritten on each call.
     */
    override fun onDefaultDisplayChanged(display: Display?) {
        val helper = target as VideoFrameReleaseHelper
        // A null display means no refresh rate can be read, which leads to the fallback below.
        if (display != null) {
            // One second in nanoseconds divided by the refresh rate: a 60 Hz display gives 1e9 /
            // 60, truncated by toLong to 16,666,666 ns, and an offset of 16,666,666 * 80 / 100 =
            // 13,333,332 ns in integer math.
            helper.vsyncDurationNs = (1.0E9 / display.refreshRate).toLong()
            // offset is 80% of the vsync duration
            helper.vsyncOffsetNs = helper.vsyncDurationNs * 80 / 100
            // Returning here skips the fallback, so both fields stay set from this display.
            return
        }
        Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate")
        // Both fields are set to C.TIME_UNSET instead of keeping values from an earlier display,
        // which marks the vsync timing as unknown.
        helper.vsyncDurationNs = C.TIME_UNSET
        helper.vsyncOffsetNs = C.TIME_UNSET
    }

    /**
     * Emits a single list and never calls onComplete, so a subscriber receives exactly one onNext
     * and the stream stays open; target must be a FilterAdapter.
     */
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        // There are 72 items, in the order shown, and B3 sits after B6, so positions do not follow
        // the names. The third argument is false for every item. Only I1 to I15 take their fourth
        // argument from the adapter's settings.filterLock, read separately for each item at
        // emission time, and all the others pass false.
        emitter.onNext(arrayListOf<CameraFilterItem>(
            CameraFilterItem(R.drawable.thumb_0, "ORIGIN", false, false),
            CameraFilterItem(R.drawable.thumb_a1, "A1", false, false),
            CameraFilterItem(R.drawable.thumb_a2, "A2", false, false),
            CameraFilterItem(R.drawable.thumb_a3, "A3", false, false),
            CameraFilterItem(R.drawable.thumb_a4, "A4", false, false),
            CameraFilterItem(R.drawable.thumb_a5, "A5", false, false),
            CameraFilterItem(R.drawable.thumb_a6, "A6", false, false),
            CameraFilterItem(R.drawable.thumb_a7, "A7", false, false),
            CameraFilterItem(R.drawable.thumb_a8, "A8", false, false),
            CameraFilterItem(R.drawable.thumb_a9, "A9", false, false),
            CameraFilterItem(R.drawable.thumb_a10, "A10", false, false),
            CameraFilterItem(R.drawable.thumb_i1, "I1", false, (target as FilterAdapter).settings.filterLock),
            CameraFilterItem(R.drawable.thumb_i2, "I2", false, (target as FilterAdapter).settings.filterLock),
            CameraFilterItem(R.drawable.thumb_i3, "I3", false, (target as FilterAdapter).settings.filterLock),
            CameraFilterItem(R.drawable.thumb_i4, "I4", false, (target as FilterAdapter).settings.filterLock),
            CameraFilterItem(R.drawable.thumb_i5, "I5", false, (target as FilterAdapter).settings.filterLock),
            CameraFilterItem(R.drawable.thumb_i6, "I6", false, (target as FilterAdapter).settings.filterLock),
            CameraFilterItem(R.drawable.thumb_i7, "I7", false, (target as FilterAdapter).settings.filterLock),
            CameraFilterItem(R.drawable.thumb_i8, "I8", false, (target as FilterAdapter).settings.filterLock),
            CameraFilterItem(R.drawable.thumb_i9, "I9", false, (target as FilterAdapter).settings.filterLock),
            CameraFilterItem(R.drawable.thumb_i10, "I10", false, (target as FilterAdapter).settings.filterLock),
            CameraFilterItem(R.drawable.thumb_b1, "B1", false, false),
            CameraFilterItem(R.drawable.thumb_b2, "B2", false, false),
            CameraFilterItem(R.drawable.thumb_b4, "B4", false, false),
            CameraFilterItem(R.drawable.thumb_b5, "B5", false, false),
            CameraFilterItem(R.drawable.thumb_b6, "B6", false, false),
            CameraFilterItem(R.drawable.thumb_b3, "B3", false, false),
            CameraFilterItem(R.drawable.thumb_b7, "B7", false, false),
            CameraFilterItem(R.drawable.thumb_b8, "B8", false, false),
            CameraFilterItem(R.drawable.thumb_b9, "B9", false, false),
            CameraFilterItem(R.drawable.thumb_b10, "B10", false, false),
            CameraFilterItem(R.drawable.thumb_i11, "I11", false, (target as FilterAdapter).settings.filterLock),
            CameraFilterItem(R.drawable.thumb_i12, "I12", false, (target as FilterAdapter).settings.filterLock),
            CameraFilterItem(R.drawable.thumb_i13, "I13", false, (target as FilterAdapter).settings.filterLock),
            CameraFilterItem(R.drawable.thumb_i14, "I14", false, (target as FilterAdapter).settings.filterLock),
            CameraFilterItem(R.drawable.thumb_i15, "I15", false, (target as FilterAdapter).settings.filterLock),
            CameraFilterItem(R.drawable.thumb_c1, "C1", false, false),
            CameraFilterItem(R.drawable.thumb_c2, "C2", false, false),
            CameraFilterItem(R.drawable.thumb_c3, "C3", false, false),
            CameraFilterItem(R.drawable.thumb_c4, "C4", false, false),
            CameraFilterItem(R.drawable.thumb_c5, "C5", false, false),
            CameraFilterItem(R.drawable.thumb_c6, "C6", false, false),
            CameraFilterItem(R.drawable.thumb_c7, "C7", false, false),
            CameraFilterItem(R.drawable.thumb_c8, "C8", false, false),
            CameraFilterItem(R.drawable.thumb_c9, "C9", false, false),
            CameraFilterItem(R.drawable.thumb_c10, "C10", false, false),
            CameraFilterItem(R.drawable.thumb_d1, "D1", false, false),
            CameraFilterItem(R.drawable.thumb_d2, "D2", false, false),
            CameraFilterItem(R.drawable.thumb_d3, "D3", false, false),
            CameraFilterItem(R.drawable.thumb_d4, "D4", false, false),
            CameraFilterItem(R.drawable.thumb_d5, "D5", false, false),
            CameraFilterItem(R.drawable.thumb_d6, "D6", false, false),
            CameraFilterItem(R.drawable.thumb_d7, "D7", false, false),
            CameraFilterItem(R.drawable.thumb_d8, "D8", false, false),
            CameraFilterItem(R.drawable.thumb_d9, "D9", false, false),
            CameraFilterItem(R.drawable.thumb_d10, "D10", false, false),
            CameraFilterItem(R.drawable.thumb_e1, "E1", false, false),
            CameraFilterItem(R.drawable.thumb_e2, "E2", false, false),
            CameraFilterItem(R.drawable.thumb_e3, "E3", false, false),
            CameraFilterItem(R.drawable.thumb_e4, "E4", false, false),
            CameraFilterItem(R.drawable.thumb_e5, "E5", false, false),
            CameraFilterItem(R.drawable.thumb_e6, "E6", false, false),
            CameraFilterItem(R.drawable.thumb_e7, "E7", false, false),
            CameraFilterItem(R.drawable.thumb_e8, "E8", false, false),
            CameraFilterItem(R.drawable.thumb_e9, "E9", false, false),
            CameraFilterItem(R.drawable.thumb_e10, "E10", false, false),
            CameraFilterItem(R.drawable.thumb_f1, "F1", false, false),
            CameraFilterItem(R.drawable.thumb_f2, "F2", false, false),
            CameraFilterItem(R.drawable.thumb_f3, "F3", false, false),
            CameraFilterItem(R.drawable.thumb_f4, "F4", false, false),
            CameraFilterItem(R.drawable.thumb_f5, "F5", false, false),
            CameraFilterItem(R.drawable.thumb_f6, "F6", false, false)))
    }
}
