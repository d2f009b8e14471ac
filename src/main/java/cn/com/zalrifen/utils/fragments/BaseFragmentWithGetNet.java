package cn.com.zalrifen.utils.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.com.zalrifen.utils.MyBaseAdapter;
import cn.com.zalrifen.utils.domains.FileServerAddr;
import cn.com.zalrifen.utils.domains.JustForResultCode;
import cn.com.zalrifen.utils.interfaces.OnTestJustForResultCodeListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Base of the fragments that load one kind of server answer T.
 * <p>
 * onCreateView runs initView(inflater, container, saved) and wraps its view, under getTitleView()
 * when isNeedTitle(), together with a loading, an empty ("暂无数据") and an error ("加载失败") layer;
 * the whole is {@link #layout}. onViewCreated runs findID() → initValues() → setOnClick() →
 * getDataFromNet(), then subscribes to the sticky FileServerAddr event until onDestroyView.
 * <p>
 * A load handed to {@link #layoutChangeWithNetHelper} ends, on ResultCode 200 with isHadData, in
 * testSuccess2 (on the loading thread) and then getDataFromNetSuccess2InitView (on the main thread);
 * without data in the empty layer (first page only), and on failure in the error layer.
 * <p>
 * parentHandler (main looper): 0 shows the loading layer, 2 toasts obj (or a default failure text),
 * 4 calls setImage().
 */
public abstract class BaseFragmentWithGetNet<T extends JustForResultCode> extends Fragment {
    private static final String DEFAULT_FAIL_MESSAGE = "网络连接失败,请稍后重试";

    protected Handler parentHandler = new ParentHandler(this);
    /**
     * The root view made in onCreateView.
     */
    protected View layout;
    private View loadingLayer, emptyLayer, errorLayer;

    protected OnTestJustForResultCodeListener<T, Object> layoutChangeWithNetHelper = new OnTestJustForResultCodeListener<T, Object>() {
        @Override
        public void testSuccess(T t, String returnMessage, String description, int pageIndex) {
            if (getView() == null) {
                // The view is gone (the screen closed while loading): the answer has nowhere to go.
                return;
            }
            if (isHadData(t)) {
                testSuccess2(t, returnMessage, description, pageIndex);
                parentHandler.post(() -> {
                    if (getView() != null) {
                        getDataFromNetSuccess2InitView();
                    }
                });
            } else if (pageIndex <= 1) {
                // A later page without items leaves the list as it is.
                parentHandler.post(() -> showLayer(emptyLayer));
            }
        }

        @Override
        public void testError(T t) {
            parentHandler.post(() -> showLayer(errorLayer));
        }

        @Override
        public void testNoAnswer() {
            parentHandler.post(() -> showLayer(errorLayer));
        }
    };

    /**
     * The content view; container is never null.
     */
    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Whether a ResultCode 200 answer has something to show; false shows the empty layer.
     */
    public abstract boolean isHadData(T t);

    /**
     * Takes a successful answer, on the loading thread. The strings are the maxID/minID of
     * ToolsObjectWithNet.getObjectFromNetGsonWithTest_Max_Min (else null).
     */
    public abstract void testSuccess2(T t, String returnMessage, String description, int pageIndex);

    /**
     * The file server's address is known.
     */
    protected abstract void upDataListByGetFileServerSuccess(FileServerAddr addr);

    protected View getTitleView() {
        return null;
    }

    protected boolean isNeedTitle() {
        return false;
    }

    public void findID() {
    }

    public void initValues() {
    }

    public void setOnClick() {
    }

    protected void getDataFromNet() {
    }

    /**
     * parentHandler code 4.
     */
    protected void setImage() {
    }

    /**
     * After a successful load: shows the content.
     */
    public void getDataFromNetSuccess2InitView() {
        showLayer(null);
    }

    public Activity getMyActivity() {
        return getActivity();
    }

    /**
     * Gives the adapter the list (null → empty) and notifies it, on the UI thread.
     */
    protected <E> void updateListView(MyBaseAdapter<E> adapter, List<E> list, Activity activity) {
        if (adapter == null) {
            return;
        }
        Activity host = activity != null ? activity : getActivity();
        if (host == null) {
            return;
        }
        host.runOnUiThread(() -> {
            adapter.setList_Data(list);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout body = new FrameLayout(context);
        View content = initView(inflater, body, savedInstanceState);
        if (content != null && content != body && content.getParent() == null) {
            body.addView(content);
        }
        loadingLayer = addLayer(body, "加载中...");
        emptyLayer = addLayer(body, "暂无数据");
        errorLayer = addLayer(body, "加载失败");

        View titleView = isNeedTitle() ? getTitleView() : null;
        if (titleView == null) {
            layout = body;
        } else {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            layout = root;
        }
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findID();
        initValues();
        setOnClick();
        getDataFromNet();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * The sticky FileServerAddr event (posted once the file server is known).
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventGetFileServerAddr(FileServerAddr addr) {
        if (addr != null && getView() != null) {
            upDataListByGetFileServerSuccess(addr);
        }
    }

    private View addLayer(FrameLayout body, String text) {
        TextView layer = new TextView(body.getContext());
        layer.setText(text);
        layer.setGravity(Gravity.CENTER);
        layer.setTextColor(Color.GRAY);
        layer.setTextSize(16);
        layer.setBackgroundColor(Color.WHITE);
        layer.setClickable(true);
        layer.setVisibility(View.GONE);
        body.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layer;
    }

    /**
     * Shows one layer over the content, or none (null).
     */
    private void showLayer(View shown) {
        if (loadingLayer == null || getView() == null) {
            return;
        }
        loadingLayer.setVisibility(shown == loadingLayer ? View.VISIBLE : View.GONE);
        emptyLayer.setVisibility(shown == emptyLayer ? View.VISIBLE : View.GONE);
        errorLayer.setVisibility(shown == errorLayer ? View.VISIBLE : View.GONE);
    }

    private static class ParentHandler extends Handler {
        private final WeakReference<BaseFragmentWithGetNet<?>> reference;

        ParentHandler(BaseFragmentWithGetNet<?> fragment) {
            super(Looper.getMainLooper());
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragmentWithGetNet<?> fragment = reference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    fragment.showLayer(fragment.loadingLayer);
                    break;
                case 2:
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        String text = msg.obj == null ? DEFAULT_FAIL_MESSAGE : String.valueOf(msg.obj);
                        Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:
                    if (fragment.getView() != null) {
                        fragment.setImage();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
