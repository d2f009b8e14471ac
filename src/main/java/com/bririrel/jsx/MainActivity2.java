/*
 * Runs the main tabbed home screen: a radio-group tab bar switches fragments through
 * FragmentTabAdapter, and push payloads arriving in getNewJPsh are turned into notifications,
 * refresh broadcasts and badge dots. Startup runs in order: initView looks up restored fragments
 * and binds views, then initViewValuse registers receivers, styles the tabs and starts a
 * background task for push, chat and file-server setup. Fragments are built in initFragment,
 * either at once from the locally cached permission or later from the getPerMissions callback, and
 * isInitFragment stops a second build. Each push category keeps its last-handled time in an
 * AtomicLong, so repeats within a few seconds only post a notification. Two tag sets decide
 * whether the two badge dots show, and curIndex plus the fragment references survive recreation
 * through save and restore.
 */
package com.bririrel.jsx;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.zalrifen.utils.ELog;
import cn.com.zalrifen.utils.EMessage;
import cn.com.zalrifen.utils.UtilsAboutSystem;
import cn.com.zalrifen.utils.UtilsCompleteNetUrl;
import cn.com.zalrifen.utils.UtilsPic;
import cn.com.zalrifen.utils.UtilsSPWriteRead;
import cn.com.zalrifen.utils.UtilsTheadPool;
import cn.com.zalrifen.utils.Utils_net;
import cn.com.zalrifen.utils.adapters.FragmentTabAdapter;
import cn.com.zalrifen.utils.domains.FileServerAddr;
import cn.com.zalrifen.utils.interfaces.ConstHost;
import cn.com.zalrifen.utils.interfaces.DebugValuse;
import cn.com.zalrifen.utils.interfaces.OnPasswordOrUserNameErrorListener;
import cn.com.zalrifen.utils.interfaces.ProgressDisMissCannotFinishActivity;
import cn.com.zalrifen.utils.receivers.PasswordOrUserNameErrorReceiver;
import cn.com.zalrifen.utils.services.PermissionUtil;
import cn.com.zalrifen.utils.services.ShowWarningMsgBox;
import cn.com.zalrifen.utils.services.ToolsObjectWithNet;

import com.igexin.sdk.PushManager;
import com.bririrel.jsx.baidutts.InitBaiDuTTS;
import com.bririrel.jsx.domain.CheckUser2;
import com.bririrel.jsx.domain.JPshDomain;
import com.bririrel.jsx.domain.JustForResultCodeJSX;
import com.bririrel.jsx.domain.MainActivity5DomainFromWeb;
import com.bririrel.jsx.domain.PermissionByNet;
import com.bririrel.jsx.domain.PlatformCheckHadNewMsgDomain;
import com.bririrel.jsx.domain.PlatformSearchDomain;
import com.bririrel.jsx.domain.User2;
import com.bririrel.jsx.domain.UserBaseInfo;
import com.bririrel.jsx.domain.VisitorPermission;
import com.bririrel.jsx.enums.DataSource;
import com.bririrel.jsx.enums.MenuItemType_Atten;
import com.bririrel.jsx.fragments.MainAliveFragment;
import com.bririrel.jsx.fragments.MainMsgFragment;
import com.bririrel.jsx.fragments.MineFragment3;
import com.bririrel.jsx.fragments.PlatformFragment;
import com.bririrel.jsx.fragments.PostListFragment4_Growth;
import com.bririrel.jsx.fragments.SqctoAliveListFragment_Growth;
import com.bririrel.jsx.interfaces.ConstChannelChangeStrings;
import com.bririrel.jsx.interfaces.OnChangeSchoolResultListener;
import com.bririrel.jsx.interfaces.OnGetNetSuccessListener;
import com.bririrel.jsx.interfaces.OnTestJustForResultCodeSuccessListener;
import com.bririrel.jsx.receiver.AliveStatusChangeReceiver;
import com.bririrel.jsx.receiver.CloseAttenVoiceReceiver;
import com.bririrel.jsx.receiver.ExitSystemReceiver;
import com.bririrel.jsx.receiver.GetNewJPshReceiver;
import com.bririrel.jsx.receiver.GetPerMissionReceiver;
import com.bririrel.jsx.receiver.New_AliveReceiver;
import com.bririrel.jsx.receiver.New_AskLeaveReceiver;
import com.bririrel.jsx.receiver.New_ChatMsgReceiver;
import com.bririrel.jsx.receiver.New_CheckIDCardReceiver;
import com.bririrel.jsx.receiver.New_ClassAuditReceiver;
import com.bririrel.jsx.receiver.New_PostReceiver;
import com.bririrel.jsx.receiver.New_ScoreReceiver;
import com.bririrel.jsx.receiver.NewAttenCheckBackReceiver;
import com.bririrel.jsx.receiver.OpenWeiXinBackSuccessReceiver;
import com.bririrel.jsx.receiver.ShowMineRedPointReceiver;
import com.bririrel.jsx.server.GetUIJSXIntentService;
import com.bririrel.jsx.server.GetUIJSXPushService;
import com.bririrel.jsx.server.NotificationLoca;
import com.bririrel.jsx.server.OtherPlatformAppID;
import com.bririrel.jsx.server.Share;
import com.bririrel.jsx.server.ShowPopMenuSqcto;
import com.bririrel.jsx.service.ProductTools;
import com.bririrel.jsx.tools.Tools;
import com.bririrel.jsx.tools.Tools_GetNet;
import com.bririrel.jsx.view.BadgeView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The receivers registered in initViewValuse call back into this activity through the listener
 * interfaces it implements.
 */
public class MainActivity2 extends BaseActivityWithOutFitWindowsFalseNoGetDataFormNet implements ProgressDisMissCannotFinishActivity, ExitSystemReceiver.OnExitSystemListener, GetNewJPshReceiver.OnGetNewJPshListener, ShowMineRedPointReceiver.OnShowMineRedPointListener, OpenWeiXinBackSuccessReceiver.OnOpenWeiXinBackSuccessListener, CloseAttenVoiceReceiver.OnCloseAttenVoiceListener, GetPerMissionReceiver.OnGetPerMissionListener, OnPasswordOrUserNameErrorListener {
    @BindView(R.id.tv_title_main2)
    TextView tv_title_main2;
    @BindView(R.id.btn_3_main7)
    Button btn_3_main7;
    @BindView(R.id.btn_3_null_main7)
    TextView btn_3_null_main7;
    @BindView(R.id.rb_1_main7)
    RadioButton rb_1_main7;
    @BindView(R.id.rb_2_main7)
    RadioButton rb_2_main7;
    @BindView(R.id.rb_3_main7)
    RadioButton rb_3_main7;
    @BindView(R.id.rb_4_main7)
    RadioButton rb_4_main7;
    @BindView(R.id.rg_main7)
    RadioGroup rg_main7;
    @BindView(R.id.iv_addpost_main2)
    ImageView iv_addpost_main2;
    @BindView(R.id.iv_search_main2)
    ImageView iv_search_main2;
    @BindView(R.id.ll_title_height_main_2)
    LinearLayout ll_title_height_main_2;
    @BindView(R.id.rl_main_2)
    RelativeLayout rl_main_2;
    @BindView(R.id.rl_title_main_2)
    RelativeLayout rl_title_main_2;

