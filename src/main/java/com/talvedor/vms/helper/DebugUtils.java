/*
 * Reflection helpers for debugging that write an object's internals, or the activity client's
 * controller, to AppLog.
 */
package com.talvedor.vms.helper;

import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefMethod;

import java.lang.reflect.Field;

public class DebugUtils {

	/**
	 * Logs each field declared on the object's own class, not inherited ones, with its value and
	 * the field count; returns null for a null object.
	 */
	public static String dumpFields(Object obj) {
		if (obj == null) return null;
		Field[] fields = obj.getClass().getDeclaredFields();
		StringBuffer sb = new StringBuffer();
		for(Field field:fields ) {
			try {
				field.setAccessible(true);
				AppLog.logDebug(field.getName() + " " + field.get(obj) + "   " + fields.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public static void logActivityClient()
	{
		// Walks by reflection from ActivityClient.getInstance() through INTERFACE_SINGLETON to
		// mKnownInstance and logs that controller's class.
		Object activityClient = RefMethod.ofName("android.app.ActivityClient", "getInstance", new Class[0]).invoke(new Object[0]);
		Object singleton = RefField.of(activityClient, "INTERFACE_SINGLETON").getValue();
		Object controller = RefField.of(singleton, "mKnownInstance").getValue();
		if(controller!=null) {
			AppLog.logDebug("newActivity ActivityClient-----------" + controller.getClass());
		}else{
			AppLog.logDebug("newActivity ActivityClient-----------" + controller);
		}
	}
}
