/*
 * Full-screen fragment that shows either a loading indicator or an error view with a retry button,
 * and never both. The static helpers look it up under LOADING_FRAGMENT_TAG plus a caller tag. If
 * no fragment is found, they add one, passing the initial state in the "iserror" argument. If a
 * fragment is found, they switch it with toggle and show it again when hidden. hideFragment only
 * hides it, so a later show call reuses the same instance.
 */
package com.teldetia.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldetia.app.base.DSFragment;
import com.teldetia.library.R;
import com.teldetia.util.DSLog;
import com.teldetia.widget.LoadingErrorView;
import com.teldetia.widget.LoadingFullScreenItem;

/**
 * Description:公用加载中 加载失败Fragment
 */
public class DSLoadingFragment extends DSFragment
{
    /**
     * Both views are bound in onViewCreated, and toggle dereferences them, so toggle needs the
     * view to exist first.
     */
    LoadingFullScreenItem loading;
    LoadingErrorView error;

    /**
     * The caller's tag is appended to this prefix, so tag "list" looks up
     * "_$_loading_fragment_tag_$$_list". Different tags give independent fragments, and a null tag
     * becomes the string "null", so all null-tag calls share one fragment.
     */
    public static final String LOADING_FRAGMENT_TAG = "_$_loading_fragment_tag_$$_";

