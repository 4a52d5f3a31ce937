package com.sellarix.bluetooth;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象与字节数组互转（蓝牙传蝴蝶用），失败时返回null
 */
public class ObjectUtil {

	public static byte[] ObjectToByte(Object obj) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream oo = new ObjectOutputStream(bo);
			oo.writeObject(obj);
			oo.close();
			return bo.toByteArray();
		} catch (Exception e) {
			System.out.println("ObjectToByte失败" + e);
			return null;
		}
	}

	public static Object ByteToObject(byte[] bytes) {
		try {
			ObjectInputStream oi = new ObjectInputStream(new ByteArrayInputStream(bytes));
			Object obj = oi.readObject();
			oi.close();
			return obj;
		} catch (Exception e) {
			System.out.println("ByteToObject失败" + e);
			return null;
		}
	}
}
