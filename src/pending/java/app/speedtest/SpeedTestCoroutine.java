/*
 * Runs one of five speed-test jobs chosen by kind: reading or deleting the saved history list, or
 * measuring download, latency and upload against a remote HTTP endpoint with the view model's
 * httpClient. invoke builds a fresh instance with the same host and kind through create and runs
 * invokeSuspend on it at once, so each branch computes its value within that call. The download
 * and upload branches publish progress by replacing the view model's mutableState value with a
 * SpeedUi copy. Any throwable leaves through rethrowUnchecked without being wrapped.
 */
package app.speedtest;

import app.vpn.coroutines.e1_2;
import app.ui.components.VpnScreens;
import kotlinx.serialization.KSerializer;
import x7.b0_2;
import y6.z_2;
import app.ui4.t_2;
import c7.c_2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import p8.e0_2;
import p8.f0_2;
import p8.g0_2;
import p8.i0_2;
import p8.m0_2;
import p8.u_2;

public final class SpeedTestCoroutine extends e7.j_2 implements l7.e_2 {
    // 0: load history, 1: clear history, 2: download test, 3: ping test, 4: upload test
    public final int kind;
    public final SpeedTestViewModel host;

    public SpeedTestCoroutine(SpeedTestViewModel viewModel, c_2 completion, int kind) {
        super(2, completion);
        this.kind = kind;
        this.host = viewModel;
    }

    @Override
    public final c_2 create(Object value, c_2 completion) {
        // The value argument is ignored. Any kind above 3 falls into the default branch and
        // becomes kind 4, the upload test.
        switch (this.kind) {
            case 0:
                return new SpeedTestCoroutine(this.host, completion, 0);
            case 1:
                return new SpeedTestCoroutine(this.host, completion, 1);
            case 2:
                return new SpeedTestCoroutine(this.host, completion, 2);
            case 3:
                return new SpeedTestCoroutine(this.host, completion, 3);
            default:
                return new SpeedTestCoroutine(this.host, completion, 4);
        }
    }

