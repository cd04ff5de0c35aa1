/*
 * Hosts a plug-in activity from the archive that ChargeFiles copies out of assets, forwarding
 * lifecycle and input calls to it by reflection. onCreate copies the archive, builds a class
 * loader over it, creates an instance of the first activity the package manager lists in it, and
 * hands that instance this activity and the shared ChargeManager. It then swaps in the archive's
 * resources and calls the instance's onCreate. onStart, onKeyDown, onTouchEvent and onDestroy look
 * up the same-named method on the plug-in class on every call and invoke it, printing any failure.
 */
package com.garsario.framework.plugin.charge;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CZActivity extends Activity {

	/**
	 * Static, so it holds whichever instance last ran onCreate.
	 */
	private static Context appContext;
	private Resources pluginResources = null;
	/**
	 * Null until onCreate finds at least one activity in the archive; every forwarding method
	 * below depends on this field and pluginInstance.
	 */
	private Class pluginClass;
	private Object pluginInstance;

	/**
	 * 动态加载apk中的资源
	 * 
	 * @param context
	 *            上下文对象
	 * @param pathName
	 *            资源路径
	 */
	private static Resources loadResources(Context context, String pathName) {

		System.out.println(pathName);

		Resources r = null;
		// Only a path that exists and ends in .so, ignoring case, is accepted; e.g. /x/cha.SO
		// passes and /x/cha.apk returns null.
		File file = new File(pathName);
		// 判断文件是否存在,是否后缀.so
		if (!(file.exists() && pathName.toLowerCase().endsWith(".so"))) {
			System.out.println("文件路径不正确");
			return null;
		}

		try {
			// 通过PackageManager解析包
			PackageInfo pkgInfo = context.getPackageManager()
					.getPackageArchiveInfo(pathName, 0);
			// The archive must parse as a package; otherwise null is returned and getResources
			// keeps serving the host's resources.
			if (pkgInfo == null) {
				return null;
			}

			// 用包含该包的AssetManager创建Resources
			Class<?> assetManagerClass = Class.forName("android.content.res.AssetManager");
			// An AssetManager is built and pointed at the archive through addAssetPath, which is
			// found with getDeclaredMethod and invoked reflectively.
			Object assetManager = assetManagerClass.newInstance();
			Method addAssetPath = assetManagerClass.getDeclaredMethod(
					"addAssetPath", new Class[] { String.class });
			addAssetPath.invoke(assetManager, new Object[] { pathName });

			// Display metrics and configuration are taken from the caller's resources, so the new
			// Resources matches the current screen; the constructor is looked up by the runtime
			// classes of these three arguments.
			Resources superRes = context.getResources();
			Constructor<Resources> constructor = Resources.class.getConstructor(
					new Class[] { assetManager.getClass(),
							superRes.getDisplayMetrics().getClass(),
							superRes.getConfiguration().getClass() });
			r = constructor.newInstance(assetManager,
					superRes.getDisplayMetrics(), superRes.getConfiguration());
		} catch (Exception e) {
			// Any failure in the reflective steps leaves r null.
			e.printStackTrace();
		}
		return r;
	}

	@Override
	public Resources getResources() {
		// Null until loadResources succeeds in onCreate; before that, and if loading fails, the
		// host's own resources are used.
		if (pluginResources == null) {
			return super.getResources();
		}
		return pluginResources;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		appContext = this;
		
		try {
			// Order matters: the archive must be on disk before the class loader and the package
			// parse below read it.
			ChargeFiles.copyChargeLib(this);
			ChargeManager chargeManager = ChargeManager.getInstance();
			// The manager needs this activity for its dialogs and toasts.
			chargeManager.setActivity(this);
			DexClassLoader cLoader = ChargeFiles
					.createClassLoader(this);
			PackageManager pm = getPackageManager();
			// GET_ACTIVITIES fills info.activities; if the archive can't be parsed, info is null,
			// the access below throws into the catch, and no plug-in is loaded.
			PackageInfo info = pm.getPackageArchiveInfo(
					ChargeFiles.getChargePath(this),
					PackageManager.GET_ACTIVITIES);

			if (info.activities != null && info.activities.length > 0) {
				// Only the first declared activity is taken as the entry class; it is created with
				// its no-argument constructor rather than started by the system.
				pluginClass = cLoader.loadClass(info.activities[0].name);// 动态获得apk包中的主类
				pluginInstance = pluginClass.getConstructor().newInstance(); // 取得主类的实例化对象
				// The plug-in class itself must declare setActivity(Activity) and
				// setPayPalCharge(Object); the manager is passed as a plain Object.
				Method activitySetter = pluginClass.getDeclaredMethod(
						"setActivity", new Class[] { Activity.class });
				activitySetter.invoke(pluginInstance, new Object[] { this });
				
				Method chargeSetter = pluginClass.getDeclaredMethod(
						"setPayPalCharge", new Class[] { Object.class });
				chargeSetter.invoke(pluginInstance, new Object[] { chargeManager });

				// Resources are swapped in before the plug-in's onCreate runs, so resource lookups
				// it makes through this activity resolve against the archive.
				pluginResources = loadResources(this.getApplicationContext(),
						ChargeFiles.getChargePath(this));
				Method pluginCreate = pluginClass.getDeclaredMethod("onCreate",
						new Class[] { Bundle.class });
				pluginCreate.setAccessible(true); // 爆破供外人调用
				// A fresh empty Bundle is passed, not savedInstanceState.
				pluginCreate.invoke(pluginInstance, new Object[] { new Bundle() }); // 调用插件的onCreate
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		try {

			// getDeclaredMethod sees only methods declared by the plug-in class itself, not
			// inherited ones. If onCreate loaded nothing, pluginClass is null and the resulting
			// exception is printed like the others.
			Method pluginStart = pluginClass.getDeclaredMethod("onStart");
			pluginStart.setAccessible(true);
			pluginStart.invoke(pluginInstance);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			Method pluginKeyDown = pluginClass.getDeclaredMethod("onKeyDown",
					new Class[] { int.class, KeyEvent.class });
			pluginKeyDown.setAccessible(true);
			// The plug-in's result is returned; only on an exception does control fall through to
			// the host's default handling below.
			return (Boolean) pluginKeyDown.invoke(pluginInstance, new Object[] {
					keyCode, event });

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The host's own handling runs first and its result is ignored; the plug-in's answer is
		// returned, or false on any exception.
		super.onTouchEvent(event);

		try {
			Method pluginTouchEvent = pluginClass.getDeclaredMethod(
					"onTouchEvent", new Class[] { MotionEvent.class });
			pluginTouchEvent.setAccessible(true);
			return ((Boolean) pluginTouchEvent.invoke(pluginInstance,
					new Object[] { event })).booleanValue();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			// super.onDestroy has already run when the plug-in's onDestroy is invoked.
			Method pluginDestroy = pluginClass.getDeclaredMethod("onDestroy");
			pluginDestroy.setAccessible(true);
			pluginDestroy.invoke(pluginInstance);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
