package app.viewmodel;

import android.app.Application;
import android.widget.Toast;

import b.l.o;

import club.norladex.index.dto.BaseResponse;
import club.norladex.index.dto.LoginResponse;
import club.norladex.index.dto.RankListResponse;

import app.manager.BaseManager;
import app.manager.SettingsManager;
import app.manager.UserDataManager;
import app.model.LoginResult;
import app.model.RankList;
import app.net.HttpClient;
import app.net.RequestFactory;
import app.util.ApiObserver;
import app.util.AppLogConfig;
import app.util.DeviceUtils;
import app.util.StringUtils;

/**
 * Each request runs inside an e.a.d_2 block, and its result goes to an inner observer that writes
 * one of the o fields below.
 */
public class UserViewModel extends BaseViewModel {

    public o<LoginResult> loginResult = new o<>();
    public o<Boolean> changeSuccess = new o<>();
    public o<Boolean> submitSuccess = new o<>();
    public o<RankList> rankList = new o<>();
    public o<String> userName = new o<>();
    public o<Boolean> showContact = new o<>();
    /**
     * Starts as true, but loadSettings replaces it with the stored value, which defaults to false.
     */
    public boolean showQrCode = true;

    public UserDataManager userManager;
    public BaseManager serverRepository;
    public SettingsManager settings;

    public UserViewModel(Application application) {
        super(application);
        userManager = UserDataManager.getInstance(application.getApplicationContext());
        serverRepository = BaseManager.getInstance(application.getApplicationContext());
        settings = SettingsManager.getInstance(application.getApplicationContext());
    }

