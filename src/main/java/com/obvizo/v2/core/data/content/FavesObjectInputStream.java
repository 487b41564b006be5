/*
 * Reads Java-serialized objects even when a class's serialVersionUID has changed since the data
 * was written. Each class descriptor read from the stream is compared with the descriptor of the
 * same-named local class, and the local one replaces it when the IDs differ.
 */
package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class FavesObjectInputStream extends ObjectInputStream{

	private static String TAG = FavesObjectInputStream.class.getSimpleName();
	
	public FavesObjectInputStream(InputStream in) throws IOException {
		super(in);
	}
	
	@Override
	protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
		final ObjectStreamClass osc = super.readClassDescriptor();
		final Class<?> localClass; // the class in the local JVM that this descriptor represents.
		try {
			GBLog.d(TAG, osc.getName());
			localClass = Class.forName(osc.getName());
		} catch (ClassNotFoundException e) {
			GBLog.e(TAG, "ClassNotFoundException");
			// With no local class of that name, the stream's descriptor is returned unchanged.
			return osc;
		}
		final ObjectStreamClass localClassDescriptor = ObjectStreamClass.lookup(localClass);
		if (localClassDescriptor!=null) { // only if class implements serializable
			final long localSUID = localClassDescriptor.getSerialVersionUID();
			final long streamSUID = osc.getSerialVersionUID();
			if (streamSUID != localSUID) { // check for serialVersionUID mismatch.
				GBLog.e(TAG, "UIUD mismatch, usin local class descriptor");
				return localClassDescriptor; // Use local class descriptor for deserialization
			}
		}
		return osc;
	}
	
}
