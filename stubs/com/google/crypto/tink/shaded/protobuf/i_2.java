// Stand-in for the crypto library's shaded byte string (outside code).
package com.google.crypto.tink.shaded.protobuf;

public final class i_2 {
  private final byte[] bytes;

  public i_2(byte[] bytes) {
    this.bytes = bytes.clone();
  }

  public int size() {
    return bytes.length;
  }

  public byte f(int index) {
    return bytes[index];
  }
}
