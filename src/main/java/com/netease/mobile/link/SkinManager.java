/*
 * Process-wide holder of skin state: the application context, a FontHolder describing a skin
 * package loaded as a plugin, and a flag marking that inflation has started. init starts a
 * background FontLoadTask whose callback stores its result in fontState. isFontReady gates every
 * lookup, and getColor, getColorStateList and getDrawable map a host resource id to the resource
 * with the same entry name in the skin package. SkinInflaterFactory and ThemeAttrItem read this
 * state while views are inflated.
 */
package com.netease.mobile.link;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public final class SkinManager {

    /**
     * Builds a FontHolder on whatever thread runs it: it loads the named plugin, keeps its package
     * info and creates a typeface from the plugin's bundled font asset, then hands the holder to
     * the callback.
     */
    public static final class FontLoadTask implements Runnable {
        public Context appContext;
        public String fontName;
        public FontLoadCallback callback;

        public FontLoadTask(final Context appContext, final String fontName, final FontLoadCallback callback) {
            this.appContext = appContext;
            this.fontName = fontName;
            this.callback = callback;
        }

        @Override
        public final void run() {
            final FontHolder state = new FontHolder();

            // Under low memory the callback still receives an empty holder, so isFontReady stays
            // false once it is stored.
            if (LinkUtils.isLowMemory(1)) {
                if (callback != null) {
                    callback.onFontLoadFinished(state);
                }
                return;
            }

            try {
                state.fontName = fontName;
                // If the plugin loads but the font asset fails, fontFile stays set while typeface
                // is null; colors and drawables still come from the skin and only the typeface
                // falls back.
                state.fontFile = new PluginLoader(appContext, fontName).pluginInfo;

                state.typeface = Typeface.createFromAsset(
                    state.fontFile.resources.getAssets(),
                    "fonts/font.ttf");

            } catch (Exception e) {
                // 未获取到，不影响默认字体显示
                Logger.logThrowable(e);
            }

            // Reached after success or a caught failure, so the callback is called on every path
            // that returns normally.
            if (callback != null) {
                callback.onFontLoadFinished(state);
            }
        }
    }

    public interface FontLoadCallback {
        void onFontLoadFinished(final FontHolder state);
    }

    /**
     * Result of a font load; an instance with null fields counts as not ready in isFontReady.
     */
    public static final class FontHolder {
        public Typeface typeface;
        public PluginLoader.PluginInfo fontFile;
        public String fontName;
    }


    public static SkinManager instance;

    /**
     * 标识是否已经开始过xml解析（inflate）
     */
    public boolean loading = false;
    /**
     * Null until a load finishes; replaced by the FontLoadTask callback and by SkinInflaterFactory
     * on low memory.
     */
    public FontHolder fontState = null;

    public Context appContext;

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    /**
     * Same singleton as getInstance(), and also attaches a context if none is attached yet.
     */
    public static synchronized SkinManager getInstance(final Context appContext) {
        getInstance();

        attachContext(instance, appContext);

        return instance;
    }

    /**
     * Attaches a context at most once, preferring the application context. Later calls keep the
     * first one, and a null argument is ignored.
     */
    private static void attachContext(final SkinManager instance, final Context appContext) {
        if (instance.appContext != null) {
            return;
        }

        if (appContext != null) {
            Context context = appContext.getApplicationContext();
            // 可能为null，为null则使用传入的context
            if (context != null) {
                instance.appContext = context;
            } else {
                instance.appContext = appContext;
            }
        }
    }

    public final void init(final Context mContext, final String fontName) {
        // autoRetry is true only when no font or the "default" font is requested; it is updated on
        // every call, even when loading is skipped below.
        MobileLinkConfig.autoRetry = TextUtils.isEmpty(fontName) || TextUtils.equals(fontName, "default");
        attachContext(this, mContext);
        // A null name skips loading and keeps the current fontState.
        if (fontName == null) {
            return;
        }
        // 重新初始化时，若已加载且与当前配置相符，则不重新加载
        if (isFontReady() && TextUtils.equals(fontName, fontState.fontName)) {
            return;
        }

        final ExecutorHolder holder = ExecutorPool.getExecutorHolder();

        final FontLoadTask task = new FontLoadTask(
            appContext,
            fontName, new FontLoadCallback() {
                @Override
                public void onFontLoadFinished(final FontHolder state) {
                    // The result replaces fontState wholesale, including an empty holder from a
                    // failed or low-memory load.
                    fontState = state;
                }
            });

        holder.executor.submit(task);
    }

    /**
     * Looks up the host id's entry name, such as text_main, as a color of the same name in the
     * skin package. Returns null when the skin is not ready or the skin color cannot be resolved.
     */
    public final Integer getColor(final int inRes) {
        if (!isFontReady()) {
            return null;
        }

        String refKey = appContext.getResources().getResourceEntryName(inRes);

        int id = fontState.fontFile.resources.getIdentifier(
            refKey, "color", fontState.fontFile.packageName);

        try {
            return ColorResolver.resolveColor(fontState.fontFile.resources, id);
        } catch (Resources.NotFoundException ignored) {
            // Ignore
        }
        return null;
    }

    /**
     * Same lookup as getColor but returns a state list, which applyTextColor tries first.
     */
    public final ColorStateList getColorStateList(final int inRes) {
        if (!isFontReady()) {
            return null;
        }

        String refKey = appContext.getResources().getResourceEntryName(inRes);

        int id = fontState.fontFile.resources.getIdentifier(
            refKey, "color", fontState.fontFile.packageName);

        try {
            return ColorResolver.resolveColorStateList(fontState.fontFile.resources, id);
        } catch (Resources.NotFoundException ignored) {
            // Ignore
        }
        return null;
    }

    /**
     * Prefers the skin's ColorStateList so state-dependent colors carry over, then falls back to a
     * single color. Views that are not TextViews are left unchanged.
     */
    public final void applyTextColor(final View view, final int value) {
        ColorStateList aliasList = getColorStateList(value);

        if (aliasList != null) {
            if (view != null && view instanceof TextView) {
                ((TextView) view).setTextColor(aliasList);
            }
            return;
        }

        final Integer colorValue = getColor(value);
        if (colorValue != null) {
            if (view != null && view instanceof TextView) {
                ((TextView) view).setTextColor(colorValue);
            }
        }
    }

    /**
     * True when a context is attached and the stored holder has plugin info with resources and a
     * package name. The typeface is not required, so a skin whose font failed still counts as
     * ready.
     */
    public final boolean isFontReady() {
        if (appContext == null) {
            return false;
        }

        if (fontState == null) {
            return false;
        }

        if (fontState.fontFile == null) {
            return false;
        }

        if (fontState.fontFile.resources == null) {
            return false;
        }

        if (fontState.fontFile.packageName == null) {
            return false;
        }

        return true;
    }

    /**
     * Same entry-name mapping as getColor, looked up as a drawable in the skin package.
     */
    public final Drawable getDrawable(final int value) {

        if (!isFontReady()) {
            return null;
        }

        final String refKey = appContext.getResources().getResourceEntryName(value);
        final int id = fontState.fontFile.resources.getIdentifier(
            refKey, "drawable", fontState.fontFile.packageName);

        try {
            return ColorResolver.resolveDrawable(fontState.fontFile.resources, id);
        } catch (Resources.NotFoundException ignored) {
            // Ignore
        }
        return null;
    }
}
