package app.streams;

import java.io.IOException;

/** Bytes read into a buffer; gives how many were read. */
public interface InputSource {
  int read(byte[] buffer, int offset, int length) throws IOException;
}