    /**
     * Created in initView and set to null in onDestroy. EMessage posts ADD_POST and ADD_LIVE to it
     * to decide whether the add button shows.
     */
    private MyHandler mHandler;
    /**
     * True when the activity is recreated from saved state. initViewValuse then skips
     * initPermission, because onRestoreInstanceState calls it after restoring curIndex.
     */
    private boolean isHadDataForInit = false;
    /**
     * Index of the selected tab. It is saved as "saveIndex" and also indexes
     * ConstChannelChangeStrings.mainTags for the title text.
     */
    private int curIndex = 0;
    /**
     * Counts back presses. A Timer resets it to 0 three seconds after the first press.
     */
    private int keyBackClickCount = 0;
    /**
     * Id of the last tab whose switch was accepted. showNoService re-checks it to undo a refused
     * switch, and MyHandler compares against it to see whether the add button still belongs to the
     * current tab.
     */
    private int preCheckID = R.id.rb_1_main7;
    /**
     * Badge dots on btn_4_main7, driven by hadNewJPshDomainsMine, and on btn_1_main7, driven by
     * hadNewJPshDomainsMain.
     */
    private BadgeView bv_4_main7, bv_1_main7;
    /**
     * Set only at the end of a completed initFragment, so getPerMissions builds the tabs at most
     * once.
     */
    private boolean isInitFragment = false;
    private InitBaiDuTTS initBaiDuTTS;//百度语音播报

    /**
     * Time in ms at which each push category last triggered its broadcast or refresh. A push of
     * the same category is acted on only when this time plus 5000 (2000 for chat) is earlier than
     * now. Example: a post push at 10000 stores 10000, one at 13000 fails 15000 < 13000 and is
     * skipped, and one at 15001 passes.
     */
    private AtomicLong
            startTimePushChat = new AtomicLong(0),
            startTimePushAlive = new AtomicLong(0),
            startTimePushAliveMsgChange = new AtomicLong(0),
            startTimePushPost = new AtomicLong(0),
            startTimePushCheckShowAll = new AtomicLong(0),
            startTimePushCheckShowMine = new AtomicLong(0),
            startTimePushCheck = new AtomicLong(0),
            startTimePushUpData = new AtomicLong(0),
            startTimePushReport = new AtomicLong(0),
            startTimePushProduct = new AtomicLong(0);
    private PushManager pushManager;
    /**
     * Tags that want the mine-tab dot shown, such as "15", "10000" and "3". The dot stays visible
     * while the set is non-empty, and since a set holds each tag once, a single REMOVE clears a
     * tag however often it was added.
     */
    private HashSet<String> hadNewJPshDomainsMine = new HashSet<>();//接收新的消息domain;
    private HashSet<String> hadNewJPshDomainsMain = new HashSet<>();//接收新的消息domain;
    /**
     * Written by the background task in checkPlatformReportMsg.
     */
    private PlatformCheckHadNewMsgDomain newMsgDomain;
    /**
     * Makes the "15" chat push write its per-user preference flag only once for each activity
     * instance.
     */
    private boolean hadRecordChatNew;

    /**
     * These fragment references are filled from the fragment manager in initView after recreation,
     * or created on demand in initFragment. Reusing them keeps recreation from adding a second
     * copy of a fragment.
     */
    private PostListFragment4_Growth postListFragment4_growth;
    private SqctoAliveListFragment_Growth aliveListFragmentMain;
    private MainMsgFragment mainMsgFragment;
    private MainAliveFragment mainAliveFragment;
    private PlatformFragment platformFragment;
    private MineFragment3 mineFragment3;

    @Override
    public void userNameOrPasswordError() {
        // Called through the PasswordOrUserNameErrorReceiver registered in initViewValuse, and
        // hands the activity to the re-login flow.
        Tools.passwordErrorNeedReLogin(getMyActivity());
    }

    @Override
    public void showOrHiddenMineRedPoint(boolean isShow) {
        // Maps the flag to adding or removing tag "15" in the mine badge set. Example: with tags
        // {"15","3"}, hiding removes "15" and the dot stays on because of "3".
        updateBvShowMine("15", isShow ? TYPE_ADDNEWJ.ADD : TYPE_ADDNEWJ.REMOVE);
    }

