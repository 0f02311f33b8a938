/*
 * Base fragment for MVP screens. onCreate makes the presenter, onCreateView inflates the subclass
 * layout, and init calls presenter.onCreate, optional toolbar setup, then findViews, setupViews
 * and setListeners. init runs from onViewCreated unless lazy loading is on; then it waits for
 * setUserVisibleHint(true), and isLoaded keeps it to once per inflated view. A one-shot global
 * layout listener records when the view is first laid out and runs the listeners queued by
 * addOnLayoutFinishListener. Lifecycle callbacks and onActivityResult reach the presenter through
 * getPresenter.
 */
package com.syvovan.commonmodel.mvpImp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.syvovan.commonmodel.R;
import com.seldarel.commonlib.base.viewModel.BaseActivity;
import com.seldarel.commonlib.base.viewModel.BaseFragment;
import com.seldarel.commonlib.dialog.loading.LoadingDialogManager;
import com.seldarel.commonlib.mvp.ViewTemplate;
import com.seldarel.commonlib.mvp.loadingView.LoadingView;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.commonlib.utils.statusbar.StatusBarUtil;
import com.seldarel.commonlib.widget.toolbar.ToolbarHelper;
import com.seldarel.commonlib.widget.toolbar.ToolbarViewHolder;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragmentTemp<P extends PresenterTemplate> extends BaseFragment implements ViewTemplate {

    /**
     * With lazy load, this keeps init from running more than once when the fragment is shown
     * again with the same view.
     */
    private volatile boolean isLoaded = false; // 是否已经加载过数据
    /**
     * Read in onViewCreated and setUserVisibleHint, so set it through setIsLazyLoad before the
     * view is created. If it is turned on after onViewCreated has already run init,
     * setUserVisibleHint can run init a second time.
     */
    private volatile boolean isLazyLoad = false; // 是否延迟加载

    private volatile P presenter;                 // 持有的Presenter

    protected ToolbarHelper mToolbarHelper;

    /**
     * The inflated root, replaced on each onCreateView; init, imitateStatusBar and setToolBar all
     * work on it.
     */
    protected View view;

    /**
     * Reset for each new view in inflateView and set by the first global layout of that view.
     */
    private boolean isLayoutFinish = false;// 判断 view 是否等layout完成

    private final Object synObj = new Object();

    /**
     * Set in onAttach by casting the host, so the host activity must be a BaseActivity.
     */
    private BaseActivity activity;

    public boolean isLayoutFinish() {
        return isLayoutFinish;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        onCreatePrepare(savedInstanceState);
        super.onCreate(savedInstanceState);
        initPresenter();// 初始化Presenter.此处仅仅生成对象，给onCreateView复用
    }

    protected void onCreatePrepare(Bundle savedInstanceState) {
    }

    protected boolean isNeedSetToolBar() {
        return false;
    }

    /**
     * Same spacer sizing as in the activity base, but layout_top_view is looked up inside the
     * fragment's view. It does nothing until inflateView has run.
     */
    public void imitateStatusBar() {
        try {
            if (view != null) {
                View topView = view.findViewById(R.id.layout_top_view);
                if (topView != null) {
                    if (topView.getParent() instanceof RelativeLayout) {
                        topView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                StatusBarUtil.getStatusBarHeight(activity)));
                    } else if (topView.getParent() instanceof LinearLayout) {
                        topView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                StatusBarUtil.getStatusBarHeight(activity)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateView(inflater, container, savedInstanceState);
    }

    public View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, LayoutInflater gives the inflated root no layout params from its XML
        // layout_ attributes; the container argument is not used.
        view = inflater.inflate(getLayoutResId(), null);
        // A new view is neither initialised nor laid out yet.
        isLoaded = false;
        isLayoutFinish = false;
        // The listener removes itself on the first global layout. isLayoutFinish therefore flips
        // once per view, and each queued listener runs once before the list is cleared.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                isLayoutFinish = true;
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                for (OnLayoutFinishListener listener : mOnLayoutFinishListenerList) {
                    listener.onViewLayoutFinish();
                }
                mOnLayoutFinishListenerList.clear();
            }
        });
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isLazyLoad) {// 如果支持懒加载，则在此处不处理
            return;
        }
        init(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses getPresenter rather than the field, so a presenter is created on demand if
        // onCreate's attempt returned null.
        P p = getPresenter();
        if (p != null) {
            p.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        P p = getPresenter();
        if (p != null) {
            p.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        P p = getPresenter();
        if (p != null) {
            p.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        P p = getPresenter();
        if (p != null) {
            p.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending layout listeners so none of them run after the fragment is destroyed.
        mOnLayoutFinishListenerList.clear();
        P p = getPresenter();
        if (p != null) {
            p.onDestroy();
        }
    }

    private void initPresenter() {
        presenter = createPresenter();
    }

    public P getPresenter() {
        if (presenter == null) {
            synchronized (synObj) {
                if (presenter == null) {
                    presenter = createPresenter();
                }
            }
        }
        return presenter;
    }

    @NonNull
    protected abstract P createPresenter();

    protected final void init(Bundle savedInstanceState) {
        // 一般初始化均从此处进行，包括在menu中对item的监听等等，无法确保onCreateView在onCreate后立即执行
        // 如果当前Fragment已经实例化，但是并没有执行onCreateView，则此时在getView处为空，所以请慎重使用getView
        if (presenter != null) {
            presenter.onCreate(savedInstanceState);// 初始化所有数据
        }
        setToolBar(view);
        findViews();// 初始化View，一般初始化view必须在setContentView后，即init操作后
        setupViews();
        setListeners();// 对各类组件进行监听
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            return;
        }
        // Example: a lazy fragment in a pager is shown, hidden and shown again with the same view,
        // and init runs only on the first show. A recreated view resets isLoaded in inflateView,
        // so the next visible hint initialises it again.
        if (isLazyLoad && view != null && !isLoaded) {
            init(null);
            isLoaded = true;
        }
    }

    protected abstract void findViews();

    protected abstract void setupViews();

    protected void onNavRightClick(View v) {

    }

    protected void onNavLeftClick(View v) {
        // The host finishes only when the clicked navigation view is visible.
        if (v.getVisibility() == View.VISIBLE) {
            getActivity().finish();
        }
    }

    protected abstract void setListeners();

    /**
     * 将 onActivityResult 转发给 Presenter
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        P p = getPresenter();
        if (p != null) {
            p.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setIsLazyLoad(boolean isLazyLoad) {
        this.isLazyLoad = isLazyLoad;
    }

    @Override
    public Bundle getBundle() {
        // Never returns null; without arguments an empty Bundle is returned.
        if (getArguments() == null) {
            return new Bundle();
        }
        return getArguments();
    }

    @Override
    public void finish() {
        // Finishes the host activity, not just this fragment.
        getCurrentActivity().finish();
    }

    private LoadingView mLoadingView;

    @Override
    public LoadingView getLoadingView() {
        return mLoadingView;
    }

    @Override
    public void setLoadingView(LoadingView loadingView) {
        mLoadingView = loadingView;
    }

    private List<OnLayoutFinishListener> mOnLayoutFinishListenerList = new ArrayList<>();

    public void addOnLayoutFinishListener(OnLayoutFinishListener onLayoutFinishListener) {
        if (onLayoutFinishListener == null) {
            return;
        }
        // If layout has already finished, the listener runs at once; otherwise it waits for the
        // first global layout. A null listener is ignored.
        if (isLayoutFinish()) {
            onLayoutFinishListener.onViewLayoutFinish();
        } else {
            mOnLayoutFinishListenerList.add(onLayoutFinishListener);
        }
    }

    /**
     * OnLayoutFinishListener
     */
    public interface OnLayoutFinishListener {
        /**
         * 当view layout 完成时回调
         */
        void onViewLayoutFinish();
    }

    @Override
    public void hideLoadingDialog() {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void showLoadingDialog(@Nullable String message, boolean cancelable) {
        hideLoadingDialog();
        LoadingDialogManager.getInstance().createAndShow(getActivity(), cancelable, message);
    }

    @Override
    public void showLoadingDialog(@Nullable String title, @Nullable String message, boolean cancelable) {
        hideLoadingDialog();
        LoadingDialogManager.getInstance().createAndShow(getActivity(), cancelable, title, message);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached so getCurrentActivity can return it without casting again.
        activity = (BaseActivity) getActivity();
    }

    @NonNull
    @Override
    public BaseActivity getCurrentActivity() {
        if (activity == null) {
            this.activity = ((BaseActivity) getActivity());
        }
        return activity;
    }

    protected final void setToolBar(View view) {
        // Toolbar setup happens only when a subclass returns true from isNeedSetToolBar.
        if (!isNeedSetToolBar()) {
            return;
        }
        ToolbarViewHolder holder = new ToolbarViewHolder(view);
        if (holder.toolbar != null) {
            // INVISIBLE hides the right navigation item but keeps its space. mToolbarHelper is
            // created even when the holder finds no toolbar.
            holder.tvNavRight.setVisibility(View.INVISIBLE);
            holder.tvNavLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavLeftClick(v);
                }
            });
            holder.tvNavRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavRightClick(v);
                }
            });
        }
        mToolbarHelper = new ToolbarHelper(holder);
    }

}
