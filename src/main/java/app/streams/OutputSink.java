package app.streams;

import java.io.IOException;

/** Bytes written from a buffer. */
public interface OutputSink {
  void write(byte[] buffer, int offset, int length) throws IOException;
}
