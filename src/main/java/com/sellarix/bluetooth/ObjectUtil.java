/*
 * Turns an object into Java serialization bytes and back, for sending a butterfly over Bluetooth;
 * both directions print the exception and return null on any failure. Reading accepts only the
 * class names in BUTTERFLY_CLASSES: resolveClass runs for each class descriptor in the stream,
 * before that class is loaded.
 */
package com.sellarix.bluetooth;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.sellarix.d3dloader.ButterflyData;

/**
 * 对象与字节数组互转（蓝牙传蝴蝶用），失败时返回null
 */
public class ObjectUtil {
	/** The classes a sent butterfly is made of: the only ones ByteToObject reads. */
	private static final List<String> BUTTERFLY_CLASSES = Arrays.asList(ButterflyData.class.getName(),
			Date.class.getName(), ArrayList.class.getName());

	public static byte[] ObjectToByte(Object obj) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream oo = new ObjectOutputStream(bo);
			oo.writeObject(obj);
			// Closing flushes the object stream's buffered data into bo; reading bo before that
			// could give an incomplete array.
			oo.close();
			return bo.toByteArray();
		} catch (Exception e) {
			System.out.println("ObjectToByte失败" + e);
			return null;
		}
	}

	public static Object ByteToObject(byte[] bytes) {
		try {
			ObjectInputStream oi = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Any class outside the list stops readObject with InvalidClassException,
					// which ends in the null return below.
					if (!BUTTERFLY_CLASSES.contains(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "not part of a butterfly");
					}
					return super.resolveClass(desc);
				}
			};
			Object obj = oi.readObject();
			oi.close();
			return obj;
		} catch (Exception e) {
			System.out.println("ByteToObject失败" + e);
			return null;
		}
	}
}
