package com.netease.mpay.view.login2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.mpay.BaseActivity;
import com.netease.mpay.view.widget.DialogManager;
import com.netease.mpay.widget.SdkConfig;

/**
 * Holds one login page per index and switches between them, pausing every page but the current
 * one.
 */
public abstract class PageSwitcher {
    private SparseArray<BaseLoginPage> pages = new SparseArray<>();
    private int currentIndex;

    protected abstract String pageName(int index);

    public abstract BaseLoginPage createPage(int index);

    private BaseLoginPage prepareView(int index, BaseLoginPage oldPage) {
        BaseLoginPage newPage = createPage(index);
        // A new page with no root view of its own takes over the old page's root view for the same
        // index.
        if (oldPage != null  && newPage != null && newPage.rootView == null) {
            newPage.rootView = oldPage.rootView;
        }
        return newPage;
    }

    public BaseLoginPage currentPage() {
        return pageAt(currentIndex);
    }

    public void switchTo(int index) {
        DialogManager.get().dismissAll();
        currentIndex = index;
        BaseLoginPage page = pages.get(index);
        // Pages that are not cancelable are built again on every switch, so they always show fresh
        // state. Cancelable pages are reused.
        if (page == null || !page.isCancelable()) {
            page = prepareView(index, page);
            pages.put(index, page);
        }
        if (page != null) {
            page.onResume();
            Activity activity = page.getActivity();
            String pageName = pageName(index);
            if (activity instanceof BaseActivity && !TextUtils.isEmpty(pageName)) {
                ((BaseActivity) activity).setPageName(pageName);
                SdkConfig.getInstance().onPageShown(activity, pageName);
            }
        }
        // Every other cached page is paused after the new one resumes, even if it was already
        // paused; one on the same root view (the two channel pages) is dropped instead, and built
        // again when next shown.
        BaseLoginPage shown = page;
        for (int i = pages.size() - 1; i >= 0; --i) {
            int key = pages.keyAt(i);
            if (key != index) {
                page = pages.valueAt(i);
                if (page != null && shown != null && page.rootView == shown.rootView) {
                    pages.removeAt(i);
                } else if (page != null) {
                    page.onPause();
                }
            }
        }
    }

    /** The current page is dropped: it is built again when next shown. */
    public void popPage() {
        BaseLoginPage page = pages.get(currentIndex);
        if (page != null) {
            page.onPause();
        }
        pages.remove(currentIndex);
    }

    public BaseLoginPage pageAt(int index) {
        return pages != null ? pages.get(index) : null;
    }
}
