/*
 * Two-level map from process name to app id to value, built from a HashMap of SparseArrays. remove
 * drops a name's inner array once it is empty, so getMap never shows empty entries. It does no
 * locking of its own.
 */
package com.talvedor.vms.handler.activity;

import android.util.SparseArray;

import java.util.HashMap;

class ProcessMap<E> {
	private final HashMap<String, SparseArray<E>> processMap;
	public ProcessMap() {
		processMap = new HashMap<>();
	}
	public E get(String processName, int appId) {
		SparseArray<E> uids = processMap.get(processName);
		if (uids == null) {
			return null;
		}
		return uids.get(appId);
	}
	public E remove(String processName, int appId) {
		SparseArray<E> appIdToObj = processMap.get(processName);
		E removed = null;
		if (appIdToObj != null) {
			removed = appIdToObj.get(appId);
			appIdToObj.remove(appId);
			if (appIdToObj.size() == 0) {
				processMap.remove(processName);
			}
		}
		return removed;
	}
	/**
	 * Overwrites any value under the same pair and returns the value passed in, not the one it
	 * replaced.
	 */
	public E put(String processName, int appId, E value) {
		SparseArray<E> appIdToObj = processMap.get(processName);
		if (appIdToObj == null) {
			appIdToObj = new SparseArray<E>(2);
			processMap.put(processName, appIdToObj);
		}

		appIdToObj.put(appId, value);
		return value;
	}

	public HashMap<String, SparseArray<E>> getMap() {
		return processMap;
	}
}
