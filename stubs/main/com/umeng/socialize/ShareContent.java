// Stand-in for the Umeng share SDK (com.umeng.socialize): what a ShareAction carries.
package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ShareContent {
    public String mText;
    public UMWeb mWeb;
    public List<UMImage> mImages = new ArrayList<>();
}
