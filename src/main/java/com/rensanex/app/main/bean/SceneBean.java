/*
 * Pairs a Scene with the DeviceBean list for the devices it names. The scene stores its device ids
 * as one "|"-separated string. getSceneBean and reload split that string, fetch the Device rows
 * through the activity's device DAO, and convert them with DeviceBean.castToDeviceBean.
 * getSceneBeanEmpty builds beans without touching the database, and reload can fill in their
 * devices later.
 */
package com.rensanex.app.main.bean;

import android.util.Log;

import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.activity.BaseFragmentActivity;
import com.rensanex.app.framework.db.entity.Device;
import com.rensanex.app.framework.db.entity.Scene;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SceneBean implements Serializable, Cloneable {

	private Scene scene;
	private List<DeviceBean> devices;

	public SceneBean(Scene scene, List<DeviceBean> devices) {
		super();
		this.scene = scene;
		this.devices = devices;
	}

	/**
	 * Only the scene is set; devices stays null until setDevices or reload runs.
	 */
	public SceneBean(String name, int drawable) {
		scene = new Scene(name, drawable);
	}

	/**
	 * The scene object and each DeviceBean are shared, but the list is new, so adding or removing
	 * devices on the copy leaves the source's list unchanged.
	 */
	public SceneBean(SceneBean sceneBean) {
		scene = sceneBean.getScene();
		devices = new ArrayList<>();
		for (DeviceBean db : sceneBean.getDevices()) {
			devices.add(db);
		}
	}

	public SceneBean() {
		devices = new ArrayList<>();
	}

	public List<DeviceBean> getDevices() {
		return devices;
	}

	public void setDevices(List<DeviceBean> devices) {
		this.devices = devices;
	}

	public Scene getScene() {
		return scene;
	}

	public void setScene(Scene scene) {
		this.scene = scene;
	}

	/**
	 * For a scene whose device string is "2|5", the DAO is asked for ids "2" and "5". Each Device
	 * it returns becomes a DeviceBean with its widget and commands.
	 */
	public static SceneBean getSceneBean(Scene scene, BaseActivity base) {
		String[] ss = scene.getDevices().split("\\|");
		List<Device> scenes = base.mDeviceDao.getById(ss);
		List<DeviceBean> devices = DeviceBean.castToDeviceBean(scenes, base);
		return new SceneBean(scene, devices);
	}

	public static List<SceneBean> getSceneBean(List<Scene> scene,
			BaseActivity base) {
		List<SceneBean> sceneBeen = new ArrayList<SceneBean>();
		for (Scene s : scene) {
			sceneBeen.add(getSceneBean(s, base));
		}
		return sceneBeen;
	}

	public static SceneBean getSceneBean(Scene scene, BaseFragmentActivity base) {
		String[] ss = scene.getDevices().split("\\|");
		List<Device> scenes = base.mDeviceDao.getById(ss);
		List<DeviceBean> devices = DeviceBean.castToDeviceBean(scenes, base);
		return new SceneBean(scene, devices);
	}

	public static List<SceneBean> getSceneBean(List<Scene> scene,
			BaseFragmentActivity base) {
		List<SceneBean> sceneBeen = new ArrayList<SceneBean>();
		for (Scene s : scene) {
			sceneBeen.add(getSceneBean(s, base));
		}
		return sceneBeen;
	}

	/**
	 * Each bean gets a null device list, so getDevices returns null until reload or setDevices
	 * runs.
	 */
	public static List<SceneBean> getSceneBeanEmpty(List<Scene> scene) {
		List<SceneBean> sceneBeen = new ArrayList<SceneBean>();
		for (Scene s : scene) {
			sceneBeen.add(new SceneBean(s, null));
		}
		return sceneBeen;
	}

	/**
	 * Replaces the device list with a freshly loaded one; with no scene it only logs and keeps the
	 * current list.
	 */
	public void reload(BaseActivity base) {
		if (scene == null) {
			Log.e("reload error", "scene is null");
			return;
		}
		String[] ss = scene.getDevices().split("\\|");
		List<Device> chazhao = base.mDeviceDao.getById(ss);
		devices = DeviceBean.castToDeviceBean(chazhao, base);
	}

	public void reload(BaseFragmentActivity base) {
		if (scene == null) {
			Log.e("reload error", "scene is null");
			return;
		}
		String[] ss = scene.getDevices().split("\\|");
		Log.e(getClass().getSimpleName(), "reload: " + ss + " , " + ss.length);
		for (String s : ss) {
			Log.e(getClass().getSimpleName(), "reload: " + ss + " , ");
		}
		List<Device> chazhao = base.mDeviceDao.getById(ss);
		devices = DeviceBean.castToDeviceBean(chazhao, base);
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String toString() {
		// Device strings are joined with no separator, and the loop requires devices to be
		// non-null.
		StringBuilder s = new StringBuilder();
		for (DeviceBean devs : devices) {
			s.append(devs.toString());
		}
		return "SceneBean{" + "scene=" + scene + ", devices=" + s.toString()
				+ '}';
	}
}
