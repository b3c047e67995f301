/*
 * Wraps an HTTP response so that whatever the servlet writes is gzip-compressed before reaching
 * the underlying response. Output goes through either the byte stream or the writer, not both, and
 * each is built lazily over a private ServletOutputStream that feeds a GZIPOutputStream. Content
 * lengths are suppressed because the caller's figure counts uncompressed bytes.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * A response whose body is gzip-compressed. The filter that wraps the response closes
 * whichever of outputStream or writer was opened, which finishes the compressed stream.
 */
public class GZipResponseWrapper extends HttpServletResponseWrapper {

	/**
	 * Public so the wrapping filter can close whichever one was opened; closing the gzip stream
	 * writes its trailer.
	 */
	public ServletOutputStream outputStream;
	public PrintWriter writer;

	public GZipResponseWrapper(HttpServletResponse response) {
		super(response);
	}

	@Override
	public ServletOutputStream getOutputStream() throws IOException {
		if (writer != null) {
			throw new IllegalStateException("getWriter() has already been called");
		}
		if (outputStream == null) {
			outputStream = new GZipOutputStream(getResponse().getOutputStream());
		}
		return outputStream;
	}

	@Override
	public PrintWriter getWriter() throws IOException {
		if (outputStream != null) {
			throw new IllegalStateException("getOutputStream() has already been called");
		}
		if (writer == null) {
			// The writer encodes characters with the response's character encoding before they are
			// compressed.
			writer = new PrintWriter(new OutputStreamWriter(new GZipOutputStream(getResponse().getOutputStream()), getCharacterEncoding()));
		}
		return writer;
	}

	@Override
	public void flushBuffer() throws IOException {
		// Flushes only the side opened here; when neither was opened nothing is flushed.
		if (writer != null) {
			writer.flush();
		} else if (outputStream != null) {
			outputStream.flush();
		}
	}

	/** The compressed length is not known in advance. */
	@Override
	public void setContentLength(int len) {
	}

	@Override
	public void setContentLengthLong(long len) {
	}

	/** Nor may a Content-Length header set directly reach the client. */
	@Override
	public void setHeader(String name, String value) {
		if (!"Content-Length".equalsIgnoreCase(name)) {
			super.setHeader(name, value);
		}
	}

	private static class GZipOutputStream extends ServletOutputStream {
		private final ServletOutputStream target;
		private final GZIPOutputStream gzip;

		GZipOutputStream(ServletOutputStream target) throws IOException {
			this.target = target;
			// GZIPOutputStream writes the gzip header into target as soon as it is constructed, so
			// the header goes out on the first getOutputStream or getWriter call.
			this.gzip = new GZIPOutputStream(target);
		}

		@Override
		public void write(int b) throws IOException {
			gzip.write(b);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			gzip.write(b, off, len);
		}

		@Override
		public void flush() throws IOException {
			gzip.flush();
		}

		@Override
		public void close() throws IOException {
			gzip.close();
		}

		@Override
		public boolean isReady() {
			// Readiness and write listeners are delegated to the underlying stream, since
			// compressed bytes are written straight to it.
			return target.isReady();
		}

		@Override
		public void setWriteListener(WriteListener listener) {
			target.setWriteListener(listener);
		}
	}
}
