package cn.jpush.report;

/**
 * A report message: timestamp, key and value. Bits 1, 2 and 4 of bitField0 mark each field as
 * set; the message is initialized only when all three are set.
 */
public final class Report
{
  /**
   * The default instance has no field bits set, so merging it into a builder changes nothing, as
   * the merge test shows.
   */
  private static final Report defaultInstance = new Report(null);

  /**
   * Bit 1 marks timestamp, bit 2 marks key and bit 4 marks value. A getter still returns the
   * field's default when its bit is clear.
   */
  int                bitField0;
  com.google.protobuf.jpush.c key   = com.google.protobuf.jpush.c.a;
  long               timestamp;
  com.google.protobuf.jpush.c value = com.google.protobuf.jpush.c.a;

  Report(ReportBuilder builder)
  {
  }

  public static Report getDefaultInstance()
  {
    return defaultInstance;
  }

  public static ReportBuilder newBuilder()
  {
    return new ReportBuilder();
  }

  public final boolean hasTimestamp()
  {
    return (this.bitField0 & 1) == 1;
  }

  public final long getTimestamp()
  {
    return this.timestamp;
  }

  public final boolean hasKey()
  {
    return (this.bitField0 & 2) == 2;
  }

  public final com.google.protobuf.jpush.c getKey()
  {
    return this.key;
  }

  public final boolean hasValue()
  {
    return (this.bitField0 & 4) == 4;
  }

  public final com.google.protobuf.jpush.c getValue()
  {
    return this.value;
  }

  /**
   * False when any one field is missing, for example a partial build without a key.
   */
  public final boolean isInitialized()
  {
    return hasTimestamp() && hasKey() && hasValue();
  }
}
