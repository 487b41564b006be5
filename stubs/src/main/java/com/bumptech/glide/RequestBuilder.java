/*
 * Stand-in for Glide's RequestBuilder (com.bumptech.glide), which the Maven registry does not
 * serve. It really loads: the model (a Bitmap, a file path, a file:// / content:// /
 * android.resource:// URI or an http(s) URL) is decoded to a Bitmap on a background thread, and
 * either handed to a target on the main thread (into) or returned through a Future (submit).
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.CustomTarget;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.ExecutionException;

/**
 * A request for one model, decoded into TranscodeType (only Bitmap is supported).
 */
public class RequestBuilder<TranscodeType> {

    private static final int TIMEOUT_MS = 15000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "glide-stand-in-loader");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private final Class<TranscodeType> transcodeClass;
    private Object model;
    private boolean centerInside;

    RequestBuilder(Context context, Class<TranscodeType> transcodeClass) {
        this.context = context;
        this.transcodeClass = transcodeClass;
    }

    public RequestBuilder<TranscodeType> load(Bitmap bitmap) {
        this.model = bitmap;
        return this;
    }

    public RequestBuilder<TranscodeType> load(String string) {
        this.model = string;
        return this;
    }

    /**
     * Scales the image down, keeping its ratio, so it fits inside the target size. With the
     * original size as target (the default) the image is left as it is.
     */
    public RequestBuilder<TranscodeType> centerInside() {
        this.centerInside = true;
        return this;
    }

    /**
     * Starts the load in the background; get() on the result waits for the image and throws an
     * ExecutionException when it cannot be loaded.
     */
    public FutureTarget<TranscodeType> submit() {
        final Object requestModel = model;
        Future<TranscodeType> future = EXECUTOR.submit(new Callable<TranscodeType>() {
            @Override
            public TranscodeType call() throws Exception {
                return decode(requestModel, CustomTarget.SIZE_ORIGINAL, CustomTarget.SIZE_ORIGINAL);
            }
        });
        return new LoadFuture<>(future);
    }

    /**
     * Starts the load in the background and hands the image to the target on the main thread, or
     * calls its onLoadFailed when the image cannot be loaded.
     */
    public <Y extends CustomTarget<TranscodeType>> Y into(final Y target) {
        final Object requestModel = model;
        final int width = target.getWidth();
        final int height = target.getHeight();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> target.onLoadStarted(null));
        EXECUTOR.execute(() -> {
            try {
                final TranscodeType resource = decode(requestModel, width, height);
                mainHandler.post(() -> target.onResourceReady(resource, null));
            } catch (Exception e) {
                mainHandler.post(() -> target.onLoadFailed(null));
            }
        });
        return target;
    }

    private TranscodeType decode(Object requestModel, int width, int height) throws IOException {
        Bitmap bitmap;
        if (requestModel instanceof Bitmap) {
            bitmap = (Bitmap) requestModel;
        } else if (requestModel instanceof String && !((String) requestModel).isEmpty()) {
            bitmap = decodeString((String) requestModel);
        } else {
            throw new IOException("Nothing to load from model " + requestModel);
        }
        if (bitmap == null) {
            throw new IOException("Could not decode an image from " + requestModel);
        }
        if (centerInside && width > 0 && height > 0) {
            bitmap = fitInside(bitmap, width, height);
        }
        return transcodeClass.cast(bitmap);
    }

    private Bitmap decodeString(String source) throws IOException {
        Uri uri = Uri.parse(source);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return BitmapFactory.decodeFile(source);
        }
        switch (scheme) {
            case "http":
            case "https":
                return decodeUrl(source);
            case "file":
                return BitmapFactory.decodeFile(uri.getPath());
            case "content":
            case "android.resource": {
                InputStream stream = context.getContentResolver().openInputStream(uri);
                if (stream == null) {
                    throw new FileNotFoundException(source);
                }
                try {
                    return BitmapFactory.decodeStream(stream);
                } finally {
                    stream.close();
                }
            }
            default:
                return BitmapFactory.decodeFile(source);
        }
    }

    private static Bitmap decodeUrl(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setInstanceFollowRedirects(true);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream stream = new BufferedInputStream(connection.getInputStream())) {
                return BitmapFactory.decodeStream(stream);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static Bitmap fitInside(Bitmap bitmap, int width, int height) {
        float scale = Math.min(1f, Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight()));
        if (scale >= 1f) {
            return bitmap;
        }
        int scaledWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int scaledHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }

    /**
     * The Future of a submitted load.
     */
    private static final class LoadFuture<R> implements FutureTarget<R> {
        private final Future<R> future;

        LoadFuture(Future<R> future) {
            this.future = future;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return future.cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean isCancelled() {
            return future.isCancelled();
        }

        @Override
        public boolean isDone() {
            return future.isDone();
        }

        @Override
        public R get() throws InterruptedException, ExecutionException {
            return future.get();
        }

        @Override
        public R get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return future.get(timeout, unit);
        }
    }
}
