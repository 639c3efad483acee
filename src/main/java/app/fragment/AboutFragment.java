/*
 * Builds the about screen from one layout and a UserViewModel scoped to this fragment.
 * onCreateView binds five buttons to a single ButtonClickListener and attaches seven LiveData
 * observers to the view lifecycle. It then asks the view model to load the user name and settings.
 * Some clicks call the view model directly. Others build a dialog whose own buttons read their
 * EditTexts and call the view model. Results come back only through the observers. registerName
 * and registerPassword are written just before the register call and stay on the fragment after
 * the dialog's locals are gone.
 */
package app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import club.norladex.index.detail.RankList;
import app.loading.LoadingFragment;
import app.widgets.PolicyDialog;
import app.util.AppLogConfig;
import app.util.StringUtils;
import app.viewmodel.UserViewModel;
import club.norladex.index.R;
import common.CommonUtils;

/**
 * Fragment for the about screen. It wires five buttons to one shared click listener and opens
 * dialogs for feedback, login, register, policy and the QR code.
 */
public class AboutFragment extends LoadingFragment {

    /**
     * Also the tag of the debug log written when the QR dialog opens.
     */
    public static final String TAG = AboutFragment.class.getSimpleName();

    // 排行榜按钮
    public Button btnRank;

    // 意见反馈按钮
    public Button btnFeedback;

    // 联系我们按钮
    public Button btnContact;

    // 登录/登出按钮
    public Button btnLogin;

    // 隐私政策按钮
    public Button btnPolicy;

    // 纠错提交对话框
    public Dialog infoDialog;

    // 登录修改密码对话框
    public Dialog passwordDialog;

    // 确认修改密码对话框
    public Dialog confirmDialog;

    // 排行榜对话框
    public Dialog rankDialog;

    // 隐私政策对话框
    public Dialog policyDialog;

    // 用户ViewModel
    public UserViewModel viewModel;

    /**
     * Written only by the register dialog's confirm handler, after both password checks pass, and
     * never cleared in this class. Being public, it is readable from other classes.
     */
    public String registerName;

    /**
     * Paired with registerName: the new password that passed the length and match checks.
     */
    public String registerPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ViewModelProviders.of(this) keys the instance to this fragment, so it survives view
        // recreation but is not the instance other fragments get through the activity.
        viewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        View view = inflater.inflate(R.layout.fragment_about_layout, container, false);

        // 关联控件
        btnRank = (Button) view.findViewById(R.id.btn_home_link);
        btnFeedback = (Button) view.findViewById(R.id.btn_edit_info);
        btnContact = (Button) view.findViewById(R.id.btn_read_screen);
        btnLogin = (Button) view.findViewById(R.id.btn_qr_code);
        btnPolicy = (Button) view.findViewById(R.id.btn_opinion);

        // 绑定事件
        ButtonClickListener listener = new ButtonClickListener();
        btnRank.setOnClickListener(listener);
        btnFeedback.setOnClickListener(listener);
        btnContact.setOnClickListener(listener);
        btnLogin.setOnClickListener(listener);
        btnPolicy.setOnClickListener(listener);

        // 添加提交成功观察者
        viewModel.getSubmitSuccess().observe(getViewLifecycleOwner(), new FeedbackSubmitObserver(this));

        // 添加注册成功观察者
        viewModel.getChangeSuccess().observe(getViewLifecycleOwner(), new RegisterSuccessObserver(this));

        // 添加登录成功观察者
        viewModel.getLoginResult().observe(getViewLifecycleOwner(), new LoginSuccessObserver(this));

        // 添加加载面板观察者
        viewModel.getLoading().observe(getViewLifecycleOwner(), new PanelToggleObserver(this));

        // 添加排名弹框观察者
        viewModel.getRankList().observe(getViewLifecycleOwner(), new TagListDialogObserver(this));

        // 添加用户名观察者
        viewModel.getUserName().observe(getViewLifecycleOwner(), new LogoutTextObserver(this));

        // 添加联系方式观察者
        viewModel.getShowContact().observe(getViewLifecycleOwner(), new ContactAuthObserver(this));

        // 加载用户名昵称
        viewModel.loadUserName();

        // 加载联系方式状态
        viewModel.loadSettings();