    /**
     * Acts only when logged in. Name, token and answer_right are set to empty strings, not
     * removed, and no toast appears when logged out.
     */
    public void logout() {
        if (userManager.isLoggedIn()) {
            userManager.userPrefs.putString("user_name", "");
            userManager.userPrefs.putString("user_token", "");
            userManager.userPrefs.putString("answer_right", "");
            userName.b("");
            Toast.makeText(b().getApplicationContext(), "登出账号成功！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the given page with a page size of 100. Ranks are copied into entries in the order
     * the server sends them.
     */
    public void loadRank(final int page) {
        e.a.b_2.a(new e.a.d_2<RankList>() {
            @Override
            public void a(e.a.c_2<RankList> emitter) {
                RankListResponse response = HttpClient.getInstance()
                        .post(RankListResponse.class, RequestFactory.rankList(page, 100));
                RankList result = new RankList();
                for (RankListResponse.Rank rank : response.data.getRanks()) {
                    RankList.Entry entry = new RankList.Entry();
                    entry.point = rank.getPoint();
                    rank.getPosition();
                    entry.time = rank.getTime();
                    entry.userName = rank.getUsername();
                    result.entries.add(entry);
                }
                response.data.getPage_count();
                emitter.a(result);
                emitter.c();
            }
        }).b(e.a.m.b_2.a()).a(e.a.g.a.a_2.a()).a(new RankObserver(this));

    }

    /**
     * Publishes an empty name when logged out, even if a stored name remains.
     */
    public void loadUserName() {
        a.a.a.a.a_2.a(AppLogConfig.LogLevel.DEFAULT, "c.a.a.g.a",
                "mUserManager.getUserName() = " + userManager.userPrefs.preferences.getString("user_name", ""));
        String query;
        if (userManager.isLoggedIn()) {
            query = userManager.userPrefs.preferences.getString("user_name", "");
        } else {
            query = "";
        }
        userName.b(query);

    }

    public void loadSettings() {
        showContact.b(settings.prefs.preferences.getBoolean("setting_show_contact", false));
        showQrCode = settings.prefs.preferences.getBoolean("setting_show_qrcode", false);
    }

    /**
     * Token, name and guessed ids are stored before the result is emitted, so observers find the
     * preferences already updated.
     */
    public void login(final String username, final String pwd) {
        e.a.b_2.a(new e.a.d_2<LoginResult>() {
            @Override
            public void a(e.a.c_2<LoginResult> emitter) {
                LoginResponse response = HttpClient.getInstance().post(LoginResponse.class,
                        RequestFactory.login(username, pwd, DeviceUtils.getDeviceId(userManager.context)));
                LoginResult result = new LoginResult();
                result.token = response.data.getToken();
                response.data.getUid();
                result.userName = response.data.getUsername();
                // Guessed ids arrive comma-separated, and empty pieces are skipped: "3,,17," gives
                // [3, 17]. A non-numeric or out-of-short-range piece throws NumberFormatException
                // before the token is saved.
                for (String guessedId : response.data.getGuessed().split(",")) {
                    if (!StringUtils.isEmpty(guessedId)) {
                        result.guessed.add(Short.valueOf(Short.parseShort(guessedId)));
                    }
                }
                userManager.userPrefs.putString("user_token", result.token);
                userManager.userPrefs.putString("user_name", result.userName);
                userManager.addGuessedToLocal(result.guessed);
                emitter.a(result);
                emitter.c();
            }
        }).b(e.a.m.b_2.a()).a(e.a.g.a.a_2.a()).a(new LoginObserver(this));
    }

    /**
     * Success is true whenever post returns without throwing, because the response content is not
     * checked.
     */
    public void submitReport(final String category, final String detail, final String paint) {
        e.a.b_2.a(new e.a.d_2<Boolean>() {
            @Override
            public void a(e.a.c_2<Boolean> booleanEmitter) {
                HttpClient.getInstance().post(BaseResponse.class, RequestFactory.report(category, detail, paint));
                booleanEmitter.a(true);
                booleanEmitter.c();

            }
        }).b(e.a.m.b_2.a()).a(e.a.g.a.a_2.a()).a(new SubmitObserver(this));

    }

    /**
     * Emits true whenever post returns without throwing, because the response content is not
     * checked.
     */
    public void updateProfile(final String newName, final String pwd) {
        e.a.b_2.a(new e.a.d_2<Boolean>() {
            @Override
            public void a(e.a.c_2<Boolean> booleanEmitter) {
                HttpClient.getInstance().post(BaseResponse.class,
                        RequestFactory.changeAccount(newName, pwd, DeviceUtils.getDeviceId(userManager.context)));
                booleanEmitter.a(true);
                booleanEmitter.c();

            }
        }).b(e.a.m.b_2.a()).a(e.a.g.a.a_2.a()).a(new ChangeObserver(this));

    }

    public o<Boolean> getSubmitSuccess() {
        return submitSuccess;
    }

    public o<LoginResult> getLoginResult() {
        return loginResult;
    }

    public o<String> getUserName() {
        return userName;
    }

    public o<RankList> getRankList() {
        return rankList;
    }

    public o<Boolean> getChangeSuccess() {
        return changeSuccess;
    }

    public o<Boolean> getShowContact() {
        return showContact;
    }

    public boolean isShowQrCode() {
        return showQrCode;
    }


    /**
     * Each inner observer passes the view model to ApiObserver and writes its result to the
     * matching field.
     */
    public class LoginObserver extends ApiObserver<LoginResult> {

        public LoginObserver(BaseViewModel baseViewModel) {
            super(baseViewModel);
        }

        @Override
        public void b(LoginResult result) {
            userName.b(result.getUserName());
            loginResult.b(result);
        }
    }

    public class ChangeObserver extends ApiObserver<Boolean> {

        public ChangeObserver(BaseViewModel baseViewModel) {
            super(baseViewModel);
        }

        @Override
        public void b(Boolean success) {
            changeSuccess.b(success);
        }
    }

    public class SubmitObserver extends ApiObserver<Boolean> {

        public SubmitObserver(BaseViewModel baseViewModel) {
            super(baseViewModel);
        }

        @Override
        public void b(Boolean success) {
            submitSuccess.b(success);
        }
    }

    public class RankObserver extends ApiObserver<RankList> {

        public RankObserver(BaseViewModel baseViewModel) {
            super(baseViewModel);
        }

        @Override
        public void b(RankList rankList) {
            UserViewModel.this.rankList.b(rankList);
        }
    }


}
