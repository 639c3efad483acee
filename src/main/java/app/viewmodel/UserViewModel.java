/*
 * Holds user-facing state for login, logout, registration, feedback submission, the rank list and
 * a few display settings. Network calls run on the IO scheduler and their results come back on the
 * main thread, which is what lets the inner observers call setValue. Login writes the token and
 * name to user preferences on the worker thread before emitting. Logout, loadUserName and
 * loadSettings read or clear those preferences directly on the calling thread. Views observe the
 * LiveData fields through the getters; showQrCode is a plain boolean and must be read after
 * loadSettings.
 */
package app.viewmodel;

import android.app.Application;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import club.norladex.index.dto.BaseResponse;
import club.norladex.index.dto.LoginResponse;
import club.norladex.index.dto.RankListResponse;

import app.manager.BaseManager;
import app.manager.SettingsManager;
import app.manager.UserDataManager;
import app.net.HttpClient;
import app.net.RequestFactory;
import app.util.ApiObserver;
import app.util.AppLogConfig;
import app.util.DeviceUtils;
import app.util.StringUtils;
import club.norladex.index.detail.LoginResult;
import club.norladex.index.detail.RankList;
import common.CommonUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Each request runs inside an ObservableOnSubscribe block, and its result goes to an inner
 * observer that writes one of the MutableLiveData fields below.
 */
public class UserViewModel extends BaseViewModel {

    public MutableLiveData<LoginResult> loginResult = new MutableLiveData<>();
    /**
     * Set by ChangeObserver, which register uses; it only ever receives true, since a failed post
     * never emits.
     */
    public MutableLiveData<Boolean> changeSuccess = new MutableLiveData<>();
    /**
     * Set by SubmitObserver after the post in submitReport returns.
     */
    public MutableLiveData<Boolean> submitSuccess = new MutableLiveData<>();
    public MutableLiveData<RankList> rankList = new MutableLiveData<>();
    public MutableLiveData<String> userName = new MutableLiveData<>();
    public MutableLiveData<Boolean> showContact = new MutableLiveData<>();
    /**
     * Starts true, but loadSettings overwrites it with false when the stored setting is absent, so
     * its value depends on whether loadSettings has run.
     */
    public boolean showQrCode = true;

    public UserDataManager userManager;
    public BaseManager serverRepository;
    public SettingsManager settings;

    /**
     * Each manager is obtained from the application context rather than from an activity.
     */
    public UserViewModel(Application application) {
        super(application);
        userManager = UserDataManager.getInstance(application.getApplicationContext());
        serverRepository = BaseManager.getInstance(application.getApplicationContext());
        settings = SettingsManager.getInstance(application.getApplicationContext());
    }

