/*
 * Multipart file part that reports upload progress. writeTo wraps the target stream in a
 * ProgressOutputStream, which forwards each write and then calls OnUploadProcess with the
 * percentage of the file's content length written so far. release(), or closing the wrapper,
 * clears the listener so that later writes report nothing.
 */
package com.privenex.polarismeeting.common.network.upload;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.FileBody;

public class ProgressFileBody extends FileBody {

	private OnUploadListener mListener = null;

	private File mFile = null;

	public ProgressFileBody(File file, OnUploadListener listener) {

		super(file);

		this.mFile = file;
		this.mListener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {

		super.writeTo(new ProgressOutputStream(out));
	}

	class ProgressOutputStream extends OutputStream {

		private OutputStream obj = null;

		private long mTotal = 0;
		/**
		 * Counts the bytes written so far. The percentage multiplies it by 100L, so the product is
		 * computed as a long.
		 */
		private int mCount = 0;

		public ProgressOutputStream(OutputStream out) {
			obj = out;
			// Reads the enclosing body's content length once, when the stream is created.
			mTotal = getContentLength();
		}

		@Override
		public void write(int oneByte) throws IOException {
			obj.write(oneByte);

			mCount += 1;

			// For example, 512 of 2048 bytes gives 512*100/2048 = 25. Integer division rounds
			// down, and a callback fires on every write even when the value has not changed.
			int per = (int) (mCount * 100L / mTotal);

			if (mListener != null) {
				mListener.OnUploadProcess(mFile, per);
			}

		}

		@Override
		public void write(byte[] buffer, int offset, int count) throws IOException {
			obj.write(buffer, offset, count);

			mCount += count;

			int per = (int) (mCount * 100L / mTotal);

			if (mListener != null) {
				mListener.OnUploadProcess(mFile, per);
			}
		}

		@Override
		public void write(byte[] buffer) throws IOException {
			obj.write(buffer);

			mCount += buffer.length;

			int per = (int) (mCount * 100L / mTotal);

			if (mListener != null) {
				mListener.OnUploadProcess(mFile, per);
			}
		}

		@Override
		public void close() throws IOException {

			super.close();
			// Clears the enclosing body's listener, the same field that release() clears.
			mListener = null;
		}

	}

	public void release() {
		mListener = null;
	}

}
