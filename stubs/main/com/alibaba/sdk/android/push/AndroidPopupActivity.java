// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push): the activity that a vendor
// channel (Huawei, Xiaomi, ...) opens when its system notification is tapped. It reads the
// notification from its intent (the extras named in AliyunMessageIntentService) and hands it to
// onSysNoticeOpened.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(AliyunMessageIntentService.EXTRA_TITLE)) {
            String extras = intent.getStringExtra(AliyunMessageIntentService.EXTRA_EXTRAS);
            onSysNoticeOpened(intent.getStringExtra(AliyunMessageIntentService.EXTRA_TITLE),
                    intent.getStringExtra(AliyunMessageIntentService.EXTRA_CONTENT),
                    AliyunMessageIntentService.toMap(extras == null ? "{}" : extras));
        }
    }
}
