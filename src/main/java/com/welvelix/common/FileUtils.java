/*
 * Static helpers on plain java.io: one deletes a whole tree, the other copies one file.
 */
package com.welvelix.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * Deletes a file, or a folder with everything in it. Returns whether it is gone.
	 */
	public static boolean deleteRecursively(File file) {
		// listFiles gives null for a plain file or an unreadable folder, so those go straight to
		// delete().
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children go first because a folder can only be deleted once it is empty; a
				// child's failure is not checked, but it leaves the parent's delete() failing.
				deleteRecursively(child);
			}
		}
		// A missing file counts as deleted, so a path that never existed returns true.
		return file.delete() || !file.exists();
	}

	/**
	 * Copies source to target, replacing target; creates target's folder when missing.
	 */
	public static void copy(File source, File target) throws IOException {
		File folder = target.getParentFile();
		if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("Cannot create " + folder);
		}
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				// Closing out in the inner finally closes it before in, and in is still closed if
				// opening out throws.
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