    /**
     * Sticky subscription, so the FileServerAddr posted with postSticky in initViewValuse is
     * delivered even if it was posted before this subscriber could receive it. It runs on the
     * posting thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void todoEventBusForGetFileServer(FileServerAddr fileServerAddr) {
        checkNeedUpdataLog();
    }

    /**
     * Android calls this only when the activity is declared to handle the change itself; otherwise
     * the activity is recreated and the save/restore path runs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the tab-bar container, the title bar and the top spacer, and portrait
        // shows them again. Any other orientation value leaves them unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rl_main_2.setVisibility(View.GONE);
            rl_title_main_2.setVisibility(View.GONE);
            ll_title_height_main_2.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rl_main_2.setVisibility(View.VISIBLE);
            rl_title_main_2.setVisibility(View.VISIBLE);
            ll_title_height_main_2.setVisibility(View.VISIBLE);
        }
    }

    @Override

    protected void modLayoutWithOutFitWindowFalse() {
        // Sizes the spacer above the title to getTitleViewHeight(), in place of a layout-defined
        // height.
        View view = findViewById(R.id.ll_title_height_main_2);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = getTitleViewHeight();
        view.setLayoutParams(params);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ELog.i("checkFragmentError", getClass().getSimpleName() + ".....initView....:" + savedInstanceState);
        // A non-null bundle means the fragment manager has already recreated the tab fragments.
        // They are looked up by their simple class names so initFragment reuses them instead of
        // creating duplicates.
        if (savedInstanceState != null) {
            isHadDataForInit = true;
            FragmentManager fm = getSupportFragmentManager();
            postListFragment4_growth = (PostListFragment4_Growth) fm.findFragmentByTag(PostListFragment4_Growth.class.getSimpleName());
            aliveListFragmentMain = (SqctoAliveListFragment_Growth) fm.findFragmentByTag(SqctoAliveListFragment_Growth.class.getSimpleName());
            mainMsgFragment = (MainMsgFragment) fm.findFragmentByTag(MainMsgFragment.class.getSimpleName());
            mainAliveFragment = (MainAliveFragment) fm.findFragmentByTag(MainAliveFragment.class.getSimpleName());
            platformFragment = (PlatformFragment) fm.findFragmentByTag(PlatformFragment.class.getSimpleName());
            mineFragment3 = (MineFragment3) fm.findFragmentByTag(MineFragment3.class.getSimpleName());
        }
        // ButterKnife.bind needs the content view to be set first, so these two calls must stay in
        // this order.
        setContentView(R.layout.activity_main2);
        ButterKnife.bind(this);
        mHandler = new MyHandler(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViewValuse() {
        super.initViewValuse();
        // Registered through the base-class helper. Each receiver gets this activity as its
        // listener.
        activityRegisterReceriver(new GetNewJPshReceiver(this));
        activityRegisterReceriver(new ExitSystemReceiver(this));
        activityRegisterReceriver(new PasswordOrUserNameErrorReceiver(this));
        activityRegisterReceriver(new GetPerMissionReceiver(this));
        activityRegisterReceriver(new CloseAttenVoiceReceiver(this));
        activityRegisterReceriver(new ShowMineRedPointReceiver(this));

        // The tab texts, icons and badge views are set up before any fragment is built.
        initRadioButton();
        initButton_BadgeView();
        ELog.i("checkFragmentError", getClass().getSimpleName() + ".....initViewValuse....:");
        // On a fresh start the permissions load here; after recreation onRestoreInstanceState does
        // it instead.
        if (!isHadDataForInit) {
            initPermission();
        }

        CheckUser2 checkUser2 = MyApplication.checkUser2();

        //校验微信登录情况;
        if (!DebugValuse.deBug) {
            // Outside debug mode an unusable user returns here. That also skips the background
            // push and file-server task and the vibrate permission request further down. In debug
            // mode they run anyway.
            if (!checkUser2.isCanUse()) {
                return;
            }
            boolean isBindedToWX = checkUser2.getUser2()
                    .getProfile()
                    .isIsBindedToWX();
            // The binding prompt appears only when sharing works, the account is not bound and the
            // app is installed. Confirming registers OpenWeiXinBackSuccessReceiver before starting
            // the login, so the login code reaches OnWeiXinLogin.
            if (Share.isCanUseShare(getMyActivity())) {
                Share share = new Share(this);
                if (!isBindedToWX) {//没有绑定微信并且能用分享;
                    if (share.isInstallWeixin()) {
                        ShowWarningMsgBox.show(this, "尊敬的用户：", "您的账号未绑定微信，可能存在被盗号的风险，请绑定微信。\n绑定后就可以直接点击登录处的微信登录进入。", "确定", "取消", (dialog, which) -> {
                            activityRegisterReceriver(new OpenWeiXinBackSuccessReceiver(this));
                            share.LoginByWeiXin();
                        });
                    }
                }
            }
        }
        // Runs on a pool thread: push and speech setup, a replay of a stored chat-message flag,
        // then a fetch of the file server address if the user has none yet.
        UtilsTheadPool.runThead(() -> {
            initPush();
            checkNewChatMsg();
            if (checkUser2.isCanUse()) {
                if (checkUser2.getUser2().getFileServerAddr() == null) {
                    Utils_net.getFileServerAddr(getMyActivity(), addr -> {
                        // The user is read again inside the callback because the login state can
                        // change while the request runs. The address is stored, then posted sticky
                        // so checkNeedUpdataLog runs once it is known.
                        CheckUser2 checkUser2After = MyApplication.checkUser2();
                        if (checkUser2After.isCanUse()) {
                            checkUser2After.getUser2().setFileServerAddr(addr.getIpAddress());
                            EventBus.getDefault().postSticky(addr);
                        }
                    });
                }
            }
        });
        // Uses request code 100. The result comes back through onRequestPermissionsResult below.
        PermissionUtil.requestPerssions(getMyActivity(), 100, Manifest.permission.VIBRATE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both callbacks are empty, so granting or denying the permission changes nothing in this
        // activity.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionUtil.OnRequestPermissionsResultCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllGranted) {

            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms, boolean isAllDenied) {

            }
        });
    }

    private void checkNeedUpdataLog() {
        // Reads the boolean "log_updata_needupdata" from the "log_updata" preferences and uploads
        // the log only when it is true. It is reached from the file-server event, so it runs after
        // a file server address is set.
        if ((boolean) UtilsSPWriteRead.readInfoFromSP(this, "log_updata", "log_updata_needupdata", UtilsSPWriteRead.TYPE_SP_WRITE.BOOLEAN)) {
            Tools.uploadLog(getMyActivity());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reverses the registration made in initView. Then the speech engine is stopped, the local
        // notifications are released and the handler is dropped.
        EventBus.getDefault().unregister(this);
        closeAttenVoice();
        NotificationLoca.getInstance(this).destroy();
        mHandler = null;
        // Clears the static flag that initPermission sets to true before it starts the permission
        // thread.
        Tools_GetNet.isCanGetNet = false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // On recreation this runs after initView and initViewValuse have already run.
        super.onRestoreInstanceState(savedInstanceState);
        ELog.i("checkFragmentError", getClass().getSimpleName() + ".....onRestoreInstanceState....:" + savedInstanceState);
        // Pops the whole back stack, including the first entry (null name with
        // POP_BACK_STACK_INCLUSIVE), so restored entries are not loaded a second time.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);//防止重复加载;
        // curIndex must be restored before initPermission, because that method can build the
        // fragments at once (runOnUiThread runs immediately on the UI thread) and initFragment
        // reads curIndex. A missing key gives tab 0.
        curIndex = savedInstanceState.getInt("saveIndex", 0);
        initPermission();
    }

    @Override
    public void onMySaveInstanceState(final Bundle outState) {
        ELog.i("checkFragmentError", getClass().getSimpleName() + ".....onMySaveInstanceState....:" + outState);
        // putFragment throws if the fragment is not currently in this manager, so each reference
        // is saved only when isAdded() is true, under its simple class name as the key.
        if (postListFragment4_growth != null && postListFragment4_growth.isAdded()) {
            getSupportFragmentManager().putFragment(outState, PostListFragment4_Growth.class.getSimpleName(), postListFragment4_growth);
        }
        if (aliveListFragmentMain != null && aliveListFragmentMain.isAdded()) {
            getSupportFragmentManager().putFragment(outState, SqctoAliveListFragment_Growth.class.getSimpleName(), aliveListFragmentMain);
        }
        if (mainMsgFragment != null && mainMsgFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, MainMsgFragment.class.getSimpleName(), mainMsgFragment);
        }
        if (mainAliveFragment != null && mainAliveFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, MainAliveFragment.class.getSimpleName(), mainAliveFragment);
        }
        if (platformFragment != null && platformFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, PlatformFragment.class.getSimpleName(), platformFragment);
        }

        if (mineFragment3 != null && mineFragment3.isAdded()) {
            getSupportFragmentManager().putFragment(outState, MineFragment3.class.getSimpleName(), mineFragment3);
        }
        // Read back as "saveIndex" in onRestoreInstanceState.
        outState.putInt("saveIndex", curIndex);
    }

    /**
     * 获取网络上的权限，完成后检查更新;
     */
    private void getNet_show(boolean isShowProgress, boolean fromWeb) {
        // An unusable user does nothing here, and a missing profile sends the user to re-login
        // before the token is read. Users with no school go straight to the update check. Everyone
        // else first loads permissions for the current school, and the update check runs only in
        // changeResultSuccess.
        CheckUser2 checkUser2 = MyApplication.checkUser2();
        if (!checkUser2.isCanUse()) {
            return;
        }
        User2 user2 = checkUser2.getUser2();
        if (user2.getProfile() == null) {
            Tools.ErrorMsgNeedReLogin(MainActivity2.this, "登录信息有误,请重新登录", false, null);
            return;
        }
        String token = user2.getProfile().getToken();
        if (user2.isNotBelongSchools()) {
            Tools.checkUpdata(MainActivity2.this, false, null, token);
        } else {
            Tools_GetNet.getNet_show(this, isShowProgress, fromWeb, user2.getCurUserSchool().getUserSchool().getSchoolID(),
                    new OnChangeSchoolResultListener() {
                        @Override
                        public void changeResultSuccess() {
                            Tools.checkUpdata(MainActivity2.this, false, null, token);
                        }

                        @Override
                        public void changeResultComplete() {

                        }
                    });
        }
    }


