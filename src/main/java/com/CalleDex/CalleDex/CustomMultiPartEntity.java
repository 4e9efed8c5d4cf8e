/*
 * Multipart HTTP entity that reports upload progress: writeTo wraps the destination stream in a
 * CountingOutputStream, which forwards every byte and passes the running byte total to the
 * listener after each write. The listener must be set before writeTo, because the counting stream
 * captures it when created.
 */
package com.CalleDex.CalleDex;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultiPartEntity extends MultipartEntity {

	public CustomMultiPartEntity() {
		super();
	}

	public CustomMultiPartEntity(HttpMultipartMode mode) {
		super(mode);
	}

	public CustomMultiPartEntity(HttpMultipartMode mode, final String boundary,
			final Charset charset) {
		super(mode, boundary, charset);

	}

	private UploadProgressListener uploadProgressListener;

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// A new counting stream per call means each writeTo reports from zero.
		CountingOutputStream outputStream = new CountingOutputStream(
				outstream, this.uploadProgressListener);
		super.writeTo(outputStream);
	}

	public UploadProgressListener getUploadProgressListener() {
		return uploadProgressListener;
	}

	public void setUploadProgressListener(
			UploadProgressListener uploadProgressListener) {
		this.uploadProgressListener = uploadProgressListener;
	}

	public static class CountingOutputStream extends FilterOutputStream {

		private final UploadProgressListener uploadProgressListener;
		private long transferred;

		public CountingOutputStream(OutputStream out,
				UploadProgressListener listener) {
			super(out);
			this.uploadProgressListener = listener;
			this.transferred = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Overridden so a block goes to the underlying stream in one call and is reported
			// once; the default FilterOutputStream version would write and report byte by byte.
			// For example, writes of 4096 then 1000 bytes report 4096, then 5096.
			out.write(b, off, len);
			this.transferred += len;
			if (this.uploadProgressListener != null) {
				this.uploadProgressListener.transferred(this.transferred);
			}

		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			this.transferred++;
			if (this.uploadProgressListener != null) {
				this.uploadProgressListener.transferred(this.transferred);
			}
		}
	}
}
