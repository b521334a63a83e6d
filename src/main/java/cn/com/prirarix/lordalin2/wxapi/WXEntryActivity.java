/*
 * Receives the launching Intent, hands it to WeChatModule.handleIntent, then finishes at once, so
 * the activity shows no screen of its own.
 */
package cn.com.prirarix.lordalin2.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.theweflex.react.WeChatModule;

public class WXEntryActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatModule.handleIntent(this.getIntent());
        this.finish();
    }
}