    /**
     * 返回键判断
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only back-key ACTION_DOWN events are handled, and they are always consumed, so the
        // default finish never runs. First press (count 0): a toast shows and the timer resets the
        // count after 3000 ms. Second press inside that window (count 1): the task moves to the
        // background and the exit broadcast is sent. Example: presses at 0 s and 2 s exit the app,
        // while presses at 0 s and 4 s show the toast twice. A third press before the reset hits
        // no case and is just consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyBackClickCount++) {
                case 0:
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            keyBackClickCount = 0;
                        }
                    }, 3000);
                    break;
                case 1:
                    moveTaskToBack(false);
                    // The ExitSystemReceiver registered here also receives this broadcast, and its
                    // onExit callback in this class is empty.
                    Tools.sendMyBroadCastReceiver(this, new Intent(ExitSystemReceiver.class.getCanonicalName()));
                    break;
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void childResume() {
        // Runs on every resume: it zeroes the app-wide unread counter and clears the launcher icon
        // count.
        if (MyApplication.COUNT_NOREAD != 0) {
            MyApplication.COUNT_NOREAD = 0;
        }
        ShortcutBadger.removeCount(MainActivity2.this);
    }

    /**
     * 红点提示;
     */
    private void initButton_BadgeView() {
        // Each badge is a 10 dp square attached to its tab button, and stays hidden until
        // updateBvShow turns it on.
        Button btn_4_main7 = findViewById(R.id.btn_4_main7);
        bv_4_main7 = new BadgeView(this);
        bv_4_main7.setTargetView(btn_4_main7);
        bv_4_main7.setWidth(UtilsPic.Dp2Px(this, 10));
        bv_4_main7.setHeight(UtilsPic.Dp2Px(this, 10));
        bv_4_main7.setVisibility(View.GONE);


        Button btn_1_main7 = findViewById(R.id.btn_1_main7);
        bv_1_main7 = new BadgeView(this);
        bv_1_main7.setTargetView(btn_1_main7);
        bv_1_main7.setWidth(UtilsPic.Dp2Px(this, 10));
        bv_1_main7.setHeight(UtilsPic.Dp2Px(this, 10));
        bv_1_main7.setVisibility(View.GONE);
    }

    /**
     * 初始化;四个标题
     */
    private void initRadioButton() {
        // setCompoundDrawables draws nothing without bounds, so every icon gets the same 35 dp
        // square.
        int iconSize = UtilsPic.Dp2Px(this, 35);
        Rect rect = new Rect(0, 0, iconSize, iconSize);

        Drawable dra_1 = getResources().getDrawable(R.drawable.main7_select_msg);
        dra_1.setBounds(rect);
        rb_1_main7.setText(ConstChannelChangeStrings.mainTags[0]);
        rb_1_main7.setCompoundDrawables(null, dra_1, null, null);

        Drawable dra_2 = getResources().getDrawable(R.drawable.main7_select_program);
        dra_2.setBounds(rect);
        rb_2_main7.setText(ConstChannelChangeStrings.mainTags[1]);
        rb_2_main7.setCompoundDrawables(null, dra_2, null, null);

        // With the share channel there are four tabs, labelled mainTags[0..3]. Without it the
        // platform tab is absent and the mine tab takes mainTags[2], which matches the index order
        // used in initFragment.
        if (ProductTools.Companion.getInstance().isNeedShareChannel()) {
            Drawable dra_3 = getResources().getDrawable(R.drawable.main7_select_all);
            dra_3.setBounds(rect);
            rb_3_main7.setText(ConstChannelChangeStrings.mainTags[2]);
            rb_3_main7.setCompoundDrawables(null, dra_3, null, null);

            Drawable dra_4 = getResources().getDrawable(R.drawable.main7_select_mine);
            dra_4.setBounds(rect);
            rb_4_main7.setText(ConstChannelChangeStrings.mainTags[3]);
            rb_4_main7.setCompoundDrawables(null, dra_4, null, null);
        } else {
            Drawable dra_4 = getResources().getDrawable(R.drawable.main7_select_mine);
            dra_4.setBounds(rect);
            rb_4_main7.setText(ConstChannelChangeStrings.mainTags[2]);
            rb_4_main7.setCompoundDrawables(null, dra_4, null, null);
        }
    }

    /**
     * 请求班级包含的家长;老师;同事;并在列表中标出;
     * 这些获取异步进行;
     */
    @Override
    public void getDataFromNet() {
        // Loads the roster, then the permissions with a progress indicator, with fromWeb set to
        // true.
        super.getDataFromNet();
        getDataAllRoster();
        getNet_show(true, true);
    }

    /**
     * 初始化本地保存的权限;并从网络上获取最新权限;
     */
    private void initPermission() {
        ELog.i("checkFragmentError", getClass().getSimpleName() + ".....initPermission");
        // Reads a serialized PermissionByNet from "user_Permission" under the app files directory.
        // Any other object type, or none, is ignored.
        String fileName = getFilesDir().getAbsolutePath() + File.separator + "/user_Permission";
        Object domain = Tools.getObject(fileName);

        CheckUser2 checkUser2 = MyApplication.checkUser2();

        // Returning here means no fragments are built, and isInitFragment stays false.
        if (!checkUser2.isCanUse()) {
            ELog.i("checkFragmentError", getClass().getSimpleName() + ".....initPermission....1:");
            return;
        }
        User2 user2 = checkUser2.getUser2();
        if (domain instanceof PermissionByNet) {
            // The cached copy is applied as a local source before the network copy arrives.
            user2.setPermissionByNet(this, DataSource.loca, (PermissionByNet) domain);//初始化
        }

        // Tabs are built at once only when no permission fetch is needed. Otherwise they wait for
        // getPerMissions, which is called after the permission broadcast.
        if (!user2.isNeedGetPerMission()) {//本地有的情况下;可以直接显示内容
            ELog.i("checkFragmentError", getClass().getSimpleName() + ".....initPermission....2:");
            runOnUiThread(() -> initFragment());
        }
        // The flag is set before the thread starts and is cleared again in onDestroy.
        Tools_GetNet.isCanGetNet = true;
        Tools_GetNet.getNetPermissionThread(getMyActivity());
    }

