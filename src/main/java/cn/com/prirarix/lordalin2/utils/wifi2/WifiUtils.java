package cn.com.prirarix.lordalin2.utils.wifi2;

import android.content.Context;

/**
 * Process-wide holder of the application context, set once from MainApplication.
 */
public class WifiUtils {

    private static final WifiUtils instance = new WifiUtils();

    private Context mContext;

    public static WifiUtils getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