    /**
     * 重试加载接口
     */
    private RetryLoadingListener retryLoadingListener;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // A listener set through setRetryLoadingListener before attachment wins. Otherwise the
            // activity is used, and if it does not implement the interface the cast failure is
            // swallowed and the listener stays null, so retry clicks then do nothing.
            if (retryLoadingListener == null)
            {
                retryLoadingListener = (RetryLoadingListener) activity;
            }
        } catch (Exception e)
        {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasActionBar(false);
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container)
    {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ds_loading_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        loading = (LoadingFullScreenItem) view.findViewById(R.id.loading);
        error = (LoadingErrorView) view.findViewById(R.id.error);
        error.setType(LoadingErrorView.TYPE_FULLSCREEN);
        error.setCallBack(new LoadingErrorView.LoadRetry()
        {
            @Override
            public void loadRetry(View view)
            {
                if (retryLoadingListener != null)
                {
                    // Switching back to the loading view comes before onRetryLoad, so the
                    // indicator is already showing when the reload starts.
                    toggle(false);
                    retryLoadingListener.onRetryLoad();
                }
            }
        });

        // Reads the initial state that showFragment stored in the arguments. When the value is
        // absent it defaults to false, which means the loading view.
        boolean isError = getBooleanParam("iserror", false);
        toggle(isError);
    }


    private void toggle(boolean isError)
    {
        // GONE rather than INVISIBLE, so the hidden view takes no layout space.
        error.setVisibility(isError ? View.VISIBLE : View.GONE); //错误
        loading.setVisibility(isError ? View.GONE : View.VISIBLE); //正在加载中
    }


    /**
     * 重新加载数据接口
     */
    public interface RetryLoadingListener
    {
        void onRetryLoad();
    }

    /**
     * The listener lives only in this field and not in the arguments bundle. A fragment recreated
     * by the system therefore gets it back only through the activity cast in onAttach.
     */
    public void setRetryLoadingListener(RetryLoadingListener retryLoadingListener)
    {
        this.retryLoadingListener = retryLoadingListener;
    }


    //================================ 操作 ======================================


    /**
     * 显示公用进度条
     *
     * @param activity
     * @param retryLoadingListener
     * @param containerViewId
     * @param tag
     */
    public static void showLoadingView(FragmentActivity activity, RetryLoadingListener retryLoadingListener, int containerViewId, String tag)
    {
        try
        {
            // The fragment is created only when none exists for this tag. An existing one is
            // toggled and shown again if hidden.
            DSLoadingFragment fragment = findLoadingFragment(activity, tag);
            if (fragment == null)
            {
                showFragment(activity, retryLoadingListener, containerViewId, false, tag);
            } else
            {
                // An existing fragment hidden by hideFragment is switched to loading and shown
                // again.
                fragment.toggle(false);
                // For an existing fragment, showFragment only re-shows it when it is hidden and
                // ignores its isError argument, so the toggle call above is what actually switches
                // the state.
                showFragment(activity, retryLoadingListener, containerViewId, false, tag);
            }
        } catch (Exception e)
        {
            // Failures are logged and not rethrown, so the caller gets no signal that the loading
            // view did not appear.
            DSLog.e(e.getLocalizedMessage());
        }

    }

    /**
     * 显示公用加载错误视图
     *
     * @param activity
     * @param retryLoadingListener
     * @param containerViewId
     * @param tag
     */
    public static void showErrorView(FragmentActivity activity, RetryLoadingListener retryLoadingListener, int containerViewId, String tag)
    {
        try
        {
            DSLoadingFragment fragment = findLoadingFragment(activity, tag);
            if (fragment == null)
            {
                // 错误视图还没有加入 需要添加视图进去
                showFragment(activity, retryLoadingListener, containerViewId, true, tag);
            } else
            {
                // As in showLoadingView, a hidden fragment is toggled and shown again.
                fragment.toggle(true);
                // As in showLoadingView, a fragment that is already visible is only toggled here,
                // because showFragment then does nothing.
                showFragment(activity, retryLoadingListener, containerViewId, true, tag);
            }
        } catch (Exception e)
        {
            DSLog.e(e.getLocalizedMessage());
        }
    }

    /**
     * Hides the fragment rather than removing it, so its instance and arguments stay in the
     * fragment manager. A tag with no fragment is a no-op.
     */
    public static void hideFragment(FragmentActivity activity, String tag)
    {
        try
        {
            DSLoadingFragment fragment = findLoadingFragment(activity, tag);
            if (fragment != null)
            {
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.hide(fragment);
                // commitAllowingStateLoss lets the change go through even after the activity saved
                // its state, instead of throwing. The change may then be lost if the activity is
                // restored.
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e)
        {
            DSLog.e(e.getLocalizedMessage());
        }
    }

    /**
     * @param activity
     * @param retryLoadingListener
     * @param containerViewId
     * @param isError              是否为错误视图
     * @param tag
     */
    private static void showFragment(FragmentActivity activity, RetryLoadingListener retryLoadingListener, int containerViewId, boolean isError, String tag)
    {

        try
        {
            DSLoadingFragment fragment = findLoadingFragment(activity, tag);
            // A fragment that is already visible is left untouched. A transaction is opened only
            // to add a new fragment or to show a hidden one.
            if (fragment == null || fragment.isHidden())
            {
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                if (fragment == null)
                {
                    //还没有加入
                    fragment = new DSLoadingFragment();
                    //传值
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("iserror", isError);
                    // The arguments are set before add so that onViewCreated can read "iserror"
                    // when choosing the first visible view.
                    fragment.setArguments(bundle);
                    fragment.setRetryLoadingListener(retryLoadingListener);
                    // The full prefixed tag is used here so that findLoadingFragment can locate
                    // this same instance in later calls.
                    transaction.add(containerViewId, fragment, LOADING_FRAGMENT_TAG + tag);
                } else
                {
                    transaction.show(fragment);
                }
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e)
        {
            DSLog.e(e.getLocalizedMessage());
        }


    }


    /**
     * 查找当前是否已经存在DSLoadingFragment
     *
     * @param activity
     * @param tag
     * @return
     */
    private static DSLoadingFragment findLoadingFragment(FragmentActivity activity, String tag)
    {
        DSLoadingFragment fragment = null;
        try
        {
            // Returns null both when no fragment has this tag and when the cast fails because a
            // fragment of another class holds the tag, which is logged.
            fragment = (DSLoadingFragment) activity.getSupportFragmentManager().findFragmentByTag(LOADING_FRAGMENT_TAG + tag);
        } catch (Exception e)
        {
            DSLog.e(e.getLocalizedMessage());
        }

        return fragment;
    }
}
