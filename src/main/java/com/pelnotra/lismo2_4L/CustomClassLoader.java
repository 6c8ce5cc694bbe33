package com.pelnotra.lismo2_4L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Defines a class itself from the parent's .class bytes, so that a native library the class loads
 * is bound to this loader and is released once the loader is collected. Every class it only
 * resolves, ILicense_ManagerJNI above all, comes from the parent.
 */
public class CustomClassLoader extends ClassLoader {

	public CustomClassLoader(ClassLoader parent) {
		super(parent);
	}

	@Override
	public Class<?> findClass(String name) throws ClassNotFoundException {
		final InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class");
		if (in == null) {
			throw new ClassNotFoundException(name);
		}
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, read);
			}
			in.close();
			return defineClass(name, bytes.toByteArray(), 0, bytes.size());
		} catch (IOException e) {
			throw new ClassNotFoundException(name, e);
		}
	}
}