        // Both load calls run after every observer is attached, so their results already have a
        // receiver.
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes the page-tracking span opened in onResume; the page name must match the one
        // passed there.
        MobclickAgent.onPageEnd("AboutFragment");
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("AboutFragment");
    }

    /**
     * Static accessors that return the given fragment's button fields and add no logic of their
     * own.
     */
    public static Button getContactButton(AboutFragment fragment) {
        return fragment.btnContact;
    }

    public static Button getLoginButton(AboutFragment fragment) {
        return fragment.btnLogin;
    }

    /**
     * Row adapter for RankList.Entry items; each row shows the entry's userName, point and time in
     * three TextViews of the given row layout.
     */
    public class ListItemAdapter extends ArrayAdapter<RankList.Entry> {

        /**
         * Kept so getView can inflate the same row layout id that was handed to the superclass.
         */
        public int resource;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RankList.Entry item = getItem(position);
            // convertView is not reused; each call inflates a fresh row.
            View itemView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            TextView nameText = (TextView) itemView.findViewById(R.id.tv_item_name);
            TextView countText = (TextView) itemView.findViewById(R.id.tv_item_count);
            TextView noteText = (TextView) itemView.findViewById(R.id.tv_item_note);
            nameText.setText(item.userName);
            // String.valueOf turns point into text; a bare int passed to setText would be taken as
            // a string resource id.
            countText.setText(String.valueOf(item.point));
            noteText.setText(item.time);
            return itemView;
        }

        public ListItemAdapter(Context context, int resource, List<RankList.Entry> items) {
            super(context, resource, items);
            this.resource = resource;
        }

    }

    public class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Switches on the clicked view's id; these ids must match those bound in onCreateView,
            // and an unmatched id does nothing.
            switch (v.getId()) {
                case R.id.btn_home_link:
                    // Only starts the request; the rank dialog is built by the
                    // TagListDialogObserver when getRankList changes.
                    viewModel.loadRank(1);
                    break;
                case R.id.btn_edit_info:
                    // A new dialog is built on every click and replaces the previous reference.
                    // The inner handlers read the infoDialog field, not a captured local, so they
                    // act on the most recent dialog.
                    infoDialog = new Dialog(getActivity());
                    infoDialog.setContentView(R.layout.fragment_about_edit_info_layout);

                    // 关联控件
                    infoDialog.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infoDialog.dismiss();
                        }
                    });

                    // 取消的时候关闭对话框
                    infoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            infoDialog.dismiss();
                        }
                    });

                    // 按钮单击事件
                    infoDialog.findViewById(R.id.btn_submit_opinion).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Text is read at the moment of submit. Empty fields are passed on as
                            // empty strings with no check here, and the dialog stays open after
                            // the call.
                            String title = ((EditText) infoDialog.findViewById(R.id.edc_opinion_title)).getText().toString();
                            String body = ((EditText) infoDialog.findViewById(R.id.edc_opinion_body)).getText().toString();
                            String contact = ((EditText) infoDialog.findViewById(R.id.edc_contact)).getText().toString();

                            // 提交反馈信息
                            viewModel.submitReport(title, body, contact);
                        }
                    });

                    infoDialog.show();
                    break;
                case R.id.btn_qr_code:
                    // The same button logs in or out depending on the current user name. A value
                    // that StringUtils.isEmpty accepts opens the login dialog; otherwise logout is
                    // requested at once.
                    if (StringUtils.isEmpty((String) viewModel.getUserName().getValue())) {
                        passwordDialog = new Dialog(getActivity());
                        passwordDialog.setContentView(R.layout.fragment_about_change_password_layout);

                        passwordDialog.findViewById(R.id.iv_login_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                passwordDialog.dismiss();
                            }
                        });

                        // Submits whatever is typed; the result arrives through
                        // LoginSuccessObserver, and this handler does not close the dialog.
                        passwordDialog.findViewById(R.id.btn_submit_login).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String username = ((EditText) passwordDialog.findViewById(R.id.input_login_username)).getText().toString();
                                String password = ((EditText) passwordDialog.findViewById(R.id.input_login_password)).getText().toString();

                                // 登录
                                viewModel.login(username, password);
                            }
                        });

                        // Opens a second dialog above the login one, for registering. The register
                        // layout also has an id btn_change_password, but each findViewById
                        // searches only its own dialog, so the two lookups don't collide.
                        passwordDialog.findViewById(R.id.btn_change_password).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog = new Dialog(getActivity());
                                confirmDialog.setContentView(R.layout.fragment_about_change_register_layout);

                                confirmDialog.findViewById(R.id.iv_register_close).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmDialog.dismiss();
                                    }
                                });

                                confirmDialog.findViewById(R.id.btn_cancel_change).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmDialog.dismiss();
                                    }
                                });

                                confirmDialog.findViewById(R.id.btn_change_password).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The first field, though found by input_old_password, is
                                        // used as the user name for registration.
                                        String userName = ((EditText) confirmDialog.findViewById(R.id.input_old_password)).getText().toString();
                                        String newPassword = ((EditText) confirmDialog.findViewById(R.id.input_new_password)).getText().toString();
                                        String confirmNewPassword = ((EditText) confirmDialog.findViewById(R.id.input_confirm_new_password)).getText().toString();

                                        // The checks stop at the first failure. "abc12" (5
                                        // characters) is rejected for length before any match
                                        // check. "abc123" confirmed as "abc124" passes length but
                                        // fails the match. Only "abc123" with "abc123" reaches
                                        // register.
                                        if (newPassword.length() < 6) {
                                            Toast.makeText(getContext(), "密码不得小于6位！", Toast.LENGTH_SHORT).show();
                                        } else if (!newPassword.equals(confirmNewPassword)) {
                                            Toast.makeText(getContext(), "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Set before the register request is sent, so that
                                            // RegisterSuccessObserver logs in with them.
                                            registerName = userName;
                                            registerPassword = newPassword;
                                            viewModel.register(userName, newPassword);
                                        }
                                    }
                                });

                                confirmDialog.show();
                            }
                        });

                        passwordDialog.show();
                    } else {
                        // 登出操作
                        viewModel.logout();
                    }
                    break;
                case R.id.btn_opinion:
                    // The policy button opens a PolicyDialog.
                    policyDialog = new PolicyDialog(getActivity());
                    policyDialog.show();
                    break;
                case R.id.btn_read_screen:
                    // A local rather than a field, so each click builds and owns its own QR
                    // dialog; the close handler captures this local.
                    Dialog qrDialog = new Dialog(getActivity());
                    qrDialog.setContentView(R.layout.dialog_qr_layout);

                    qrDialog.findViewById(R.id.btn_close_qr_code).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            qrDialog.dismiss();
                        }
                    });

                    // Debug log
                    CommonUtils.log(AppLogConfig.LogLevel.DEBUG, TAG,
                            new StringBuilder("isShowQrCode = ").append(viewModel.isShowQrCode()).toString());
                    // When the view model says not to show the code, both the image and its
                    // caption become GONE while the rest of the dialog still shows.
                    if (!viewModel.isShowQrCode()) {
                        qrDialog.findViewById(R.id.youtube_qr_image).setVisibility(View.GONE);
                        qrDialog.findViewById(R.id.youtube_qr_text).setVisibility(View.GONE);
                    } else {
                        // 从资源读取并解码二维码图片
                        ImageView imageView = (ImageView) qrDialog.findViewById(R.id.youtube_qr_image);
                        Context context = AboutFragment.this.getActivity();
                        InputStream inputStream = null;
                        StringBuffer stringBuffer = new StringBuffer();
                        Drawable drawable = null;
                        try {
                            // The asset is treated as Base64 text and read in 1024-byte chunks,
                            // each turned into characters and appended. Splitting keeps the text
                            // intact because Base64 uses only single-byte ASCII characters.
                            inputStream = context.getResources().getAssets().open("qrcode.data");
                            int size = 1024;
                            byte[] buff = new byte[size];
                            int len;
                            // read returns -1 at the end of the stream, which ends the loop.
                            while ((len = inputStream.read(buff)) > 0) {
                                stringBuffer.append(new String(buff, 0, len));
                            }
                            buff = Base64.decode(stringBuffer.toString(), Base64.DEFAULT);
                            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buff);
                            // The decoded bytes are parsed as an image. On an IOException,
                            // drawable stays null, so setImageDrawable below clears the image view
                            // rather than failing.
                            drawable = Drawable.createFromStream(byteArrayInputStream, null);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (inputStream != null) {
                                try {
                                    // Closing runs whether or not reading succeeded; a failure to
                                    // close is ignored.
                                    inputStream.close();
                                } catch (IOException e) {

                                }
                            }
                        }
                        imageView.setImageDrawable(drawable);
                    }

                    qrDialog.show();
                    break;
            }
        }

    }

}
