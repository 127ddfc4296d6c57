package app.messaging.proto;

import com.google.firebase.messaging.h0_2;

import app.messaging.proto.a_2;

import x7.d_2;

public final class TransportMessage {
  private final a_2 payload;
  /**
   * Package-private, so code outside this package creates instances through Builder.
   */
  TransportMessage(a_2 payload) {
    this.payload = payload;
  }
  /**
   * New builder instance.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * @return Message payload.
   */
  public @d_2(tag = 1) a_2 getPayload() {
    return payload;
  }

  /**
   * @return A byte[] version of this message.
   */
  public byte[] toByteArray() {
    return h0_2.a(this);
  }

  private static final TransportMessage DEFAULT_INSTANCE = TransportMessage.newBuilder().build();

  /**
   * Builder class.
   */
  public static final class Builder {
    private a_2 payload;
    Builder() {
      // The payload stays null until it is set, and build() accepts that, so a message may hold a
      // null payload.
      payload = null;
    }

    /**
     * Builds the message from the current field values.
     */
    public TransportMessage build() {
      return new TransportMessage(payload);
    }

    /**
     * Field setter.
     */
    public Builder setPayload(a_2 payload) {
      this.payload = payload;
      return this;
    }
  }
}
