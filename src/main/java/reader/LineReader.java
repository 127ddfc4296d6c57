package reader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads LF-terminated lines from a byte stream and decodes each with the given charset, dropping
 * one CR before the LF. All buffer access is synchronized on the stream, so close() cannot release
 * the buffer while readLine() runs.
 */
class LineReader implements Closeable {

  private final Charset charset;
  private final InputStream inputStream;

  private byte[] buffer;
  private int position;
  private int limit;

  /**
   * Constructs a new {@code LineReader} with a buffer of 8192 bytes.
   *
   * @param in the InputStream to read data from.
   * @param charset the encoding used to decode the bytes.
   */
  public LineReader(InputStream in, Charset charset) {
    this(in, 8192, charset);
  }

  /**
   * Constructs a new {@code LineReader} with the specified capacity.
   *
   * @param in the InputStream to read data from.
   * @param capacity the capacity of the buffer.
   * @param charset the encoding used to decode the bytes.
   * @throws IllegalArgumentException if {@code capacity} is negative.
   */
  public LineReader(InputStream in, int capacity, Charset charset) {
    if (in == null || charset == null) {
      throw new NullPointerException();
    }
    if (capacity < 0) {
      throw new IllegalArgumentException("capacity <= 0");
    }
    // Only a charset equal to Charsets.SUPPORTED gets through, which is what lets readLine treat
    // UnsupportedEncodingException as impossible.
    if (!(charset.equals(Charsets.SUPPORTED))) {
      throw new IllegalArgumentException("Unsupported encoding");
    }

    inputStream = in;
    this.charset = charset;
    buffer = new byte[capacity];
  }

  /**
   * Always refills from index 0. End of stream throws EOFException, so bytes gathered for a line
   * with no final LF are never returned.
   */
  private void fill() throws IOException {
    int result = inputStream.read(buffer, 0, buffer.length);
    if (result == -1) {
      throw new EOFException();
    }
    position = 0;
    limit = result;
  }

  /**
   * Closes this reader. This implementation closes the buffered source reader and releases the
   * buffer. Nothing is done if this reader has already been closed.
   */
  @Override
  public void close() throws IOException {
    // A null buffer marks the reader closed, so a second close() does nothing.
    synchronized (inputStream) {
      if (buffer != null) {
        buffer = null;
        inputStream.close();
      }
    }
  }

  /**
   * Reads the next line of text.
   *
   * @return the contents of the line
   * @throws EOFException if the end of the stream has been reached
   * @throws IOException if this reader is closed or some other I/O error occurs
   */
  public String readLine() throws IOException {
    synchronized (inputStream) {
      if (buffer == null) {
        throw new IOException("LineReader is closed");
      }

      // Read more data to fill the buffer (if necessary).
      if (position >= limit) {
        fill();
      }

      // Try to find LF in current buffer.
      for (int lineEnd = position; lineEnd != limit; lineEnd++) {
        if (buffer[lineEnd] == '\n') {
          int lineStart = position;
          int contentEnd = lineEnd;
          // It is possible to have a CRLF line ending, check
          // if need to omit CR.
          if (lineEnd != lineStart && buffer[lineEnd - 1] == '\r') {
            contentEnd--;
          }
          String res = new String(buffer, lineStart, contentEnd - lineStart, charset.name());
          position = lineEnd + 1;
          return res;
        }
      }

      // Give up, not possible to get it quickly, do the slow line construction.
      ByteArrayOutputStream out =
          new ByteArrayOutputStream(limit - position + 80) {
            @Override
            public String toString() {
              // A CR that was the last byte of an earlier fill reaches here as the last byte
              // written, because the slow path copies everything up to the LF.
              int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
              try {
                return new String(buf, 0, length, charset.name());
              } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e); // Since we control the charset this will never happen.
              }
            }
          };

      while (true) {
        out.write(buffer, position, limit - position);
        // Mark unfilled.
        limit = -1;
        fill();

        // Try to find LF in the buffer again.
        for (int lineEnd = position; lineEnd != limit; lineEnd++) {
          if (buffer[lineEnd] == '\n') {
            int lineStart = position;
            // An LF at the start of the new fill adds no bytes.
            if (lineEnd != lineStart) {
              out.write(buffer, lineStart, lineEnd - lineStart);
            }
            position = lineEnd + 1;
            return out.toString();
          }
        }
      }
    }
  }
}
