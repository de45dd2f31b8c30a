/*
 * Mutable path builder that normalises separators as it goes: the string constructor,
 * reset(String) and slash all run formatBuffer. As a result the buffer holds no doubled separator
 * and no trailing one, except for a lone root. slash appends in place, join puts its argument in
 * front, and parent and parentString drop the last segment without changing this path.
 */
package com.torbenix.unisdk.airlinev2.history.db;

import com.torbenix.ejoysdk.utils.StringUtil;

import java.io.File;

public class Path {
	protected StringBuilder mPathBuilder;

	/**
	 * True only when the formatted buffer is the single root separator, since formatBuffer strips
	 * any other trailing one.
	 */
	private boolean mBufferEndsWithSeparator;

	public Path(Path path) {
		mPathBuilder = new StringBuilder();
		mPathBuilder.append(path.mPathBuilder);
		mBufferEndsWithSeparator = path.mBufferEndsWithSeparator;
	}
	
	 public Path(String path) {
	        super();

	        mPathBuilder = new StringBuilder();
	        if (!StringUtil.isEmpty(path)) {
	        	mPathBuilder.append(path);
	        	formatBuffer();
	        }
	    }

	public Path reset() {
		if (mPathBuilder.length() > 0) {
			mPathBuilder.delete(0, mPathBuilder.length());
			mBufferEndsWithSeparator = false;
		}
		return this;
	}

	public Path reset(String path) {
		reset();
		if (!StringUtil.isEmpty(path)) {
			mPathBuilder.append(path);
		}
		formatBuffer();
		return this;
	}

	// collapses repeated separators and strips a trailing one (except for the root "/")
	private void formatBuffer() {
		char separatorP = File.separatorChar;
		boolean hasPathSeparator = true;
		// alert that the 'i' is generated from pathBuilder.length -1
		int i = mPathBuilder.length() - 1;
		// Walking backwards lets deleteCharAt(i) remove a repeat without shifting the indices
		// still to visit; the first separator of each run seen from the end is kept. Example:
		// "a//b/" becomes "a/b/" here, then "a/b" below.
		for (; i >= 0; i--) {
			char ch = mPathBuilder.charAt(i);
			if (ch == separatorP && hasPathSeparator) {
				hasPathSeparator = false;
				continue;
			} else if (ch == separatorP) {
				mPathBuilder.deleteCharAt(i);
			} else {
				hasPathSeparator = true;
			}
		}
		mBufferEndsWithSeparator = endsWithSeparator(mPathBuilder);
		if (mBufferEndsWithSeparator && mPathBuilder.length() > 1) {
			mPathBuilder.deleteCharAt(mPathBuilder.length() - 1);
			mBufferEndsWithSeparator = false;
		}
	}

	private boolean endsWithSeparator(StringBuilder strBuilder) {
		return (strBuilder.length() > 0 && strBuilder.length() - 1 == strBuilder
				.lastIndexOf(File.separator));
	}

	private StringBuilder cutLast(StringBuilder pathStringBuilder) {
		int length = pathStringBuilder.length();
		if (length == 0 || (length == 1 && File.separatorChar == pathStringBuilder.charAt(0))) {
			return pathStringBuilder;
		}
		int cutFrom = length - 1;
		for (int i = cutFrom; i >= 0; i--) {
			char c = pathStringBuilder.charAt(i);
			// Ignores a separator in the final position and stops at the last earlier one.
			if (c == File.separatorChar && i != cutFrom) {
				cutFrom = i;
				break;
			}
		}
		// If no separator is found, everything is deleted, so "ab" becomes "". Otherwise the cut
		// is made at that separator but a leading root is kept: "/a/b" becomes "/a", and "/a"
		// becomes "/".
		pathStringBuilder.delete((cutFrom != length - 1) ? Math.max(cutFrom, 1) : 0, length);
		return pathStringBuilder;
	}

	private Path cutLast() {
		cutLast(mPathBuilder);
		return this;
	}

	private Path joinImpl(Path path) {
		// The argument gets this path appended and its buffer is then adopted, so new
		// Path("b").join("a") yields "a/b".
		path.slash(this);
		this.mPathBuilder = path.mPathBuilder;
		this.mBufferEndsWithSeparator = path.mBufferEndsWithSeparator;
		return this;
	}

	public Path slash(String pathToAdd) {
		if ((pathToAdd == null) || (pathToAdd.length() == 0)) {
			return this;
		}

		// A separator is added only when neither side already supplies one; formatBuffer then
		// removes any duplicate or trailing one, so "a" plus "/b/" gives "a/b".
		if ((!mBufferEndsWithSeparator)
				&& (pathToAdd.charAt(0) != File.separatorChar)) {
			mPathBuilder.append(File.separator);
		}
		mPathBuilder.append(pathToAdd);
		formatBuffer();
		return this;
	}

	public Path slash(Path other) {
		if (other == null) {
			return this;
		}
		return slash(other.mPathBuilder.toString());
	}

	public Path join(String pathToAdd) {
		return joinImpl(new Path(pathToAdd));
	}

	public Path join(Path other) {
		return joinImpl(new Path(other));
	}

	public String parentString() {
		return (mPathBuilder.length() == 0) ? "" : cutLast(
				new StringBuilder(mPathBuilder)).toString();
	}

	public Path parent() {
		return new Path(this).cutLast();
	}

	@Override
	public String toString() {
		return mPathBuilder.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof String) {
			return toString().equals(obj);
		} else if ((obj instanceof Path)) {
			return toString().equals(obj.toString());
		} else {
			return false;
		}

	}

}
