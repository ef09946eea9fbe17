/*
 * Multipart HTTP entity that reports upload progress. writeTo wraps the target stream in a
 * CountingOutputStream, which forwards each write and then gives the listener the running byte
 * total. A new counter is made on each writeTo call, so a repeated write counts from zero again.
 */
package com.zenrarex.indiaantivirus;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressEntity extends org.apache.http.entity.mime.MultipartEntity {

	public interface ProgressListener {
		void onProgress(long progress);
	}

	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long bytesWritten;

		public CountingOutputStream(final OutputStream out,
				final ProgressListener listener) {
			super(out);
			this.listener = listener;
			bytesWritten = 0;
		}

		@Override
		public void write(final int b) throws IOException {
			out.write(b);
			bytesWritten++;
			listener.onProgress(bytesWritten);
		}

		@Override
		public void write(byte[] buffer, int offset, int length)
				throws IOException {
			// The whole chunk goes to the wrapped stream at once instead of FilterOutputStream's
			// byte-by-byte loop, and because write(byte[]) routes here, each chunk is counted
			// once.
			out.write(buffer, offset, length);
			bytesWritten += length;
			listener.onProgress(bytesWritten);
		}
	}

	private final ProgressListener listener;

	public ProgressEntity(final ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outputStream) throws IOException {
		super.writeTo(new CountingOutputStream(outputStream, this.listener));
	}
}
