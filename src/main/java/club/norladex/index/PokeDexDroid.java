/*
 * Application entry point that, after the framework's own setup, starts the analytics SDK for
 * phone devices with automatic page collection, then the crash-reporting SDK.
 */
package club.norladex.index;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class PokeDexDroid extends Application {

    @Override
    public void onCreate() {
        super.onCreate();


        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);




        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", BuildConfig.DEBUG);
    }
}
