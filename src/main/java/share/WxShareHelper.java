/*
 * Builds WeChat SDK share messages from a ShareInfoBean and sends them to chat or timeline,
 * wrapped in Observables. buildMessage picks a mini program, image, file or webpage payload, and
 * it loads thumbnails or images through the Fresco pipeline by blocking until a callback fires.
 * compressThumb shrinks each thumbnail by lowering the JPEG quality until the bytes fit. The class
 * holds no state beyond its shared instance.
 */
package share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import com.ralvovio.paperwalk.App;
import com.ralvovio.paperwalk.share.model.ShareInfoBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class WxShareHelper {
    public static final WxShareHelper instance = new WxShareHelper();

    public static WxShareHelper getInstance() {
        return instance;
    }

    public boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Compares the installed app's reported API level with a fixed threshold; buildMessage uses
     * this with isNougatOrLater to choose a content URI or a plain path for files.
     */
    public boolean supportsFileShare(IWXAPI api) {
        return api.getWXAppSupportAPI()
                >= 654314752;
    }

    /**
     * Throws IllegalArgumentException if target is below 1 or the bitmap is null. It tries
     * qualities 100, 95, … down to 5 and returns the first encoding whose length is at most
     * target. For example, with target 32768, sizes of 50000, 40000 and then 30000 bytes return
     * the third attempt at quality 90. If even quality 5 is too large, it throws.
     */
    public byte[] compressThumb(Bitmap sourceBitmap, int target) throws Exception {
        if (target < 1) {
            throw new IllegalArgumentException("target length illega");
        }
        if (sourceBitmap == null) {
            throw new IllegalArgumentException("soure bitmap is null");
        }
        // lower the JPEG quality in steps of 5 until the data fits the target length
        int quality = 100;
        while (quality > 1) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                byte[] bytes = baos.toByteArray();
                if(bytes.length <= target) {
                    return bytes;
                } else {
                    baos.reset();
                    quality = quality - 5;
                }
            } catch (Exception e) {
                Log.e("WXShareHelper", "compress bitmap error", e);
            } finally {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        throw new Exception("source bitmap too bit");
    }

    /**
     * Returns null when the file is null or does not exist. Otherwise it builds a FileProvider
     * content URI and grants com.tencent.mm read access to it, so the receiving app can open the
     * file.
     */
    public String getFileUri(Context context, File file) {
        if(file != null && file.exists()) {
            Uri uri = FileProvider.getUriForFile(context, "com.ralvovio.paperwalk.fileprovider", file);
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        }
        return null;
    }

    /**
     * Branches are checked in order: mini program (by tag or by shareto), imgshare, file, and then
     * a webpage for any other tag, including null. Thumbnail failures are logged, and the message
     * is still returned without thumbData.
     */
    public final WXMediaMessage buildMessage(ShareInfoBean shareInfoBean, IWXAPI api) throws Exception {
        String shareTag = shareInfoBean.getShareTag();
        if ("miniprogram".equals(shareTag)
                ||"miniprogram".equals(shareInfoBean.getShareto())) {
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.path = shareInfoBean.getWxMiniAppPath();
            miniProgramObject.userName = shareInfoBean.getWxMiniAppId();
            miniProgramObject.webpageUrl = shareInfoBean.getUrl();
            miniProgramObject.miniprogramType = shareInfoBean.getWxMiniProVersionType();
            miniProgramObject.withShareTicket = shareInfoBean.isWithShareTicket();
            WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
            msg.title = shareInfoBean.getTitle();
            msg.description = shareInfoBean.getContent();
            if (!TextUtils.isEmpty(shareInfoBean.getPicUrl())) {
                attachThumb(msg, shareInfoBean.getPicUrl());
            }
            return msg;
        } else if ("imgshare".equals(shareTag)) {
            WXMediaMessage msg = new WXMediaMessage();
            Bitmap bitmap = null;
            // A local path wins over picUrl. If both are empty, the bitmap stays null, and the
            // WXImageObject and thumbnail get no image.
            if (!TextUtils.isEmpty(shareInfoBean.getLocalUrl())) {
                bitmap = BitmapFactory.decodeFile(shareInfoBean.getLocalUrl());
            } else if(!TextUtils.isEmpty(shareInfoBean.getPicUrl())) {
                bitmap = decodeImageUrl(shareInfoBean.getPicUrl());
            }
            WXImageObject imgObj = new WXImageObject(bitmap);
            msg.title = shareInfoBean.getTitle();
            msg.mediaObject = imgObj;
            msg.description = shareInfoBean.getContent();
            // With a null bitmap, compressThumb throws IllegalArgumentException; it is caught
            // here, so the image message is still returned.
            try {
                msg.thumbData = compressThumb(bitmap, 32768);
            } catch (Exception e) {
                Log.e("createWXShareMessage", "compress thumb error", e);
            }
            return msg;
        } else if ("file".equals(shareTag)) {
            WXFileObject fileObj = new WXFileObject();
            // Needs both a high enough SDK level and Android N or later for a content URI. If the
            // file is missing, getFileUri returns null and filePath becomes null.
            if(supportsFileShare(api) && isNougatOrLater()) {
                fileObj.filePath = getFileUri(App.Companion.getCONTEXT(), new File(shareInfoBean.getExtraAttrs()));
            } else {
                fileObj.filePath = shareInfoBean.getExtraAttrs();
            }
            WXMediaMessage msg = new WXMediaMessage(fileObj);
            msg.title = shareInfoBean.getTitle();
            if (!TextUtils.isEmpty(shareInfoBean.getPicUrl())) {
                attachThumb(msg, shareInfoBean.getPicUrl());
            }
            return msg;
        } else {
            WXMediaMessage msg = new WXMediaMessage();
            WXWebpageObject linkObj = new WXWebpageObject();
            linkObj.webpageUrl = shareInfoBean.getUrl();
            msg.mediaObject = linkObj;
            msg.title = shareInfoBean.getTitle();
            msg.description = shareInfoBean.getContent();
            if (!TextUtils.isEmpty(shareInfoBean.getPicUrl())) {
                attachThumb(msg, shareInfoBean.getPicUrl());
            }
            return msg;
        }
    }

    /**
     * Blocks the calling thread until Fresco reports a result, a failure or a cancellation. It
     * returns the decoded bitmap, or null on failure, on cancellation or on any exception.
     */
    public final Bitmap decodeImageUrl(String imgUrl) {
        CloseableReference<CloseableImage> ref = null;
        // A one-slot array lets the anonymous subscriber hand the bitmap back, since it can only
        // capture effectively final locals.
        final Bitmap[] holder = new Bitmap[1];
        try {
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(ImageRequestBuilder.
                            newBuilderWithSource(Uri.parse(imgUrl)).build(),
                    App.Companion.getCONTEXT());
            ref = dataSource.getResult();
            final CountDownLatch latch = new CountDownLatch(1);
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    super.onCancellation(dataSource);
                    latch.countDown();
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    latch.countDown();
                }

                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    holder[0] = bitmap;
                    latch.countDown();
                }
            }, CallerThreadExecutor.getInstance());
            // Each callback path counts the latch down once, so await returns after whichever
            // outcome arrives first.
            latch.await();
        } catch (Exception e) {
            Log.e("WXShareHelper", "decode img from stream error", e);
            if(ref != null) {
                CloseableReference.closeSafely(ref);
            }
        }
        return holder[0];
    }

    /**
     * Works like decodeImageUrl but compresses the bitmap to at most 32768 bytes inside the
     * success callback and writes it straight into msg.thumbData. On failure or cancellation, msg
     * is left unchanged.
     */
    public final void attachThumb(WXMediaMessage msg, String picUrl) {
        CloseableReference<CloseableImage> ref = null;
        try {
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(ImageRequestBuilder.
                            newBuilderWithSource(Uri.parse(picUrl)).build(),
                    App.Companion.getCONTEXT());
            ref = dataSource.getResult();
            final CountDownLatch latch = new CountDownLatch(1);
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    super.onCancellation(dataSource);
                    latch.countDown();
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    latch.countDown();
                }

                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    try {
                        // A compression failure is logged and the latch is still counted down, so
                        // attachThumb never waits forever on this path.
                        msg.thumbData = compressThumb(bitmap, 32768);
                    } catch (Exception e) {
                        Log.e("WXShareHelper", "compress image error", e);
                    }
                    latch.countDown();
                }
            }, CallerThreadExecutor.getInstance());
            latch.await();
        } catch (Exception e) {
            Log.e("WXShareHelper", "decode img from stream error", e);
            if(ref != null) {
                CloseableReference.closeSafely(ref);
            }
        }
    }

    /**
     * The message is built and sent only when subscribed, on the subscriber's thread, which may
     * block while thumbnails load. The Req is emitted if sendReq returns true; otherwise an error
     * is raised.
     */
    public Observable<SendMessageToWX.Req> shareToTimeline(IWXAPI api, ShareInfoBean shareInfoBean) {
        return Observable.create(new ObservableOnSubscribe<SendMessageToWX.Req>() {
            @Override
            public void subscribe(ObservableEmitter<SendMessageToWX.Req> emitter) throws Exception {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                try {
                    req.message = buildMessage(shareInfoBean, api);
                    boolean result = api.sendReq(req);
                    if(result) {
                        emitter.onNext(req);
                    } else {
                        emitter.onError(new Exception("send share request return error"));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Same flow as shareToTimeline, but it targets the chat session scene instead of the timeline.
     */
    public Observable<SendMessageToWX.Req> shareToSession(IWXAPI api, ShareInfoBean shareInfoBean) {
        return Observable.create(new ObservableOnSubscribe<SendMessageToWX.Req>() {
            @Override
            public void subscribe(ObservableEmitter<SendMessageToWX.Req> emitter) {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.scene = SendMessageToWX.Req.WXSceneSession;
                try {
                    req.message = buildMessage(shareInfoBean, api);
                    boolean result = api.sendReq(req);
                    if(result) {
                        emitter.onNext(req);
                    } else {
                        emitter.onError(new Exception("send share request return error"));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        });
    }
}