    @Override
    public void setOnclick() {
        iv_addpost_main2.setOnClickListener(v -> {
            // Visitor accounts are checked against action code 10002 before anything opens.
            if (!VisitorPermission.isVisitorCanDo(this, 10002)) {
                return;
            }
            // The add button acts by tab: tab 1 opens the draft editor, tab 2 opens a three-item
            // menu, and other tabs do nothing.
            if (rg_main7.getCheckedRadioButtonId() == R.id.rb_1_main7) {
                Intent intent = new Intent(this, DraftPostActivity.class);
                intent.putExtra("title", "创作美文");
                startActivity(intent);
            } else if (rg_main7.getCheckedRadioButtonId() == R.id.rb_2_main7) {
                // The label list and the icon list are parallel, one icon per label at the same
                // index. The switch below matches on the label text, so a renamed entry must be
                // renamed in both places.
                ArrayList<String> menusString = new ArrayList<>();
                menusString.add("发布直播");
                menusString.add("本地拍摄");
                menusString.add("录像上传");
                ArrayList<Integer> icoInts = new ArrayList<>();
                icoInts.add(R.drawable.publish_alive_main2);
                icoInts.add(R.drawable.locavideo_main2);
                icoInts.add(R.drawable.loca_upload_mian2);

                ShowPopMenuSqcto showPopMenuSqcto = new ShowPopMenuSqcto(this, iv_addpost_main2, menusString, icoInts);
                showPopMenuSqcto.setOnPopMenuClickListener((data, i, j) -> {
                    switch (data) {
                        case "发布直播":
                            Intent intent = new Intent(MainActivity2.this, CreateNewAlive.class);
                            intent.putExtra("title", "发布直播");
                            intent.putExtra("doing", "发送");
                            // Started with request code 100. onActivityResult below handles only
                            // 991.
                            startActivityForResult(intent, 100);
                            break;
                        case "本地拍摄":
                            Intent intent2 = new Intent(MainActivity2.this, AliveRecorderSetting.class);
                            intent2.putExtra("title", "本地拍摄");
                            startActivity(intent2);
                            break;
                        case "录像上传":
                            Intent intent3 = new Intent(MainActivity2.this, AliveRecorderLocaListActivity.class);
                            intent3.putExtra("title", "录像上传");
                            intent3.putExtra("titleButton", 2);
                            startActivity(intent3);
                            break;
                    }
                });
                // The menu is shown at the status bar height plus the title height, just below the
                // title bar.
                showPopMenuSqcto.showPop(UtilsAboutSystem.getStatusBarHeight(getMyActivity()) + ((int) getResources().getDimension(R.dimen.title_height)));
            }
        });

        iv_search_main2.setOnClickListener(v -> {
            // Search opens only when the platform fragment is present and has a search domain.
            // That domain is passed as an extra with request code 991.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(PlatformFragment.class.getSimpleName());
            if (fragment != null && fragment instanceof PlatformFragment) {
                PlatformSearchDomain platformSearchDomain = ((PlatformFragment) fragment).getPlatformSearchDomain();
                if (platformSearchDomain != null) {
                    Intent intent = new Intent(MainActivity2.this, SearchPostPlatformActivity.class);
                    intent.putExtra(PlatformSearchDomain.class.getSimpleName(), platformSearchDomain);
                    intent.putExtra("title", "搜索");
                    startActivityForResult(intent, 991);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search was started by the activity, so the result is passed explicitly to the
        // platform fragment, found under the same tag as when the search was launched.
        if (requestCode == 991)
            getSupportFragmentManager().findFragmentByTag(PlatformFragment.class.getSimpleName()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示没有权限
     */
    private void showNoService() {
        // The dialog cannot be cancelled. OK re-checks the preCheckID button, which moves the tab
        // bar back to the last tab whose switch was accepted.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.school_had_not_open_service);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", (dialog, which) -> {
            RadioButton button = findViewById(preCheckID);
            if (button != null) {
                button.setChecked(true);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 初始化主页四个fragment界面;
     */
    private void initFragment() {
        // The tab list is built by position. Fragment references filled in by initView after
        // recreation are reused, not replaced.
        ELog.i("checkFragmentError", getClass().getSimpleName() + ".....initFragment");
        List<Fragment> fragments = new ArrayList<>();
        CheckUser2 checkUser2 = MyApplication.checkUser2();
        if (!checkUser2.isCanUse()) {
            return;
        }
        // Users with no school get the post list (whereIn2FeeModel 13) and the live list (14).
        // School users get the message and live fragments.
        if (checkUser2.getUser2().isNotBelongSchools()) {
            if (postListFragment4_growth == null) {
                postListFragment4_growth = new PostListFragment4_Growth();
                Bundle bundle = new Bundle();
                bundle.putInt("whereIn2FeeModel", 13);
                postListFragment4_growth.setArguments(bundle);
            }
            fragments.add(0, postListFragment4_growth);
            if (aliveListFragmentMain == null) {
                aliveListFragmentMain = new SqctoAliveListFragment_Growth();
                Bundle bundle = new Bundle();
                bundle.putSerializable("whereIn2FeeModel", 14);
                aliveListFragmentMain.setArguments(bundle);
            }
            fragments.add(1, aliveListFragmentMain);
        } else {
            if (mainMsgFragment == null) {
                mainMsgFragment = new MainMsgFragment();
            }
            fragments.add(0, mainMsgFragment);
            if (mainAliveFragment == null) {
                mainAliveFragment = new MainAliveFragment();
            }
            fragments.add(1, mainAliveFragment);
        }
        // Tab order is fixed: 0 posts or messages, 1 live, then 2 platform and 3 mine with the
        // share channel, or 2 mine without it. mineIndex keeps the mine tab last.
        int mineIndex = 0;
        if (ProductTools.Companion.getInstance().isNeedShareChannel()) {
            if (platformFragment == null) {
                platformFragment = new PlatformFragment();
            }
            fragments.add(2, platformFragment);
            // With the share channel, rb_3 shows and btn_3 is INVISIBLE, keeping its space while
            // btn_3_null is shown. Without it all three are GONE, so the bar shrinks to three
            // tabs.
            rb_3_main7.setVisibility(View.VISIBLE);
            btn_3_main7.setVisibility(View.INVISIBLE);
            btn_3_null_main7.setVisibility(View.VISIBLE);
            mineIndex = 3;
        } else {
            rb_3_main7.setVisibility(View.GONE);
            btn_3_main7.setVisibility(View.GONE);
            btn_3_null_main7.setVisibility(View.GONE);
            mineIndex = 2;
        }

        if (mineFragment3 == null) {
            mineFragment3 = new MineFragment3();
        }

        fragments.add(mineIndex, mineFragment3);

        // Sets the first add-button state. For tabs 0 and 1 a handler message decides from the
        // user's rights; any other tab hides both title buttons.
        switch (curIndex) {
            case 0:
                EMessage.obtain(mHandler, MyHandler.ADD_POST);
                break;
            case 1:
                EMessage.obtain(mHandler, MyHandler.ADD_LIVE);
                break;
            default:
                iv_addpost_main2.setVisibility(View.GONE);
                iv_search_main2.setVisibility(View.GONE);
        }

        // The search icon shows only for the platform tab, that is index 2 when four tabs exist.
        // Example: without the share channel, index 2 is the mine tab and the icon stays hidden.
        iv_search_main2.setVisibility(curIndex == 2 && mineIndex == 3 ? View.VISIBLE : View.GONE);
        tv_title_main2.setText(ConstChannelChangeStrings.mainTags[curIndex]);
        // The adapter gets the container, the radio group and the starting index. The overload
        // with isHadNotServer shows the no-service dialog. The other one records the new index and
        // checked id, then updates the title and the title buttons.
        new FragmentTabAdapter(getSupportFragmentManager(), fragments, R.id.fl_main2, rg_main7, curIndex)
                .setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
                    @Override
                    public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index, boolean isHadNotServer) {
                        super.OnRgsExtraCheckedChanged(radioGroup, checkedId, index, isHadNotServer);
                        showNoService();
                    }

                    @Override
                    public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, final int checkedId, final int index) {
                        super.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
                        // preCheckID is updated only here, so a refused switch leaves it on the
                        // previous tab for showNoService to restore.
                        curIndex = index;
                        preCheckID = checkedId;
                        runOnUiThread(() -> {
                            tv_title_main2.setText(ConstChannelChangeStrings.mainTags[index]);
                            if (checkedId == R.id.rb_1_main7) {
                                EMessage.obtain(mHandler, MyHandler.ADD_POST);
                            } else if (checkedId == R.id.rb_2_main7) {
                                EMessage.obtain(mHandler, MyHandler.ADD_LIVE);
                            } else {
                                iv_addpost_main2.setVisibility(View.GONE);
                            }
                            iv_search_main2.setVisibility(checkedId == R.id.rb_3_main7 ? View.VISIBLE : View.GONE);
                        });
                    }
                });
        // Set only after a full build. The early return above leaves it false, so a later
        // getPerMissions can still build the tabs.
        isInitFragment = true;
    }

    /**
     * 初始化语音播报和push;
     */
    private void initPush() {
        // Runs on the pool thread started in initViewValuse. It creates the speech engine with the
        // app id and keys, starts the push SDK with its service classes, and posts message 6.
        initBaiDuTTS = new InitBaiDuTTS(getMyActivity(),
                OtherPlatformAppID.Companion.getInstance().BaiDuTTS_APP_ID,
                OtherPlatformAppID.Companion.getInstance().BaiDuTTS_APP_KEY,
                OtherPlatformAppID.Companion.getInstance().BaiDuTTS_SECRET_KEY);
        pushManager = PushManager.getInstance();
        pushManager.initialize(this, GetUIJSXPushService.class);
        pushManager.registerPushIntentService(getApplicationContext(), GetUIJSXIntentService.class);
        // Message 6 is the same message setImage posts again after 30 s when binding the alias
        // fails.
        EMessage.obtain(parentHandler, 6);
        // Runs last, after push setup has been started.
        checkPlatformReportMsg();
    }

    /**
     * 去推送平台注册别名;
     */
    @Override
    protected void setImage() {
        super.setImage();
        // user2 is only used after isCanUse() passes. Only users who belong to a school bind an
        // alias.
        CheckUser2 checkUser2 = MyApplication.checkUser2();
        User2 user2 = checkUser2.getUser2();
        if (checkUser2.isCanUse()) {
            if (!user2.isNotBelongSchools()) {
                // The alias is "ID" plus the user id, for example user 42 gives "ID42".
                String alias = "ID" + user2.getProfile().getUserID();
                boolean bindSuccess = pushManager.bindAlias(MainActivity2.this, alias, "1");
                ELog.i("GTIntentService", "bindAlias=" + bindSuccess + ",alias=" + alias);
                // On failure message 6 is posted again with a 30000 ms delay, so binding retries
                // every 30 s until it works. On success the alias is stored and the registered
                // flag is written to preferences.
                if (!bindSuccess) {//不成功就30s后重新获取;
                    EMessage.obtainDelayed(parentHandler, 6, 30000L);
                } else {
                    user2.setPushAlias(alias);
                    UtilsSPWriteRead.wirteInfoToSP(this, "Jpush_hadRegister", "Jpush_hadRegister_key_alias", true, UtilsSPWriteRead.TYPE_SP_WRITE.BOOLEAN);
                }
            }
        }
    }

    @Override
    public void getNewJPsh(JPshDomain jPshDomain) {
        // Dispatches on the type id string. Cases ending in return are fully handled in the
        // switch. Cases ending in break fall through to the identity-check notification after the
        // switch. Unknown types return silently.
        switch (jPshDomain.getTypeID()) {
            case "2"://直播消息;
                NotificationLoca.getInstance(MainActivity2.this).createNewNotification(jPshDomain.getTitle(), jPshDomain.getAlert());
                long curTime = System.currentTimeMillis();
                long startTime = startTimePushAlive.get();
                if (startTime + 5000 < curTime) {
                    Tools.sendMyBroadCastReceiver(this, new Intent(New_AliveReceiver.class.getCanonicalName()));
                    startTimePushAlive.set(curTime);
                }
                return;
            case "16"://直播状态改变;
                NotificationLoca.getInstance(MainActivity2.this).createNewNotification(jPshDomain.getTitle(), jPshDomain.getAlert());
                curTime = System.currentTimeMillis();
                startTime = startTimePushAliveMsgChange.get();
                if (startTime + 5000 < curTime) {
                    Tools.sendMyBroadCastReceiver(this, new Intent(AliveStatusChangeReceiver.class.getCanonicalName()));
                    startTimePushAliveMsgChange.set(curTime);
                }
                return;
            case "1"://帖子;
                NotificationLoca.getInstance(MainActivity2.this).createNewNotification(jPshDomain.getTitle(), jPshDomain.getAlert());
                curTime = System.currentTimeMillis();
                startTime = startTimePushPost.get();
                if (startTime + 5000 < curTime) {
                    Tools.sendMyBroadCastReceiver(this, new Intent(New_PostReceiver.class.getCanonicalName()));
                    startTimePushPost.set(curTime);
                }
                return;
            case "31"://请假;
                // Leave and score pushes have no throttle, so every one posts a notification and a
                // broadcast.
                NotificationLoca.getInstance(MainActivity2.this).createNewNotification(jPshDomain.getTitle(), jPshDomain.getAlert(), false);
                Tools.sendMyBroadCastReceiver(getMyActivity(), New_AskLeaveReceiver.class);
                return;
            case "45"://重新请求家长等
            case "46":
            case "22":
            case "21":
                // Types 45 and 46 reload the class roster, and 21 and 22 reload permissions with
                // the update check. Each group has its own 5000 ms window, and all four then reach
                // the identity-check code after the switch.
                CheckUser2 checkUser2 = MyApplication.checkUser2();
                if (!checkUser2.isCanUse()) {
                    return;
                }
                User2 user2 = checkUser2.getUser2();
                boolean isOpenSpeakByUser = (boolean) UtilsSPWriteRead.readInfoFromSP(this, "open_speak", "open_speak_key_" + user2.getProfile().getUserID(), UtilsSPWriteRead.TYPE_SP_WRITE.BOOLEAN);
                boolean hasModeFunction = isOpenSpeakByUser && user2.judgeFuncMenu(MenuItemType_Atten.AttenVoiceSetting.getMenuTag());
                // hasModeFunction already includes isOpenSpeakByUser. Speech needs the per-user
                // "open_speak" preference and the AttenVoiceSetting menu.
                // The engine is null before initPush has made it and after the close-voice broadcast.
                InitBaiDuTTS tts = initBaiDuTTS;
                if (isOpenSpeakByUser && hasModeFunction && tts != null) {
                    tts.speak(jPshDomain.getSpeakWords());
                }
                curTime = System.currentTimeMillis();
                if (jPshDomain.getTypeID().equals("45")
                        || jPshDomain.getTypeID().equals("46")
                        ) {
                    startTime = startTimePushCheckShowAll.get();
                    if (startTime + 5000 < curTime) {
                        getDataAllRoster();
                        startTimePushCheckShowAll.set(curTime);
                    }
                } else {
                    startTime = startTimePushCheckShowMine.get();
                    if (startTime + 5000 < curTime) {
                        getNet_show(true, false);
                        startTimePushCheckShowMine.set(curTime);
                    }
                }
                break;
            // These types do nothing inside the switch. They only reach the identity-check
            // notification and broadcast after it.
            case "32":
            case "41":
            case "42":
            case "43":
            case "44":
                break;
            case "14"://版本升级的检查;
                long curTime2 = System.currentTimeMillis();
                NotificationLoca.getInstance(MainActivity2.this).createNewNotification(jPshDomain.getTitle(), jPshDomain.getAlert());
                long startTime2 = startTimePushUpData.get();
                if (startTime2 + 5000 < curTime2) {
                    // The update check runs with no token, unlike the one in getNet_show.
                    Tools.checkUpdata(MainActivity2.this, false, null, null);
                    startTimePushUpData.set(curTime2);
                }
                return;
            // Type "10000" is also built in checkPlatformReportMsg to mark new post reports. A
            // handled report marks the user's message list as new and adds "10000" to the mine
            // badge set.
            case "10000":
            case "51":
            case "52":
            case "53":
            case "54":
            case "55":
            case "56":
            case "57":
            case "58":
                CheckUser2 checkUser2_ = MyApplication.checkUser2();
                if (!checkUser2_.isCanUse()) {
                    return;
                }
                NotificationLoca.getInstance(MainActivity2.this).createNewNotification(jPshDomain.getTitle(), jPshDomain.getAlert());
                long curTime_ = System.currentTimeMillis();
                long startTime_ = startTimePushReport.get();
                if (startTime_ + 5000 < curTime_) {
                    User2 user2_ = checkUser2_.getUser2();
                    user2_.getNewMsgList().setHasNewPostMessage(this, true);
                    updateBvShowMine("10000", TYPE_ADDNEWJ.ADD);
                    startTimePushReport.set(curTime_);
                }
                return;
            // A class audit adds tag "3" to the mine badge set and broadcasts to the class-audit
            // receiver.
            case "3"://班级被审核
                NotificationLoca.getInstance(MainActivity2.this).createNewNotification(jPshDomain.getTitle(), jPshDomain.getAlert());
                curTime = System.currentTimeMillis();
                startTime = startTimePushProduct.get();
                if (startTime + 5000 < curTime) {
                    updateBvShowMine("3", TYPE_ADDNEWJ.ADD);
                    Tools.sendMyBroadCastReceiver(this, new Intent(New_ClassAuditReceiver.class.getCanonicalName()));
                    startTimePushProduct.set(curTime);
                }
                return;
            case "64"://成绩
                NotificationLoca.getInstance(MainActivity2.this).createNewNotification(jPshDomain.getTitle(), jPshDomain.getAlert());
                Tools.sendMyBroadCastReceiver(getMyActivity(), New_ScoreReceiver.class);
                return;
            case "15"://私信消息
                // The per-user preference flag written here is what checkNewChatMsg replays on a
                // later start, so the dot comes back after a restart.
                if (!hadRecordChatNew) {
                    CheckUser2 checkUser2_msg = MyApplication.checkUser2();
                    if (checkUser2_msg.isCanUse()) {
                        User2 user2_msg = checkUser2_msg.getUser2();
                        UserBaseInfo userBaseInfo = user2_msg.getProfile();
                        int userID = userBaseInfo.getUserID();
                        UtilsSPWriteRead.wirteInfoToSP(getMyActivity(), "sp_had_new_chat_msg", "sp_had_new_chat_msg_key_" + userID, true, UtilsSPWriteRead.TYPE_SP_WRITE.BOOLEAN);
                    }
                    hadRecordChatNew = true;
                }
                // An empty title falls back to "私信".
                String title = TextUtils.isEmpty(jPshDomain.getTitle()) ? "私信"
                        : jPshDomain.getTitle();
                NotificationLoca.getInstance(MainActivity2.this).createNewNotification(title, jPshDomain.getAlert());
                curTime_ = System.currentTimeMillis();
                startTime_ = startTimePushChat.get();
                // Chat uses a shorter window of 2000 ms. Example: pushes at 0, 1500 and 2100 ms
                // act on the first and the third.
                if (startTime_ + 2000 < curTime_) {
                    Intent intent = new Intent(ShowMineRedPointReceiver.class.getCanonicalName());
                    intent.putExtra("isShow", true);
                    Tools.sendMyBroadCastReceiver(getMyActivity(), intent);
                    intent = new Intent(New_ChatMsgReceiver.class.getCanonicalName());
                    Tools.sendMyBroadCastReceiver(getMyActivity(), intent);
                    startTimePushChat.set(curTime_);
                }
                return;
            default:
                return;
        }
        // 需要审核身份的通知;
        NotificationLoca.getInstance(MainActivity2.this).createNewNotification(jPshDomain.getTitle(), jPshDomain.getAlert(), false);
        // Reached only from the cases that break out of the switch above. It has its own 5000 ms
        // throttle.
        long curTime = System.currentTimeMillis();
        long startTime = startTimePushCheck.get();
        if (startTime + 5000 < curTime) {
            Tools.sendMyBroadCastReceiver(this, new Intent(New_CheckIDCardReceiver.class.getCanonicalName()));
            startTimePushCheck.set(curTime);
        }
    }

    /**
     * 检查待查看的消息;
     */
    private void checkNewChatMsg() {
        // Runs on the pool thread during startup. If the per-user flag from a "15" push is set, it
        // sends the same red-dot broadcast that a live chat push sends.
        CheckUser2 checkUser2 = MyApplication.checkUser2();
        if (!checkUser2.isCanUse()) {
            return;
        }
        User2 user2 = checkUser2.getUser2();
        UserBaseInfo userBaseInfo = user2.getProfile();
        int userID = userBaseInfo.getUserID();
        boolean hadNewRecodChatMsg = (boolean) UtilsSPWriteRead.readInfoFromSP(getMyActivity(), "sp_had_new_chat_msg", "sp_had_new_chat_msg_key_" + userID, UtilsSPWriteRead.TYPE_SP_WRITE.BOOLEAN);
        if (hadNewRecodChatMsg) {
            Intent intent = new Intent(ShowMineRedPointReceiver.class.getCanonicalName());
            intent.putExtra("isShow", true);
            Tools.sendMyBroadCastReceiver(getMyActivity(), intent);
        }
    }

    /**
     * 获取班级名单;
     */
    private void getDataAllRoster() {
        // Only users who belong to a school load the roster. The network call runs on a pool
        // thread.
        CheckUser2 checkUser2 = MyApplication.checkUser2();
        if (!checkUser2.isCanUse()) {
            return;
        }
        User2 user2 = checkUser2.getUser2();
        if (!user2.isNotBelongSchools()) {
            UtilsTheadPool.runThead(() -> Tools_GetNet.getNetManagerRoster(this, new OnTestJustForResultCodeSuccessListener<MainActivity5DomainFromWeb>() {
                @Override
                public void testSuccess(MainActivity5DomainFromWeb domainFromWeb, String message, String other, int code) {
                    // user2 is the instance captured when the call was made. It takes the roster,
                    // other screens are told through the NewAttenCheckBackReceiver broadcast, and
                    // the user info is saved.
                    user2.getCurUserSchool().setMainActivity5DomainFromWebManger(domainFromWeb);
                    Intent intent = new Intent(NewAttenCheckBackReceiver.class.getCanonicalName());
                    Tools.sendMyBroadCastReceiver(MainActivity2.this, intent);
                    MyApplication.saveUserInfo();
                }
            }));
        }
    }

    /**
     * Holds the activity through a WeakReference, so a queued message never keeps it alive.
     * handleMessage returns once it has been collected.
     */
    private static class MyHandler extends Handler {

        private static final int ADD_POST = 1;
        private static final int ADD_LIVE = 2;
        private final WeakReference<MainActivity2> weakReference;

        MyHandler(MainActivity2 activity2) {
            weakReference = new WeakReference<>(activity2);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity2 activity2 = weakReference.get();
            if (activity2 == null) {
                return;
            }
            boolean canSendPost;
            switch (msg.what) {
                case ADD_POST:
                    CheckUser2 checkUser2 = MyApplication.checkUser2();
                    // The visibility changes only if the first tab is still the accepted one,
                    // because the message may be handled after the user has switched tabs.
                    canSendPost = checkUser2.isCanUse() && checkUser2.getUser2().isCanSendPost(activity2);
                    if (activity2.preCheckID == R.id.rb_1_main7) {
                        activity2.iv_addpost_main2.setVisibility(canSendPost ? View.VISIBLE : View.GONE);
                    }
                    break;
                case ADD_LIVE:
                    // Live rights are checked only while the second tab is the accepted one.
                    if (activity2.preCheckID == R.id.rb_2_main7) {
                        CheckUser2 checkUser2_ = MyApplication.checkUser2();
                        if (!checkUser2_.isCanUse()) {
                            return;
                        }
                        User2 user2_ = checkUser2_.getUser2();
                        activity2.iv_addpost_main2.setVisibility(user2_.isCanSendLive(activity2) ? View.VISIBLE : View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    public void closeAttenVoice() {
        // Called by the close-voice receiver and by onDestroy. After this, getNewJPsh finds no
        // engine and stays silent.
        if (initBaiDuTTS != null) {
            initBaiDuTTS.stopAll();
            initBaiDuTTS = null;
        }
    }

    /**
     * 获取到权限后初始化界面;
     */
    @Override
    public void getPerMissions() {
        // Called back by the permission receiver. The guard stops a second build when the tabs
        // already exist from the cached permission.
        if (!isInitFragment) {
            ELog.i("checkFragmentError", getClass().getSimpleName() + ".....getPerMissions....:");
            runOnUiThread(() -> initFragment());
        }
    }

    /**
     * Controls the mine-tab dot through its own tag set.
     */
    public void updateBvShowMine(String tag, TYPE_ADDNEWJ typeAdd) {
        updateBvShow(bv_4_main7, hadNewJPshDomainsMine, tag, typeAdd);
    }

    /**
     * Controls the first-tab dot through a separate tag set, so its tags never affect the mine
     * dot.
     */
    public void updateBvShowMain(String tag, TYPE_ADDNEWJ typeAdd) {
        updateBvShow(bv_1_main7, hadNewJPshDomainsMain, tag, typeAdd);
    }

    private void updateBvShow(View view, HashSet<String> badgeTags, String tag, TYPE_ADDNEWJ typeAdd) {
        // NONE leaves the set unchanged and only refreshes the view. Example: {"3","15"} with
        // REMOVE "15" leaves {"3"} and the dot stays; REMOVE "3" then empties the set and hides
        // it.
        switch (typeAdd) {
            case ADD:
                badgeTags.add(tag);
                break;
            case REMOVE:
                badgeTags.remove(tag);
                break;
            case NONE:
                break;
        }
        Tools.ShowOrMissView(MainActivity2.this, view, !(badgeTags.size() == 0));
    }

    //检查平台新消息及请假状态;
    private void checkPlatformReportMsg() {
        // Runs on a pool thread and returns early without a usable user or profile.
        UtilsTheadPool.runThead(() -> {
            CheckUser2 checkUser2 = MyApplication.checkUser2();
            if (!checkUser2.isCanUse()) {
                return;
            }
            UserBaseInfo userBaseInfo = checkUser2.getUser2().getProfile();
            if (userBaseInfo == null) {
                return;
            }
            // The last seen post-message id is read from a per-user preference key and sent as
            // MaxPostMessageID; MaxPostTipoffID is always 0. Example: a stored 120 is sent as
            // MaxPostMessageID=120.
            int platformMsgID = (int) UtilsSPWriteRead.readInfoFromSP(MainActivity2.this, "platform_report_msg_ids", userBaseInfo.getPlatformMsg_ids_key(),
                    UtilsSPWriteRead.TYPE_SP_WRITE.INT);
            String url = UtilsCompleteNetUrl.completeUrl(
                    ConstHost.HOST_IP_WS, new String[]{"PostApiV2", "CheckPostMessage"},
                    new String[]{"ValidationToken", "MaxPostMessageID", "MaxPostTipoffID"},
                    new String[]{MyApplication.getUserToken(), platformMsgID + "", 0 + ""});
            ToolsObjectWithNet objectWithNet = new ToolsObjectWithNet();
            newMsgDomain = objectWithNet.getObjectFromNetGson(getMyActivity(), url, PlatformCheckHadNewMsgDomain.class);
            // A null response or a result code other than 200 ends the check.
            if (newMsgDomain != null && newMsgDomain.getResultCode(this) == 200) {
                if (newMsgDomain.getList().isHasNewPostMessage()) {
                    CheckUser2 checkUser2After = MyApplication.checkUser2();
                    if (checkUser2After.isCanUse()) {
                        checkUser2After.getUser2().setNewMsgList(newMsgDomain.getList());
                        // The user is read again, and a type "10000" push is built so the report
                        // goes through the same throttle and badge path as a real push.
                        getNewJPsh(new JPshDomain("10000"));
                    }
                    int noticeMeLeaveMaxID = (int) UtilsSPWriteRead.readInfoFromSP(getMyActivity(), "sp_normal", "sp_normal_key_leave_mine_notice",
                            UtilsSPWriteRead.TYPE_SP_WRITE.INT);
                    int needCheckLeaveMaxID = (int) UtilsSPWriteRead.readInfoFromSP(getMyActivity(), "sp_normal", "sp_normal_key_leave_mine_need_check",
                            UtilsSPWriteRead.TYPE_SP_WRITE.INT);
                    int requestLeaveMaxID = (int) UtilsSPWriteRead.readInfoFromSP(getMyActivity(), "sp_normal", "sp_normal_key_leave_mine_request",
                            UtilsSPWriteRead.TYPE_SP_WRITE.INT);
                    PlatformCheckHadNewMsgDomain.LeaveMaxIDs leaveMaxIDs = newMsgDomain.getList().getLeaveMaxIDs();
                    boolean isNeedCheck = false;
                    if (leaveMaxIDs != null) {
                        // The leave check runs only when new post messages exist. It fires when
                        // any of the three server maxima is below its stored value. Example: a
                        // stored notice id of 5 and a server value of 3 set isNeedCheck, which
                        // builds a type "31" push.
                        if (leaveMaxIDs.getNoticeMeLeaveMaxID() < noticeMeLeaveMaxID
                                || leaveMaxIDs.getNeedCheckLeaveMaxID() < needCheckLeaveMaxID
                                || leaveMaxIDs.getReqeustLeaveMaxID() < requestLeaveMaxID) {
                            isNeedCheck = true;
                        }
                    }
                    if (isNeedCheck) {
                        getNewJPsh(new JPshDomain("31"));
                    }
                }
            }
        });
    }


    public enum TYPE_ADDNEWJ {
        /**
         * NONE refreshes a badge without changing its tag set.
         */
        ADD, REMOVE, NONE
    }

    /**
     * The exit broadcast sent by the back-key handler reaches here and is ignored.
     */
    @Override
    public void onExit() {

    }

    @Override
    public void OnShare2OtherSuccess() {

    }

    @Override
    public void OnWeiXinLogin(String code) {
        // Sends the login code with the user token to bind the account. Success and failure both
        // post message 2 to parentHandler with the server message, and a null error result posts
        // "" instead.
        Tools.bindWeiXin_token(this, MyApplication.getUserToken(), code, new OnGetNetSuccessListener<JustForResultCodeJSX>() {
            @Override
            public void startGetNet() {

            }

            @Override
            public void getNetSuccess(JustForResultCodeJSX obj) {
                EMessage.obtain(parentHandler, 2, obj.getMessage());
            }

            @Override
            public void getNetError(JustForResultCodeJSX obj) {
                EMessage.obtain(parentHandler, 2, obj == null ? "" : obj.getMessage());
            }

            @Override
            public void endGetNet() {

            }
        });
    }
}
