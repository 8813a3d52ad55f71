/*
 * Runs image uploads off the main thread: put queues an UploadTask on a fixed pool, and the task
 * compresses the file through PictureUtils, reports its bounds, then calls Uploader.upload with
 * the policy and signature. Every listener callback is posted to the main looper, so callers
 * receive onBounds and then onComplete or onError on the main thread, in that order.
 */
package com.lanvavia.movienext.net.upyun;

import android.os.Handler;
import android.os.Looper;

import com.lanvavia.movienext.util.L;
import com.lanvavia.movienext.util.PictureUtils;

import java.io.ByteArrayInputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadManager {

    private static final String logTag = UploadManager.class.getSimpleName();

    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever pool thread posts
     * them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Three threads: at most three uploads run at once, and further tasks wait in the queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);

    private void runOnMain(Runnable task) {
        mainHandler.post(task);
    }

    /**
     * Convenience form that always compresses.
     */
    public void put(String policy, String signature, String bucket, String path, UploadListener listener) {
        put(policy, signature, bucket, path, true, listener);
    }

    public void put(String policy, String signature, String bucket, String path, boolean compress, UploadListener listener) {
        executor.submit(new UploadTask(this, policy, signature, bucket, path, compress, listener));
    }

    private static class UploadTask implements Runnable {

        private PictureUtils pictureUtils;

        private UploadManager manager;

        private boolean compress;

        private UploadListener listener;

        private String filePath;

        private String bucket;

        private String policy;

        private String signature;

        public UploadTask(UploadManager manager, String policy, String signature, String bucket,
                String filePath, UploadListener listener) {
            this(manager, policy, signature, bucket, filePath, true, listener);
        }

        public UploadTask(UploadManager manager, String policy, String signature, String bucket,
                String filePath, boolean compress, UploadListener listener) {
            this.manager = manager;
            this.compress = compress;
            this.policy = policy;
            this.signature = signature;
            this.bucket = bucket;
            this.filePath = filePath;
            this.listener = listener;

            // Each task has its own PictureUtils, and the width and height read after
            // compressImage come from that same instance.
            pictureUtils = new PictureUtils();
        }

        @Override
        public void run() {
            byte[] data = pictureUtils.compressImage(filePath, compress);
            final int width = pictureUtils.getImageWitdh();
            final int height = pictureUtils.getImageHeight();

            // Posted before the upload starts, so the main thread sees the bounds ahead of the
            // result.
            manager.runOnMain(new Runnable() {

                @Override
                public void run() {
                    listener.onBounds(width, height);
                }

            });

            // No bytes (no image at the path) reach the uploader as no stream, which it refuses.
            ByteArrayInputStream in = data != null ? new ByteArrayInputStream(data) : null;

            try {
                // Every upload sends the same fixed file name; UpYunException is the only failure
                // relayed to the listener.
                final ResponseInfo result = Uploader.upload(policy, signature, bucket, "filename", in);
                manager.runOnMain(new Runnable() {

                    @Override
                    public void run() {
                        listener.onComplete(result);
                    }

                });
            } catch (final UpYunException e) {
                // Logged on the pool thread before the error is handed to the main thread.
                L.w(logTag, e.toString());

                manager.runOnMain(new Runnable() {

                    @Override
                    public void run() {
                        listener.onError(e);
                    }

                });
            }
        }

    }

}
