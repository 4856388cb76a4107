/*
 * Keeps one shared skin state that lets the UI draw resources, layouts and a typeface from a
 * separately loaded skin package instead of the host app. Callers set paths and locale, then call
 * init with an Activity. prepare records the host's own resources in originSkin, and the load then
 * either finishes at once, reuses an already loaded skin, or runs a SkinLoadTask on a background
 * thread. That thread reports back through a listener and a main-looper Handler, which runs every
 * queued SkinInitCallback. Once the state is READY, lookups such as getId, getColor and getLayout
 * map a host resource to the skin entry with the same name and type. They do this only for entries
 * whose names contain "noah_game__", and otherwise fall back to originSkin.
 */
package com.netease.ntunisdk.core.skins;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.ntunisdk.core.logs.LoggingCore;
import com.netease.ntunisdk.core.skins.audio.SoundBox;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SkinManager {
	public static final String SUPPORT_SKIN_VERSION = "1.0.0";

	/**
	 * Integer load states. The state field moves from NONE to LOADING while init runs, then to
	 * READY on success or back to NONE on failure or when no skin is used.
	 */
	final static class SkinState {
		public static final int STATE_NONE = 1;
		public static final int STATE_LOADING = 2;
		public static final int STATE_READY = 3;
		private static final int[] STATES = { STATE_NONE, STATE_LOADING,
				STATE_READY };
	}
	/**
	 * Host app resources, assets, theme and package name, filled by prepare. It is the fallback
	 * for every lookup and the source of entry names and type names in getId.
	 */
	private Skin originSkin;

	private boolean loading = false;
	private Skin skin;
	private String skinPath;
	private String fontPath;

	private String language = "en";
	private String country = "US";

	private boolean skinEnabled = false;
	private int state = SkinState.STATE_NONE;
	/**
	 * True when a skin with resources, an asset manager and a theme is held. init checks it to
	 * skip a reload.
	 */
	private final AtomicBoolean skinLoaded = new AtomicBoolean(false);
	/**
	 * Set once a background load has reported, whether it succeeded or failed. Only reset clears
	 * it; hasLoaded reads it.
	 */
	private final AtomicBoolean loadFinished = new AtomicBoolean(false);
	
	/**
	 * Callbacks from every init call wait here until the current load finishes. They are then run
	 * together and the list is cleared.
	 */
	private final ArrayList<SkinInitCallback> callbacks = new ArrayList<SkinManager.SkinInitCallback>();

	private static SkinManager instance;
	private SkinManager(){}
	
	public static synchronized SkinManager getInstance() {
		if (instance == null) {
			instance = new SkinManager();
		}
		return instance;
	}
	/**
	 * Drops the current skin and returns to the NONE state, so the next init loads from skinPath
	 * again. It then asks SoundBox to load its sounds again.
	 */
	public synchronized void reset() {
		if (this.skin != null) {
			skin.reset();
		}
		skin = null;
		skinLoaded.set(false);
		loadFinished.set(false);
		loading = false;
		state = SkinState.STATE_NONE;
		SoundBox.getInstance().loadSounds();
	}

	public Typeface getTypeFace() {
		if (isSkinReady()) {
			return skin.mTypeface;
		}
		return null;
	}

	/**
	 * Needs both a skin object and the READY state. After a failed load the state is NONE, so
	 * callers fall back to originSkin.
	 */
	public boolean isSkinReady() {
		if (skin != null) {
			return state == SkinState.STATE_READY;
		}
		return false;
	}
	
	public synchronized void init(Activity activity, final SkinInitCallback callback) {
		final String path = skinPath;
		if (callback != null) {
			callbacks.add(callback);
		}
		// A call made while a load is running only queues its callback, and the running load will
		// call it.
		if (loading) {
			return;
		}
		if (activity != null) {
			prepare(activity);
		}
		state = SkinState.STATE_LOADING;
		loading = true;
		// With no Activity or with skins disabled, init finishes synchronously and runs all queued
		// callbacks on the caller's thread.
		if (activity == null || !skinEnabled) {
			state = SkinState.STATE_NONE;
			loading = false;
			for (SkinInitCallback cb : callbacks) {
				cb.onFinish();
			}
			callbacks.clear();
			return;
		}
		// Posting to the main looper makes callbacks from a background load run on the UI thread.
		// The message content is ignored.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public final void handleMessage(Message msg) {
				loading = false;
				for (SkinInitCallback cb : callbacks) {
					cb.onFinish();
				}
				callbacks.clear();
			}
		};
		skinLoaded.set(skin != null?(skin.mRes != null && skin.mAssetManager != null && skin.mTheme != null):false);
		if (skinLoaded.get()) {
			// Rebuilding the Resources applies the current country and language, as set by
			// setCountry, without reloading the skin package.
			skin.mRes = SkinUtils.createLocalizedResources(activity.getResources(),
					skin.mAssetManager, country, language);
			skin.mTypeface = SkinUtils.loadTypeface(fontPath, activity.getAssets());
			state = SkinState.STATE_READY;
			loading = false;
			for (SkinInitCallback cb : callbacks) {
				cb.onFinish();
			}
			callbacks.clear();
			return;
		}
		// The listener's synchronized method locks the listener object, not this SkinManager, so
		// it does not wait on a concurrent init.
		Thread loadThread = new Thread(new SkinLoadTask(activity, path,
				fontPath, country, language, new SkinLoadListener() {
					@Override
					public final synchronized void onLoaded(Skin pSkin, Skin origin) {
						loadFinished.set(true);
						if (pSkin != null && origin != null) {
							skinLoaded.set(true);
							skin = pSkin;
							originSkin = origin;
							state = SkinState.STATE_READY;
							SoundBox.getInstance().loadSounds();
						} else {
							skinLoaded.set(false);
							state = SkinState.STATE_NONE;
						}
						// Message 1000 only wakes the main-thread handler, which clears loading
						// and runs the queued callbacks.
						handler.sendEmptyMessage(1000);
						loading = false;
					}
				}), "skin-loading—thread");
		loadThread.start();
	}
	static interface SkinLoadListener {
		public void onLoaded(Skin skin, Skin origin);
	}

	/**
	 * Builds a SkinLoader on the loading thread and passes its skin and originSkin to the
	 * listener. Any Exception or Error is reported as (null, null), so the listener also hears of
	 * failures.
	 */
	static final class SkinLoadTask implements Runnable {
		SkinLoadListener listener;
		Context context;
		String skinPath;
		private String fontPath;
		private String country;
		private String language;

		SkinLoadTask(Context context, String skinPath, String fontPath,
				String country, String language, SkinLoadListener listener) {
			this.listener = listener;
			this.context = context;
			this.skinPath = skinPath;
			this.fontPath = fontPath;
			this.country = country;
			this.language = language;
			LoggingCore.d("skin path:" + skinPath);
		}

		@Override
		public final void run() {
			Skin skin = null;
			Skin origin = null;
			SkinLoader loader = null;
			try {
				loader = new SkinLoader(context, this.skinPath, this.fontPath,
						country, language);
				skin = loader.skin;
				origin = loader.originSkin;

				if (this.listener != null) {
					this.listener.onLoaded(skin, origin);
				}
			} catch (Exception e) {
				if (this.listener != null) {
					this.listener.onLoaded(null, null);
				}
			} catch (Error ex) {
				if (this.listener != null) {
					this.listener.onLoaded(null, null);
				}
			} finally {
				// Dropping the Context after the run keeps the finished task from holding the
				// Activity.
				context = null;
			}
		}
	}

	/**
	 * Lazily fills originSkin from the context if needed. With a null context and no originSkin it
	 * returns null, and callers then keep the original id.
	 */
	private String getEntryName(Context context, int resid) {
		if (this.originSkin == null && context != null) {
			prepare(context);
		}
		if (this.originSkin == null) {
			return null;
		}
		return this.originSkin.mRes.getResourceEntryName(resid);
	}

	/**
	 * Reads from the skin with the mapped id when ready, and from originSkin with the given id
	 * otherwise. prepare must have run before a call made when no skin is ready.
	 */
	public int getDimensionPixelOffset(int resid) {
		int resId = resid;
		Skin su = originSkin;
		if (isSkinReady()) {
			resId = getId(resid);
			su = skin;
		}
		int dimen = su.mRes.getDimensionPixelOffset(resId);
		return dimen;
	}

	public int getInteger(int resid) {
		int resId = resid;
		Skin su = originSkin;
		if (isSkinReady()) {
			resId = getId(resid);
			su = skin;
		}
		int integer = su.mRes.getInteger(resId);
		return integer;
	}

	public View getLayout(Context context, int resid, ViewGroup root,
			boolean attachToRoot) {
		View layout = null;
		final LayoutInflater inflater = LayoutInflater.from(context);
		String name = this.getEntryName(context, resid);
		// The skin layout is used only when the skin is ready and the entry name contains
		// "noah_game__". All other layouts inflate from the host.
		if (!isSkinReady() || name == null || !name.contains("noah_game__")) {
			layout = inflater.inflate(resid, root, attachToRoot);
		} else {
			try {
				int id = getInstance().getId(resid);
				layout = inflater.inflate(id, root, attachToRoot);
				Skin su = this.skin;
				replaceFont(layout, su != null ? su.mTypeface : null);
			} catch (Exception ex) {
				// Any failure while inflating the skin layout falls back to the host layout with
				// the original id.
				layout = inflater.inflate(resid, root, attachToRoot);
			}
		}
		return layout;
	}

	public int getId(int resid) {
		int resId = resid;
		if (!isSkinReady()) {
			return resId;
		}
		// only app resources (package id 0x7f and above) are looked up in the skin
		int packageId = resId >> 24;
		// Worked example: 0x7f0b0012 >> 24 is 127, so it is looked up in the skin. A framework id
		// such as 0x01040000 gives 1 and is returned unchanged.
		if (packageId < 127) {
			return resId;
		}
		String name = this.getEntryName(null, resid);
		if (name == null) {
			return resId;
		}
		if (!name.contains("noah_game__")) {
			return resId;
		}
		// The type name comes from the host resources, for example "layout" or "color". Together
		// with the entry name it finds the matching resource in the skin package.
		String type = this.originSkin.mRes.getResourceTypeName(resid);
		// A name and type missing from the skin package make getIdentifier return 0; the
		// original id is returned then.
		resId = this.skin.mRes.getIdentifier(name, type, this.skin.mPackageName);
		return resId != 0 ? resId : resid;
	}

	/**
	 * Returns -1 when the lookup throws, for example when the id is missing from the chosen
	 * Resources.
	 */
	public int getColor(int resId) {
		int color = -1;
		if (isSkinReady()) {
			int id = getId(resId);
			try {
				color = skin.mRes.getColor(id);
			} catch (Exception e) {

			}
		} else {
			try {
				color = originSkin.mRes.getColor(resId);
			} catch (Exception e1) {
				
			}
		}
		return color;
	}

	public Resources getSkinResources() {
		if (isSkinReady()) {
			return skin.mRes;
		}
		return null;

	}

	/**
	 * The name is resolved against the skin when it is ready. A name missing from that package
	 * gives id 0, and the Resources lookup then throws NotFoundException.
	 */
	public int getDimensionPixelOffset(String dimenName) {
		Skin su = originSkin;
		int resId = getResId(dimenName, "dimen");
		if (isSkinReady()) {
			su = skin;
		}
		int dimen = su.mRes.getDimensionPixelOffset(resId);
		return dimen;
	}

	/**
	 * Looks up by name, type and the package name of the same Skin, so the returned id belongs to
	 * the Resources that will read it.
	 */
	public int getResId(String name, String resType) {
		Resources resources;
		Skin su = originSkin;
		if (isSkinReady()) {
			resources = this.skin.mRes;
			su = skin;
		} else {
			resources = originSkin.mRes;
		}
		return resources.getIdentifier(name, resType, su.mPackageName);
	}

	public Skin getSkinProxy() {
		return skin;
	}

	public AssetManager getAssetManager() {
		if (!isSkinReady() || skin == null) {
			if (originSkin != null) {
				return originSkin.mAssetManager;
			}
			return null;
		} else {
			return skin.mAssetManager;
		}
	}

	/**
	 * Recurses through ViewGroups and stops at each TextView, which also covers TextView
	 * subclasses such as Button and EditText. A null font changes nothing.
	 */
	public void replaceFont(View view, Typeface font) {
		if (view != null && font != null) {
			if (view instanceof TextView) {
				((TextView) view).setTypeface(font);
				return;
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					this.replaceFont(((ViewGroup) view).getChildAt(i), font);
				}
			}
		}
	}

	public void setSkinPath(String skinPath) {
		this.skinPath = skinPath;
	}

	public void setFontPath(String pxFontPath) {
		this.fontPath = pxFontPath;
	}

	/**
	 * The new locale is used by the next init, both when rebuilding the Resources and when loading
	 * in the background.
	 */
	public void setCountry(String country, String language) {
		this.language = language;
		this.country = country;
	}
	public static interface SkinInitCallback{
		public abstract void onFinish();
	}

	/**
	 * Refreshes the resources, assets and theme from the given context on every call. The package
	 * name is fetched only while it is empty, and a lookup failure stores "".
	 */
	public void prepare(Context context) {
		if (this.originSkin == null) {
			this.originSkin = new Skin();
		}
		this.originSkin.mRes = context.getResources();
		this.originSkin.mAssetManager = context.getAssets();
		Resources.Theme mTheme = context.getTheme();
		this.originSkin.mTheme = mTheme;

		this.originSkin.path = "";
		if (TextUtils.isEmpty(this.originSkin.mPackageName)) {
			try {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				this.originSkin.mPackageName = packageInfo.packageName;
			} catch (Exception e) {
				this.originSkin.mPackageName = "";
			}
		}
	}


	public boolean hasLoaded() {
		return loadFinished.get();
	}

	public Resources getOriginResources() {
		if (originSkin == null)
			return null;
		return originSkin.mRes;
	}

	public Skin getOrigin() {
		return originSkin;
	}
}
