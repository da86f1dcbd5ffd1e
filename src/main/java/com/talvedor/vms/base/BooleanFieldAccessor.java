/*
 * Reads and writes a boolean field by reflection, either on an object passed in or on the target
 * inherited from RefObject. Any reflection failure is swallowed: reads return false and writes do
 * nothing.
 */
package com.talvedor.vms.base;

import java.lang.reflect.Field;

public class BooleanFieldAccessor extends RefObject {

	public BooleanFieldAccessor(Class<?> clazz, Field field) throws NoSuchFieldException {
		super(clazz, field);
	}
	
	public boolean getBoolean(Object target) {
		try {
			return field.getBoolean(target);
		} catch (Exception localException) {
			return false;
		}
	}
	
	/**
	 * Reads from the inherited target. The primitive result is boxed, so this never returns null.
	 */
	public Boolean readBoolean() {
		try {
			return field.getBoolean(target);
		} catch (Exception localException) {
			return false;
		}
	}

	public BooleanFieldAccessor(Object target, String fieldName) throws NoSuchFieldException {
		super(target, fieldName);
	}

	public void setBooleanOn(Object target, boolean value) {
		try {
			field.setBoolean(target, value);
		} catch (Exception localException) {
		}
	}

	public void setBoolean(boolean value) {
		try {
			field.setBoolean(target, value);
		} catch (Exception localException) {
		}
	}
}
