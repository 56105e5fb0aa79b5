/*
 * Fragment base that inflates the layout from getContentView, hands it to init, then calls
 * loadData once the view exists and the fragment is visible. onCreateView and setUserVisibleHint
 * both try lazyLoad, so whichever of them comes last triggers it. isLoaded limits loadData to one
 * call per instance, even if the view is later rebuilt.
 */
package com.valtavik.cdkjroom.bean;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：onCreateView 加载 getContentView() 并调用 init；首次可见时调用一次 loadData。
 */
public abstract class BaseFragment extends Fragment {
    private boolean isPrepared;
    private boolean isLoaded;

    public abstract int getContentView();

    public abstract void init(View root);

    protected abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getContentView(), container, false);
        init(root);
        isPrepared = true;
        lazyLoad();
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        // setUserVisibleHint can arrive before onCreateView; isPrepared stops loadData from
        // running without a view.
        if (isPrepared && getUserVisibleHint() && !isLoaded) {
            isLoaded = true;
            loadData();
        }
    }
}
