/*
 * Runs the app's startup handshake off the main thread. initApp reads the saved token, the device
 * id and a channel value from manifest meta-data, posts them, and turns the reply into an
 * InitResult. It stores that result's display flags in settings preferences and, for a logged-in
 * user, merges the guessed ids into local storage. It then replays requests cached in preferences
 * before emitting the result. subscribeOn runs the block on the IO scheduler and observeOn hands
 * the result to InitObserver on the main thread, which only logs it; other code reads the flags
 * from the stored preferences.
 */
package app.viewmodel;

import android.app.Application;
import android.content.pm.PackageManager;

import club.norladex.index.dto.BaseResponse;
import club.norladex.index.dto.InitResponse;

import app.manager.UserDataManager;
import club.norladex.index.detail.InitResult;
import app.net.HttpClient;
import app.net.RequestFactory;
import app.util.ApiObserver;
import app.util.AppLogConfig;
import app.util.DeviceUtils;
import app.util.StringUtils;
import common.CommonUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Initialize Viewmodel
 *
 */
public class InitViewModel extends BaseViewModel {

    public UserDataManager userManager;
    public InitViewModel(Application application) {
        super(application);
        userManager = UserDataManager.getInstance(application.getApplicationContext());
    }

    public static String getTag() {
        return "InitViewModel";
    }

    /**
     * Any exception thrown inside the subscribe block, such as a missing package or a guessed id
     * that is not a number, ends the stream through InitObserver.onError, and nothing after the
     * throw runs.
     */
    public void initApp() {
        Observable.create(new ObservableOnSubscribe<InitResult>() {
            @Override
            public void subscribe(ObservableEmitter<InitResult> emitter) throws PackageManager.NameNotFoundException {
                // An empty token is sent when no user token has been saved.
                String token = userManager.userPrefs.preferences.getString("user_token", "");
                String deviceId = DeviceUtils.getDeviceId(userManager.context);
                String channel = userManager.context.getPackageManager()
                        .getApplicationInfo(userManager.context.getPackageName(), PackageManager.GET_META_DATA).metaData
                        .getString("UMENG_CHANNEL");
                InitResponse response = HttpClient.getInstance()
                        .post(InitResponse.class, RequestFactory.createInitRequest(token, deviceId, channel));
                InitResult initResult = new InitResult();
                initResult.showAd = response.data.isShow_ad();
                initResult.showContact = response.data.isShow_contact_user();
                initResult.showQrCode = response.data.isShow_qr_code();
                // Splits the comma list and skips empty pieces, so "3,,17" yields 3 and 17; a
                // piece outside the short range makes parseShort throw.
                for (String guessedId : response.data.getGuessed().split(",")) {
                    if (!StringUtils.isEmpty(guessedId)) {
                        initResult.guessed.add(Short.valueOf(Short.parseShort(guessedId)));
                    }
                }
                userManager.settings.preferences.putBoolean("setting_show_ad", initResult.isShowAd());
                userManager.settings.preferences.putBoolean("setting_show_contact", initResult.isShowContact());
                userManager.settings.preferences.putBoolean("setting_show_qrcode", initResult.isShowQrCode());
                // Guessed ids are merged locally only for a logged-in user; the three flags above
                // are stored either way.
                if (userManager.isLoggedIn()) {
                    CommonUtils.log(AppLogConfig.LogLevel.DEFAULT, "UserDataManager", "init , isLogin = true, addGuessedToLocal");
                    userManager.addGuessedToLocal(initResult.getGuessed());
                }
                // Resend cached requests; each stored value is "<apiUrl> <postContent>"
                try {
                    // Each entry is removed only after its post returns, so an entry whose post
                    // throws stays stored. The exception also ends the loop, leaving later entries
                    // for the next run, while the catch lets the result emission below go ahead.
                    for (String key : userManager.cachePrefs.preferences.getAll().keySet()) {
                        CommonUtils.log(AppLogConfig.LogLevel.DEFAULT, "UserDataManager",
                                "mCacheRequestPreHelper.getString(key, \"\") = " + userManager.cachePrefs.getString(key, ""));
                        String[] parts = userManager.cachePrefs.getString(key, "").split(" ");
                        String apiUrl = parts[0];
                        String postContent = parts[1];
                        CommonUtils.log(AppLogConfig.LogLevel.DEFAULT, "UserDataManager",
                                "cache request, apiurl = " + apiUrl + ", postcontent = " + postContent);
                        HttpClient.getInstance().postContent(BaseResponse.class, postContent, apiUrl);
                        userManager.cachePrefs.preferences.edit().remove(key).commit();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    AppLogConfig.LogLevel.print("UserDataManager", "cache request, error!");
                }
                emitter.onNext(initResult);
                emitter.onComplete();

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new InitObserver(this));
    }

    public class InitObserver extends ApiObserver<InitResult> {

        public InitObserver(BaseViewModel baseViewModel) {
            super(baseViewModel);
        }

        /**
         * Overrides error handling to print the stack trace and log the message under the
         * InitViewModel tag.
         */
        @Override
        public void onError(Throwable throwable) {
            throwable.printStackTrace();
            AppLogConfig.LogLevel.print(getTag(), throwable.getMessage());
        }

        /**
         * Only logs the result; nothing here updates LiveData.
         */
        @Override
        public void onSuccess(InitResult initResult) {
            AppLogConfig.LogLevel.print(getTag(), "init success, guess list size = " + initResult.getGuessed().size());
            AppLogConfig.LogLevel.print(getTag(), "init success, initResultVo.isShowAd() = " + initResult.isShowAd());
            AppLogConfig.LogLevel.print(getTag(), "init success, initResultVo.isShowContactAuth() = " + initResult.isShowContact());
            AppLogConfig.LogLevel.print(getTag(), "init success, initResultVo.isShowQrCode() = " + initResult.isShowQrCode());
        }
    }
}
