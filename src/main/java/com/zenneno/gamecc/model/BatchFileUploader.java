/*
 * Uploads local image files in two steps. First it asks ServerApi for an upload address, passing
 * the active account's album id and the file's size, MD5 and suffix. Then it PUTs the raw bytes to
 * that address with OkHttp. Progress and completion go to one delegate, and results from OkHttp's
 * threads are posted to the main looper of the delegate's Context. Three shared atomic counters
 * record started, succeeded and failed transfers so allFinish can tell when every started PUT has
 * ended. batchUpload removes duplicate URIs and gives each file a unique id before calling
 * singleUpload.
 */
package com.zenneno.gamecc.model;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.util.StrUtils;

import io.swagger.client.model.ImageUploadAddr;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import rx.Observer;

public class BatchFileUploader {

    static private final String TAG = "BatchFileUploader";
    /**
     * Static, so ids stay unique across every uploader instance in the process.
     */
    static private final AtomicLong idGenerator = new AtomicLong(0);

    /**
     * Filled in stages: batchUpload sets id, localUri and the default contentType, singleUpload
     * sets fileSize and may refine contentType, and the server reply sets remoteInfo.
     */
    public static class FileUploadInfo {
        public String id;
        public Uri localUri;
        public String contentType;
        public ImageUploadAddr remoteInfo;
        public Long fileSize;
    }

    /**
     * getContext supplies the main looper for callbacks from network threads. When it returns
     * null, those asynchronous callbacks are skipped entirely.
     */
    public interface BatchFileUploaderDelegate {
        void uploadProgress(FileUploadInfo info, Double percent);

        void uploadFinish(FileUploadInfo info, boolean success);

        Context getContext();
    }

    private OkHttpClient client = new OkHttpClient();
    private BatchFileUploaderDelegate delegate;
    private ServerApi serverApi;
    private AccountDataManager accountDataManager;

    @Inject
    public BatchFileUploader(ServerApi serverApi, AccountDataManager accountDataManager){
        this.serverApi = serverApi;
        this.accountDataManager = accountDataManager;
    }

    /**
     * Counts the file as started before enqueueing, so allFinish stays false until this file's
     * callback increments success or failure. Only files that reach this point are counted.
     */
    private void uploadFileExecute(final FileUploadInfo fileInfo) {
        totalFile.incrementAndGet();
        try {
            String url = fileInfo.remoteInfo.getImageUploadUrl();
            RequestBodyWithUploadProgress requestBody = new RequestBodyWithUploadProgress(fileInfo);
            Request request = new Request.Builder().url(url).method("PUT", requestBody).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Transport failure. OkHttp calls this on its own thread, so the delegate call
                    // is posted to the main looper.
                    failedFile.incrementAndGet();
                    if (delegate != null && delegate.getContext() != null) {
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                delegate.uploadFinish(fileInfo, false);
                            }
                        };
                        new Handler(delegate.getContext().getMainLooper()).post(r);
                    }
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only a success status counts as uploaded.
                    final boolean success = response.isSuccessful();
                    // The body is not needed; closing the response releases its connection.
                    response.close();
                    (success ? successFile : failedFile).incrementAndGet();
                    if (delegate != null && delegate.getContext() != null) {
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                delegate.uploadFinish(fileInfo, success);
                            }
                        };
                        new Handler(delegate.getContext().getMainLooper()).post(r);
                    }
                }
            });
        } catch (Exception e) {
            if (delegate != null) {
                delegate.uploadFinish(fileInfo, false);
            }
        }
    }

    private final AtomicInteger totalFile = new AtomicInteger();
    private final AtomicInteger successFile = new AtomicInteger();
    private final AtomicInteger failedFile = new AtomicInteger();

    /**
     * Also true before any upload has started (0 >= 0). Example: 3 started, 2 succeeded, 1 failed
     * gives 3 >= 3, so true.
     */
    public Boolean allFinish() {
        return successFile.get() + failedFile.get() >= totalFile.get();
    }

    /**
     * Duplicate URIs in the array are skipped: [a, b, a] starts two uploads. Each upload gets the
     * id "idGenerator" plus the next counter value, for example "idGenerator7". Every file starts
     * as image/png until singleUpload checks its suffix.
     */
    public void batchUpload(Uri[] uris) {
        Set<Uri> addedUris = new HashSet<>();
        for (Uri uri : uris) {
            if (!addedUris.contains(uri)) {
                addedUris.add(uri);
                Long id = idGenerator.addAndGet(1);
                FileUploadInfo info = new FileUploadInfo();
                info.id = "idGenerator" + id;
                info.localUri = uri;
                info.contentType = "image/png";
                singleUpload(info);
            }
        }
    }

    public void setDelegate(BatchFileUploaderDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Requires the active account to have an album. Without one the delegate gets an immediate
     * failure and no request is made.
     */
    public void singleUpload(FileUploadInfo info) {
        if (accountDataManager.getActiveAccount().getAlbumId().longValue() == 0) {
            if (this.delegate != null) {
                this.delegate.uploadFinish(info, false);
            }
            return;
        }

        Uri uri = info.localUri;
        String filePath = uri.getPath();
        // Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the whole path
        // is used. Example: "/x/pic.JPG" gives "JPG", which sets the content type to "image/jpg".
        String suffix = filePath.substring(filePath.lastIndexOf(".")+1);
        // Reads the whole file to hash it, on the calling thread, before any network call.
        String md5 = StrUtils.fileMD5Hex(filePath);
        File file = new File(filePath);
        // Stored so the request body can report its length; it must equal the number of bytes
        // writeTo will send.
        long fileLength = file.length();
        info.fileSize = fileLength;
        if (suffix.equalsIgnoreCase("jpg") || suffix.equalsIgnoreCase("png") || suffix.equalsIgnoreCase("jpeg") || suffix.equalsIgnoreCase("gif")) {
            info.contentType = "image/"+suffix.toLowerCase();
        }
        // A successful reply stores the address and starts the PUT. An error reports failure
        // without touching the counters.
        serverApi.getPhotoUploadUrl(accountDataManager.getActiveAccount().getAlbumId(), fileLength, md5, suffix)
                .subscribe(new Observer<ImageUploadAddr>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (delegate != null) {
                            delegate.uploadFinish(info, false);
                        }
                    }
                    @Override
                    public void onNext(ImageUploadAddr result) {
                        info.remoteInfo = result;
                        uploadFileExecute(info);
                    }
                });
    }

    /**
     * An inner class rather than a static one, so writeTo can reach the outer delegate to report
     * progress.
     */
    public class RequestBodyWithUploadProgress extends RequestBody {
        /**
         * Number of bytes moved per read, and so per progress report.
         */
        private static final int SEGMENT_SIZE = 2048;

        private final File file;
        private final String contentType;

        private final FileUploadInfo info;

        public RequestBodyWithUploadProgress( FileUploadInfo info) {
            this.file = new File(info.localUri.getPath());
            this.contentType = info.contentType;
            this.info = info;
        }

        @Override
        public long contentLength() {
            return info.fileSize;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse(contentType);
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            Source source = null;
            try {
                source = Okio.source(file);
                long total = 0;
                long read;

                // Copy the file in segments and report progress after each one
                while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                    total += read;
                    sink.flush();
                    if (delegate != null && delegate.getContext() != null) {
                        Handler handler = new Handler(delegate.getContext().getMainLooper());
                        final double percent = (double)total/contentLength();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                delegate.uploadProgress(info, percent);
                            }
                        });
                    }
                }
            } finally {
                // Closes the file source even when the write fails partway.
                Util.closeQuietly(source);
            }

        }
    }
}
