package com.ralmerex;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * A ByteArrayOutputStream whose content can be cut to (or padded with zeros up to) a given size,
 * so toByteArray gives exactly that many bytes.
 */
public class ResizableByteArrayOutputStream extends ByteArrayOutputStream {

	public synchronized void resize(int size) {
		// buf grows only when needed. Shrinking keeps the array and just lowers count.
		if (size > buf.length) {
			buf = Arrays.copyOf(buf, size);
		}
		if (size > count) {
			// buf can hold bytes from earlier writes past count, so the padding is zeroed
			// explicitly.
			Arrays.fill(buf, count, size, (byte) 0);
		}
		count = size;
	}
}
