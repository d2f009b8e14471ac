package cn.com.zalrifen.utils.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.com.zalrifen.utils.MyBaseAdapter;
import cn.com.zalrifen.utils.R;
import cn.com.zalrifen.utils.interfaces.ProgressDisMissCannotFinishActivity;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen.
 * <p>
 * onCreate runs initView(saved) → initIntentValuse(getIntent()) → findID() → the title bar →
 * initViewValuse() → setOnclick() → getDataFromNet(); onResume runs childResume(), onSaveInstanceState
 * runs onMySaveInstanceState(out), onDestroy unregisters the receivers.
 * <p>
 * parentHandler (main looper, fed from any thread): 0 shows a progress dialog, 1 dismisses it, 2 toasts
 * obj (or a default failure text when obj is null), 6 calls setImage(), 7 calls setData().
 * <p>
 * Title bar (layout title_allactivity, when the content includes it): shows the "title" extra; the back
 * view calls finishWithClick(); tv_doing_allactivity calls addNewThis() and shows only when there is
 * addNewThis work ("doing" extra, "titleButton" 2, or addNewThis overridden). "doing" is its text.
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Toast text of code 2 without a message.
     */
    private static final String DEFAULT_FAIL_MESSAGE = "网络连接失败,请稍后重试";
    private static final long LIMIT_CLICK_MS = 1000;

    protected Handler parentHandler = new ParentHandler(this);

    private final List<MyBroadCastReceiver<?>> receivers = new ArrayList<>();
    private ProgressDialog progressDialog;
    private String titleText;
    private String doingText;
    private int titleButton;
    private long lastDoingClickTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
        initIntentValuse(getIntent());
        findID();
        initTitleBar();
        initViewValuse();
        setOnclick();
        getDataFromNet();
    }

    /**
     * Sets the content view (and binds views that need no intent values).
     */
    public abstract void initView(Bundle savedInstanceState);

    public abstract void findID();

    public abstract void setOnclick();

    public abstract void onMySaveInstanceState(Bundle outState);

    public abstract void childResume();

    /**
     * Reads the title-bar extras "title", "doing" and "titleButton".
     */
    public void initIntentValuse(Intent intent) {
        if (intent == null) {
            return;
        }
        titleText = intent.getStringExtra("title");
        doingText = intent.getStringExtra("doing");
        titleButton = intent.getIntExtra("titleButton", 0);
    }

    public void initViewValuse() {
    }

    public void getDataFromNet() {
    }

    /**
     * parentHandler code 7.
     */
    protected void setData() {
    }

    /**
     * parentHandler code 6.
     */
    protected void setImage() {
    }

    /**
     * A click on the title bar's tv_doing_allactivity.
     */
    protected void addNewThis() {
    }

    /**
     * True debounces the tv_doing_allactivity click (one per second).
     */
    protected boolean isNeedLimitClick() {
        return false;
    }

    /**
     * The title bar's back view.
     */
    public void finishWithClick() {
        finish();
    }

    public Activity getMyActivity() {
        return this;
    }

    /**
     * Registers the receiver for its action until onDestroy.
     */
    public void activityRegisterReceriver(MyBroadCastReceiver<?> receiver) {
        if (receiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter(receiver.getAction());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        receivers.add(receiver);
    }

    public void finishByUI() {
        runOnUiThread(this::finish);
    }

    /**
     * Gives the adapter the list (null → empty) and notifies it, on the UI thread.
     */
    protected <T> void updateListView(MyBaseAdapter<T> adapter, List<T> list, Context context) {
        if (adapter == null) {
            return;
        }
        runOnUiThread(() -> {
            adapter.setList_Data(list);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        childResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onMySaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        for (MyBroadCastReceiver<?> receiver : receivers) {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
        }
        receivers.clear();
        super.onDestroy();
    }

    private void initTitleBar() {
        View back = findViewById(R.id.iv_back_allactivity);
        if (back != null) {
            back.setOnClickListener(v -> finishWithClick());
        }
        TextView title = findViewById(R.id.tv_title_allactivity);
        if (title != null && titleText != null) {
            title.setText(titleText);
        }
        TextView doing = findViewById(R.id.tv_doing_allactivity);
        if (doing != null) {
            if (doingText != null) {
                doing.setText(doingText);
            }
            boolean hasWork = doingText != null || titleButton == 2 || isAddNewThisOverridden();
            doing.setVisibility(hasWork ? View.VISIBLE : View.GONE);
            doing.setOnClickListener(v -> {
                if (isNeedLimitClick()) {
                    long now = SystemClock.elapsedRealtime();
                    if (lastDoingClickTime >= 0 && now - lastDoingClickTime < LIMIT_CLICK_MS) {
                        return;
                    }
                    lastDoingClickTime = now;
                }
                addNewThis();
            });
        }
    }

    private boolean isAddNewThisOverridden() {
        for (Class<?> c = getClass(); c != null && c != BaseActivity.class; c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod("addNewThis");
                return true;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        return false;
    }

    private void showProgress() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请稍候...");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(dialog -> {
                if (!(BaseActivity.this instanceof ProgressDisMissCannotFinishActivity)) {
                    finish();
                }
            });
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a closed screen alive.
     */
    private static class ParentHandler extends Handler {
        private final WeakReference<BaseActivity> reference;

        ParentHandler(BaseActivity activity) {
            super(Looper.getMainLooper());
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    activity.showProgress();
                    break;
                case 1:
                    activity.dismissProgress();
                    break;
                case 2:
                    String text = msg.obj == null ? DEFAULT_FAIL_MESSAGE : String.valueOf(msg.obj);
                    Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    if (!activity.isDestroyed()) {
                        activity.setImage();
                    }
                    break;
                case 7:
                    if (!activity.isDestroyed()) {
                        activity.setData();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
