package cn.dallevan.scan.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.RHelper;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Camera preview with a viewfinder (masked surroundings, corner marks, a moving scan line and a
 * hint below the frame). Preview frames are decoded one at a time with zxing's QRCodeReader inside
 * the frame area; the first QR code found is delivered to the ResultCallback on the main thread.
 * A camera that cannot be opened is reported to the OnErrorListener.
 */
public class QrCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "QrCodeView";
    private static final long SCAN_LINE_DELAY = 20L;

    public interface OnErrorListener {
        void onCameraError(Exception e);
    }

    public interface ResultCallback {
        void onResultCallback(Result result);
    }

    private final SurfaceView surfaceView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ResultCallback resultCallback;
    private OnErrorListener errorListener;
    private Camera camera;
    private boolean surfaceReady;
    private volatile boolean delivered;
    private int frameWidth;
    private int frameHeight;
    private int scanMode = 1;
    private String text;
    private int scanLineTop = -1;

    public QrCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        frameWidth = dimen("go_qrcode_area_width");
        frameHeight = dimen("go_qrcode_area_height");
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setOnErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setScanFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * 0 landscape, 1 portrait: turns the preview to match the screen.
     */
    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
        if (camera != null) {
            camera.setDisplayOrientation(scanMode == 0 ? 0 : 90);
        }
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        delivered = false;
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new IllegalStateException("no back-facing camera");
            }
            camera.setDisplayOrientation(scanMode == 0 ? 0 : 90);
            if (surfaceReady) {
                startPreview();
            }
        } catch (Exception e) {
            LogHelper.w(TAG, "startCamera failed:" + e.getMessage());
            releaseCamera();
            if (errorListener != null) {
                errorListener.onCameraError(e);
            }
        }
    }

    public void stopCamera() {
        releaseCamera();
    }

    public void destroy() {
        releaseCamera();
        resultCallback = null;
        errorListener = null;
        decodeExecutor.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Decodes a picture the way a preview frame is decoded (whole picture, no frame crop). Returns
     * whether a QR code was found; a found code is delivered like a scanned one.
     */
    public boolean decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera cam) {
        if (data == null || cam == null || delivered) {
            return;
        }
        final Camera.Size size = cam.getParameters().getPreviewSize();
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Rect area = previewArea(size.width, size.height);
                boolean found = false;
                try {
                    found = decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
                            area.left, area.top, area.width(), area.height(), false));
                } catch (IllegalArgumentException e) {
                    LogHelper.w(TAG, "frame skipped:" + e.getMessage());
                }
                if (!found) {
                    requestFrame();
                }
            }
        });
    }

    private boolean decode(LuminanceSource source) {
        Result result;
        try {
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            return false;
        }
        deliver(result);
        return true;
    }

    private void deliver(final Result result) {
        if (delivered) {
            return;
        }
        delivered = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (resultCallback != null) {
                    resultCallback.onResultCallback(result);
                }
            }
        });
    }

    /**
     * The frame area mapped onto a preview picture: centred, in the same proportion to the
     * picture as the frame is to this view.
     */
    private Rect previewArea(int previewWidth, int previewHeight) {
        int viewW = Math.max(1, getWidth());
        int viewH = Math.max(1, getHeight());
        boolean rotated = scanMode != 0;
        float scaleW = Math.min(1f, (float) (rotated ? frameHeight : frameWidth) / (rotated ? viewH : viewW));
        float scaleH = Math.min(1f, (float) (rotated ? frameWidth : frameHeight) / (rotated ? viewW : viewH));
        int w = Math.max(1, (int) (previewWidth * scaleW));
        int h = Math.max(1, (int) (previewHeight * scaleH));
        int left = (previewWidth - w) / 2;
        int top = (previewHeight - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            LogHelper.w(TAG, "startPreview failed:" + e.getMessage());
            releaseCamera();
            if (errorListener != null) {
                errorListener.onCameraError(e);
            }
        }
    }

    private void requestFrame() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (camera != null && !delivered) {
                    camera.setOneShotPreviewCallback(QrCodeView.this);
                }
            }
        });
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                LogHelper.w(TAG, "release camera:" + e.getMessage());
            }
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int fw = Math.min(frameWidth, width);
        int fh = Math.min(frameHeight, height);
        Rect frame = new Rect((width - fw) / 2, (height - fh) / 2, (width + fw) / 2, (height + fh) / 2);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color("go_viewfinder_mask"));
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        paint.setColor(color("go_viewfinder_scan_bg_color"));
        canvas.drawRect(frame, paint);

        int cw = dimen("go_qrcode_area_corner_width");
        int ch = dimen("go_qrcode_area_corner_height");
        paint.setColor(color("go_viewfinder_scan_inner_corner_color"));
        canvas.drawRect(frame.left, frame.top, frame.left + ch, frame.top + cw, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cw, frame.top + ch, paint);
        canvas.drawRect(frame.right - ch, frame.top, frame.right, frame.top + cw, paint);
        canvas.drawRect(frame.right - cw, frame.top, frame.right, frame.top + ch, paint);
        canvas.drawRect(frame.left, frame.bottom - cw, frame.left + ch, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - ch, frame.left + cw, frame.bottom, paint);
        canvas.drawRect(frame.right - ch, frame.bottom - cw, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cw, frame.bottom - ch, frame.right, frame.bottom, paint);

        int lineHeight = Math.max(1, dimen("go_qrcode_area_scan_line_height"));
        if (scanLineTop < frame.top || scanLineTop + lineHeight > frame.bottom) {
            scanLineTop = frame.top;
        }
        paint.setColor(color("go_viewfinder_scan_line_color"));
        canvas.drawRect(frame.left + cw, scanLineTop, frame.right - cw, scanLineTop + lineHeight, paint);
        scanLineTop += Math.max(2, frame.height() / 100);

        if (!TextUtils.isEmpty(text)) {
            paint.setColor(color("go_viewfinder_text_color"));
            paint.setTextSize(dimen("go_qrcode_area_scan_text_size"));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, width / 2f,
                    frame.bottom + dimen("go_qrcode_area_scan_text_size_margin_top") + paint.getTextSize(), paint);
        }
        if (camera != null) {
            postInvalidateDelayed(SCAN_LINE_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    private int color(String name) {
        return getResources().getColor(RHelper.getColor(name));
    }

    private int dimen(String name) {
        return getResources().getDimensionPixelSize(RHelper.getDimen(name));
    }
}
