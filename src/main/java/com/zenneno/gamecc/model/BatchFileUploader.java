package com.zenneno.gamecc.model;

import X2.B_2;
import X2.C_2;
import X2.D_2;
import X2.e_2;
import X2.f_2;
import X2.x_2;
import X2.z_2;

import Y2.b_2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.util.StrUtils;

import io.swagger.client.model.ImageUploadAddr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;

import k3.A_2;
import k3.o_2;

import t3.d_2;

public class BatchFileUploader {

    static private final String TAG = "BatchFileUploader";
    static private final AtomicLong idGenerator = new AtomicLong(0);

    public static class FileUploadInfo {
        public String id;
        public Uri localUri;
        public String contentType;
        public ImageUploadAddr remoteInfo;
        public Long fileSize;
    }

    public interface BatchFileUploaderDelegate {
        void uploadProgress(FileUploadInfo info, Double percent);

        void uploadFinish(FileUploadInfo info, boolean success);

        Context getContext();
    }

    private z_2 client = new z_2();
    private BatchFileUploaderDelegate delegate;
    private ServerApi serverApi;
    private AccountDataManager accountDataManager;

    @Inject
    public BatchFileUploader(ServerApi serverApi, AccountDataManager accountDataManager){
        this.serverApi = serverApi;
        this.accountDataManager = accountDataManager;
    }

    private void uploadFileExecute(final FileUploadInfo fileInfo) {
        ++this.totalFile;
        try {
            String url = fileInfo.remoteInfo.getImageUploadUrl();
            RequestBodyWithUploadProgress requestBody = new RequestBodyWithUploadProgress(fileInfo);
            B_2 request = new B_2.a_2().l(url).f("PUT", requestBody).b();
            client.a(request).s(new f_2() {
                @Override
                public void onFailure(e_2 call, IOException e) {
                    ++failedFile;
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
                public void onResponse(e_2 call, D_2 response) throws IOException {
                    ++successFile;
                    if (delegate != null && delegate.getContext() != null) {
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                delegate.uploadFinish(fileInfo, true);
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

    private int totalFile = 0;
    private int successFile = 0;
    private int failedFile = 0;

    public Boolean allFinish() {
        return successFile + failedFile >= totalFile;
    }

    public void batchUpload(Uri[] uris) {
        Set<Uri> uris_ = new HashSet<>();
        for (Uri uri : uris) {
            if (!uris_.contains(uri)) {
                uris_.add(uri);
                Long id = idGenerator.addAndGet(1);
                FileUploadInfo fui = new FileUploadInfo();
                fui.id = "idGenerator" + id;
                fui.localUri = uri;
                fui.contentType = "image/png";
                singleUpload(fui);
            }
        }
    }

    public void setDelegate(BatchFileUploaderDelegate delegate) {
        this.delegate = delegate;
    }

    public void singleUpload(FileUploadInfo info) {
        if (accountDataManager.getActiveAccount().getAlbumId().longValue() == 0) {
            if (this.delegate != null) {
                this.delegate.uploadFinish(info, false);
            }
            return;
        }

        Uri uri = info.localUri;
        String filePath = uri.getPath();
        String suffix = filePath.substring(filePath.lastIndexOf(".")+1);
        String md5 = StrUtils.fileMD5Hex(filePath);
        File file = new File(filePath);
        long fileLength = file.length();
        info.fileSize = fileLength;
        if (suffix.equalsIgnoreCase("jpg") || suffix.equalsIgnoreCase("png") || suffix.equalsIgnoreCase("jpeg") || suffix.equalsIgnoreCase("gif")) {
            info.contentType = "image/"+suffix.toLowerCase();
        }
        serverApi.getPhotoUploadUrl(accountDataManager.getActiveAccount().getAlbumId(), fileLength, md5, suffix)
                .f(new d_2<ImageUploadAddr>() {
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

    public class RequestBodyWithUploadProgress extends C_2 {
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
        public x_2 contentType() {
            return x_2.g("");
        }

        @Override
        public void writeTo(k3.f_2 sink) throws IOException {
            A_2 source = null;
            try {
                source = o_2.e(file);
                long total = 0;
                long read;

                // Copy the file in segments and report progress after each one
                while ((read = source.T(sink.f(), SEGMENT_SIZE)) != -1) {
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
            } catch (FileNotFoundException e) {
            } finally {
                b_2.j(source);
            }

        }
    }
}