    /**
     * Does nothing when no user is logged in. Otherwise it blanks the stored name, token and
     * answer_right values, clears userName and shows a short toast, so it must be called on the
     * main thread.
     */
    public void logout() {
        if (userManager.isLoggedIn()) {
            userManager.userPrefs.putString("user_name", "");
            userManager.userPrefs.putString("user_token", "");
            userManager.userPrefs.putString("answer_right", "");
            userName.setValue("");
            Toast.makeText(getApplication().getApplicationContext(), "登出账号成功！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the given page with a fixed size of 100 and maps each returned rank to a
     * RankList.Entry in the server's order; the list reaches rankList through RankObserver.
     */
    public void loadRank(final int page) {
        Observable.create(new ObservableOnSubscribe<RankList>() {
            @Override
            public void subscribe(ObservableEmitter<RankList> emitter) {
                RankListResponse response = HttpClient.getInstance()
                        .post(RankListResponse.class, RequestFactory.createRankListRequest(page, 100));
                RankList result = new RankList();
                for (RankListResponse.Rank rank : response.data.getRanks()) {
                    RankList.Entry entry = new RankList.Entry();
                    entry.point = rank.getPoint();
                    entry.time = rank.getTime();
                    entry.userName = rank.getUsername();
                    result.entries.add(entry);
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RankObserver(this));

    }

    /**
     * Logs the stored name even when logged out, but publishes it only for a logged-in user;
     * otherwise userName becomes an empty string.
     */
    public void loadUserName() {
        CommonUtils.log(AppLogConfig.LogLevel.DEFAULT, "UserViewModel",
                "mUserManager.getUserName() = " + userManager.userPrefs.preferences.getString("user_name", ""));
        String name;
        if (userManager.isLoggedIn()) {
            name = userManager.userPrefs.preferences.getString("user_name", "");
        } else {
            name = "";
        }
        userName.setValue(name);

    }

    public void loadSettings() {
        // These keys match the ones InitViewModel.initApp writes, and both default to false when
        // initApp has not stored them yet.
        showContact.setValue(settings.preferences.preferences.getBoolean("setting_show_contact", false));
        showQrCode = settings.preferences.preferences.getBoolean("setting_show_qrcode", false);
    }

    /**
     * On success the token, name and parsed guessed ids are saved before the result is emitted, so
     * observers of loginResult find them already stored.
     */
    public void login(final String username, final String pwd) {
        Observable.create(new ObservableOnSubscribe<LoginResult>() {
            @Override
            public void subscribe(ObservableEmitter<LoginResult> emitter) {
                LoginResponse response = HttpClient.getInstance().post(LoginResponse.class,
                        RequestFactory.createLoginRequest(username, pwd, DeviceUtils.getDeviceId(userManager.context)));
                LoginResult result = new LoginResult();
                result.token = response.data.getToken();
                result.userName = response.data.getUsername();
                // Same parsing as in init: "5,,9" yields 5 and 9, and a non-numeric piece throws
                // and ends the login with an error.
                for (String guessedId : response.data.getGuessed().split(",")) {
                    if (!StringUtils.isEmpty(guessedId)) {
                        result.guessed.add(Short.valueOf(Short.parseShort(guessedId)));
                    }
                }
                userManager.userPrefs.putString("user_token", result.token);
                userManager.userPrefs.putString("user_name", result.userName);
                userManager.addGuessedToLocal(result.guessed);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LoginObserver(this));
    }

    /**
     * The response is not inspected: submitSuccess gets true whenever the post returns without
     * throwing.
     */
    public void submitReport(final String title, final String content, final String contact) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> booleanEmitter) {
                HttpClient.getInstance().post(BaseResponse.class, RequestFactory.createSuggestRequest(title, content, contact));
                booleanEmitter.onNext(true);
                booleanEmitter.onComplete();

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubmitObserver(this));

    }

    /**
     * Reports through changeSuccess via ChangeObserver, again with true whenever the post returns;
     * the device id is sent along with the new name and password.
     */
    public void register(final String newName, final String pwd) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> booleanEmitter) {
                HttpClient.getInstance().post(BaseResponse.class,
                        RequestFactory.createRegisterRequest(newName, pwd, DeviceUtils.getDeviceId(userManager.context)));
                booleanEmitter.onNext(true);
                booleanEmitter.onComplete();

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ChangeObserver(this));

    }

    public MutableLiveData<Boolean> getSubmitSuccess() {
        return submitSuccess;
    }

    public MutableLiveData<LoginResult> getLoginResult() {
        return loginResult;
    }

    public MutableLiveData<String> getUserName() {
        return userName;
    }

    public MutableLiveData<RankList> getRankList() {
        return rankList;
    }

    public MutableLiveData<Boolean> getChangeSuccess() {
        return changeSuccess;
    }

    public MutableLiveData<Boolean> getShowContact() {
        return showContact;
    }

    /**
     * Plain getter, not LiveData, so a view reading it sees no later change.
     */
    public boolean isShowQrCode() {
        return showQrCode;
    }


    public class LoginObserver extends ApiObserver<LoginResult> {

        public LoginObserver(BaseViewModel baseViewModel) {
            super(baseViewModel);
        }

        @Override
        public void onSuccess(LoginResult result) {
            // userName is set before loginResult so an observer reacting to loginResult already
            // sees the new name.
            userName.setValue(result.getUserName());
            loginResult.setValue(result);
        }
    }

    public class ChangeObserver extends ApiObserver<Boolean> {

        public ChangeObserver(BaseViewModel baseViewModel) {
            super(baseViewModel);
        }

        @Override
        public void onSuccess(Boolean success) {
            changeSuccess.setValue(success);
        }
    }

    public class SubmitObserver extends ApiObserver<Boolean> {

        public SubmitObserver(BaseViewModel baseViewModel) {
            super(baseViewModel);
        }

        @Override
        public void onSuccess(Boolean success) {
            submitSuccess.setValue(success);
        }
    }

    public class RankObserver extends ApiObserver<RankList> {

        public RankObserver(BaseViewModel baseViewModel) {
            super(baseViewModel);
        }

        @Override
        public void onSuccess(RankList rankList) {
            // The parameter shadows the field, so the outer instance's LiveData is named
            // explicitly.
            UserViewModel.this.rankList.setValue(rankList);
        }
    }


}
