/*
 * Models one share request: text fields, images, media, statistics tags and an ext object. It is
 * built either through setters or by fromJSONObject, which reads the keys in ModuleShareDef.Key.
 * Images come from a "media" array whose items are either a URL or a chunk pointing into a byte
 * buffer passed alongside the JSON, so one buffer can carry several images. Each instance takes a
 * sequence number from a static counter when it is constructed.
 */
package com.torbenix.unisdk.umeng.base;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.torbenix.ejoysdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RtShareInfo {

    private static final String TAG = "umeng#RtShareInfo";
    private static volatile int seqCounter = 0;

    private String title;
    private String summary;
    private String url;
    private List<Image> imageList = new ArrayList<>();
    private List<Media> mediaList = new ArrayList<>();
    private String statContent;
    private String statPage;
    /**
     * The initializer reads seqCounter and then increments it, so the first instance gets 0 and
     * the next gets 1.
     */
    private int seq = seqCounter++;
    /**
     * The "ext" object from the JSON, kept as is. It is null when absent or when it is not an
     * object.
     */
    private JSONObject extObj;
    /**
     * 是否仅分享媒体
     */
    private boolean onlyMedia;

    public static class Image {
        public Bitmap imageBitmap;
        public byte[] imageBytes;
        public Uri imageUri;

        public Bitmap getImageBitmap() {
            return imageBitmap;
        }

        public byte[] getImageBytes() {
            return imageBytes;
        }

        public Uri getImageUri() {
            return imageUri;
        }

        public void setImageBitmap(Bitmap imageBitmap) {
            this.imageBitmap = imageBitmap;
        }

        public void setImageBytes(byte[] imageBytes) {
            this.imageBytes = imageBytes;
        }

        public void setImageUri(Uri imageUri) {
            this.imageUri = imageUri;
        }
    }

    public static class Media {
        public String mediaMime;
        public Uri mediaUri;

        public String getMediaMime() {
            return mediaMime;
        }

        public Uri getMediaUri() {
            return mediaUri;
        }

        public void setMediaMime(String mediaMime) {
            this.mediaMime = mediaMime;
        }

        public void setMediaUri(Uri mediaUri) {
            this.mediaUri = mediaUri;
        }
    }

    public void addImage(Image image) {
        imageList.add(image);
    }

    public void addMedia(Media media){
        mediaList.add(media);
    }

    /**
     * A null jsonObject is accepted: every text field becomes null, no images are added, and
     * because the title is empty, onlyMedia ends up true. The bytes argument is read only by
     * image_chunk entries.
     */
    public static RtShareInfo fromJSONObject(JSONObject jsonObject, byte[] bytes) {
        // optString returns an empty string for a missing key, so with non-null JSON an absent
        // field becomes "" rather than null.
        final String title = jsonObject == null ? null : jsonObject.optString(ModuleShareDef.Key.KEY_TITLE);
        final String summary = jsonObject == null ? null : jsonObject.optString(ModuleShareDef.Key.KEY_MESSAGE);
        final String url = jsonObject == null ? null : jsonObject.optString(ModuleShareDef.Key.KEY_CONTENT_URL);
        final JSONObject extObj = jsonObject == null ? null : jsonObject.optJSONObject(ModuleShareDef.Key.KEY_EXT_PARAMS);

        RtShareInfo shareInfo = new RtShareInfo();
        shareInfo.setTitle(title);
        shareInfo.setSummary(summary);
        shareInfo.setUrl(url);
        shareInfo.setExtObj(extObj);

        JSONArray mediaArr = jsonObject == null ? null : jsonObject.optJSONArray(ModuleShareDef.Key.KEY_MEDIA);
        int length = mediaArr == null ? 0 : mediaArr.length();
        for (int index = 0; index < length; ++index) {
            // parseShareMedia returns null for a non-object entry, and that null is still added,
            // so the image list matches the media array in length and order.
            final Image shareMedia = parseShareMedia(mediaArr.optJSONObject(index), bytes);
            shareInfo.addImage(shareMedia);
        }

        // Media-only mode is chosen when the title is null or empty, or when only_media is true.
        // For example, {"title":"","only_media":false} still gives true because the title is
        // empty.
        boolean isOnlyMedia = TextUtils.isEmpty(title)
                || (jsonObject != null && jsonObject.optBoolean(ModuleShareDef.Key.ONLY_MEDIA));
        LogUtil.e(TAG, "parse shareInfo, isOnlyMedia:" + isOnlyMedia);
        shareInfo.setOnlyMedia(isOnlyMedia);
        return shareInfo;
    }

    /**
     * Builds one Image from a media entry. A URL entry fills imageUri, and a chunk entry copies a
     * slice of allData into imageBytes.
     */
    private static Image parseShareMedia(JSONObject mediaJson, byte[] allData) {

        if (null == mediaJson)
            return null;

        Image image = new Image();
        String type = mediaJson.optString(ModuleShareDef.Key.KEY_MEDIA_TYPE);
        if (ModuleShareDef.Key.MEDIA_TYPE_IMAGE_URL.equals(type)) {
            image.imageUri = Uri.parse(mediaJson.optString(ModuleShareDef.Key.KEY_MEDIA_DATA));
        } else if (ModuleShareDef.Key.MEDIA_TYPE_IMAGE_CHUNK.equals(type)) {
            // the chunk references a slice of the shared byte buffer
            JSONObject dataJson = mediaJson.optJSONObject(ModuleShareDef.Key.KEY_MEDIA_DATA);
            if (dataJson != null) {
                // optInt gives 0 for a missing field, so a chunk with no index or length copies
                // zero bytes into an empty array.
                int index = dataJson.optInt(ModuleShareDef.Key.KEY_INDEX);
                int length = dataJson.optInt(ModuleShareDef.Key.KEY_LENGTH);
                // The check is written as index <= allData.length - length so that a large index
                // plus length cannot overflow int. For example, with a 100-byte buffer, index 60
                // and length 40 pass, but index 61 fails.
                if (allData != null && index >= 0 && length >= 0
                        && index <= allData.length - length) {
                    // The slice goes into its own array, so the image does not share storage with
                    // the buffer.
                    byte[] data = new byte[length];
                    System.arraycopy(allData, index, data, 0, length);
                    image.imageBytes = data;
                } else {
                    // On a bad range, imageBytes stays null, but the Image is still returned and
                    // added.
                    LogUtil.e(TAG, "invalid image chunk, index:" + index + ", length:" + length);
                }
            }
        }
        return image;
    }

    public JSONObject getExtObj() {
        return extObj;
    }

    public List<Image> getImageList() {
        return imageList;
    }

    public List<Media> getMediaList(){
        return mediaList;
    }

    public int getSeq() {
        return seq;
    }

    public String getStatContent() {
        return statContent;
    }

    public String getStatPage() {
        return statPage;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isOnlyMedia() {
        return onlyMedia;
    }

    public void setExtObj(JSONObject extObj) {
        this.extObj = extObj;
    }

    public void setOnlyMedia(boolean onlyMedia) {
        this.onlyMedia = onlyMedia;
    }

    /**
     * Package-private, so only classes in this package can replace the counter-assigned seq.
     */
    void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * Returns this so that the two stat setters can be chained.
     */
    public RtShareInfo setStatContent(String statContent) {
        this.statContent = statContent;
        return this;
    }

    public RtShareInfo setStatPage(String statPage) {
        this.statPage = statPage;
        return this;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String toDetailString() {
        return "RtShareInfo{" +
                "\n  seq: " + seq +
                "\n  title: " + title +
                "\n  summary: " + summary +
                "\n  url: " + url +
                "\n  stat: " + "page: " + statPage + ", content: " + statContent +
                "\n  onlyMedia: " + onlyMedia +
                "\n}";
    }

    @Override
    public String toString() {
        return "RtShareInfo{" +
                "seq=" + seq +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