    @Override
    public final Object invoke(Object scopeObject, Object completionObject) {
        b0_2 coroutineScope = (b0_2) scopeObject;
        c_2 completion = (c_2) completionObject;
        switch (this.kind) {
            case 0:
                return ((SpeedTestCoroutine) create(coroutineScope, completion)).invokeSuspend(z_2.a);
            case 1:
                ((SpeedTestCoroutine) create(coroutineScope, completion)).invokeSuspend(z_2.a);
                return z_2.a;
            case 2:
                return ((SpeedTestCoroutine) create(coroutineScope, completion)).invokeSuspend(z_2.a);
            case 3:
                return ((SpeedTestCoroutine) create(coroutineScope, completion)).invokeSuspend(z_2.a);
            default:
                return ((SpeedTestCoroutine) create(coroutineScope, completion)).invokeSuspend(z_2.a);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            switch (this.kind) {
                case 0: {
                    VpnScreens.throwIfFailure(result);
                    try {
                        // The history is decoded only when the file exists. The list serializer
                        // wraps the SpeedResult element serializer, and the file text is decoded
                        // through clientProvider.a.
                        if (SpeedTestViewModel.historyFile(this.host).exists()) {
                            KSerializer listSerializer = x8.d_2.c(SpeedResult.Companion.serializer());
                            String historyJson = j1.c_2.W(SpeedTestViewModel.historyFile(this.host));
                            return (List) this.host.clientProvider.a(listSerializer, historyJson);
                        }
                    } catch (Exception ignored) {
                    }
                    // This is reached when the file is missing or when reading or decoding throws.
                    // The exception is swallowed, so a corrupt file gives t_2.d instead of a
                    // failure.
                    return t_2.d;
                }
                case 1: {
                    VpnScreens.throwIfFailure(result);
                    // The boolean from delete is ignored, so clearing history when no file exists
                    // is not an error.
                    SpeedTestViewModel.historyFile(this.host).delete();
                    return z_2.a;
                }
                case 2: {
                    VpnScreens.throwIfFailure(result);
                    // The clock starts before the request is built and sent, so connection setup
                    // counts toward the measured time, not just the body transfer.
                    long startNanos = System.nanoTime();
                    p8.z_2 client = this.host.httpClient;
                    p8.b0_2 requestBuilder = new p8.b0_2();
                    requestBuilder.e("https://speed.cloudflare.com/__down?bytes=25000000");
                    final i0_2 response = client.a(requestBuilder.a()).d();
                    long received;
                    long endNanos;
                    try {
                        m0_2 body = response.j;
                        // A missing body throws here, and the exception propagates out of
                        // invokeSuspend.
                        if (body == null) {
                            throw new IllegalStateException("Empty response");
                        }
                        // Each read fills at most 32768 bytes, and the progress value is
                        // recomputed after every read.
                        byte[] buffer = new byte[32768];
                        final InputStream stream = body.byteStream();
                        received = 0L;
                        try {
                            while (true) {
                                int read = stream.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                received += (long) read;
                                // Progress of the download, capped at 1
                                float progress = (float) received / 25000000L;
                                // For example, after 12,500,000 bytes progress is 0.5. If the
                                // server sends more than the requested 25,000,000 bytes, the value
                                // stays at 1.
                                float cappedProgress = progress > 1.0F ? 1.0F : progress;
                                e1_2 state = this.host.mutableState;
                                Object value;
                                // The loop rereads the current value on every try and builds its
                                // copy from that value, repeating until state.i returns true.
                                while (!state.i(value = state.getValue(),
                                        SpeedUi.copy$default((SpeedUi) value, null, null, null, null, cappedProgress, null, null, 111))) {
                                }
                            }
                        } catch (Throwable th) {
                            // On failure, the stream and the throwable are passed to a.a_2.Q, and
                            // the original throwable keeps propagating.
                            try {
                                throw th;
                            } finally {
                                a.a_2.Q(stream, th);
                            }
                        }
                        stream.close();
                        // The stream is closed before the end time is taken, so closing it counts
                        // toward the measured time.
                        endNanos = System.nanoTime();
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            a.a_2.Q(response, th);
                        }
                    }
                    response.close();
                    // Bits divided by seconds, scaled to megabits per second. For example,
                    // 25,000,000 bytes in 2 s gives 200,000,000 / 2 / 1,000,000 = 100.
                    return new Double(received * 8 / ((endNanos - startNanos) / 1E09) / 1000000);
                }
                case 3: {
                    VpnScreens.throwIfFailure(result);
                    r7.b_2 attempts = new r7.d_2(1, 3, 1);
                    ArrayList latencies = new ArrayList<>();
                    r7.c_2 iterator = attempts.iterator();
                    while (iterator.f) {
                        // nextInt is called only to advance the iterator; the index itself is
                        // never used.
                        iterator.nextInt();
                        Long latency = null;
                        try {
                            // Each attempt times a full request for zero bytes, including its
                            // close, and truncates to whole milliseconds. For example, 45,900,000
                            // ns becomes 45.
                            long pingStart = System.nanoTime();
                            p8.z_2 client = this.host.httpClient;
                            p8.b0_2 requestBuilder = new p8.b0_2();
                            requestBuilder.e("https://speed.cloudflare.com/__down?bytes=0");
                            client.a(requestBuilder.a()).d().close();
                            latency = (System.nanoTime() - pingStart) / 1000000;
                        } catch (Exception ignored) {
                        }
                        // A failed attempt leaves latency null and is skipped. If every attempt
                        // fails, an empty list is passed on.
                        if (latency != null) {
                            latencies.add(latency);
                        }
                    }
                    return (Long) z6.l_2.I(latencies);
                }
                default: {
                    VpnScreens.throwIfFailure(result);
                    f0_2 requestBodyCompanion = g0_2.Companion;
                    // The payload is 10,000,000 zero bytes sent with the application/octet-stream
                    // media type.
                    byte[] payload = new byte[10000000];
                    Pattern mediaTypePattern = u_2.d;
                    e0_2 uploadBody = f0_2.c(requestBodyCompanion, payload, x8.d_2.J("application/octet-stream"), 0, 6);
                    // The clock starts after the body is built, so allocating the payload is not
                    // timed; the whole request and response are.
                    long uploadStart = System.nanoTime();
                    p8.z_2 client = this.host.httpClient;
                    p8.b0_2 requestBuilder = new p8.b0_2();
                    requestBuilder.e("https://speed.cloudflare.com/__up");
                    requestBuilder.c("POST", uploadBody);
                    client.a(requestBuilder.a()).d().close();
                    double elapsedSeconds = (System.nanoTime() - uploadStart) / 1E09;
                    // The upload reports no intermediate progress. Progress jumps straight to 1
                    // once the response is closed.
                    e1_2 state = this.host.mutableState;
                    Object value;
                    while (!state.i(value = state.getValue(),
                            SpeedUi.copy$default((SpeedUi) value, null, null, null, null, 1.0F, null, null, 111))) {
                    }
                    // 80,000,000 is the payload's 10,000,000 bytes times 8 bits. For example, an
                    // upload taking 4 s gives 80,000,000 / 4 / 1,000,000 = 20.
                    return new Double(80000000 / elapsedSeconds / 1000000);
                }
            }
        } catch (Throwable th) {
            // Checked and unchecked throwables alike leave unchanged.
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw rethrowUnchecked(th); the
        // method never returns.
        throw (T) thrown;
    }
}
