/*
 * Collects a Report's timestamp, key and value and records in bitField0 which of the three were
 * set. Values arrive from the setters, from another Report through mergeMessage, or from tagged
 * fields read in readFields. buildPartial copies all three values and the presence bits into a new
 * Report. build also rejects a result that isInitialized says is incomplete. The copy methods make
 * a new builder by merging a partial build into it.
 */
package cn.jpush.report;

public final class ReportBuilder extends com.google.protobuf.jpush.i
{
  /**
   * Presence bits: 1 for timestamp, 2 for key, 4 for value; each setter and each matching tag in
   * readFields sets one, and buildPartial copies them into the Report.
   */
  private int                bitField0;
  private com.google.protobuf.jpush.c key   = com.google.protobuf.jpush.c.a;
  private long               timestamp;
  private com.google.protobuf.jpush.c value = com.google.protobuf.jpush.c.a;

  ReportBuilder()
  {
  }

  // Tags: 8 = timestamp, 18 = key, 26 = value; 0 marks the end of the input
  private ReportBuilder readFields(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g registry) {
	  // The loop keeps no count of tags, so a repeated tag overwrites the earlier value: two tag-8
	  // entries leave the second timestamp.
	  while (true) {
		  int tag = input.a();
		  if (tag == 0) {
			  break;
		  }
		  else if (tag == 8) {
			  this.bitField0 |= 1;
			  this.timestamp = input.b();
			  continue;
		  }
		  if (tag == 18) {
			  this.bitField0 |= 2;
			  this.key = input.d();
			  continue;
		  }
		  else if (tag == 26){
			  this.bitField0 |= 4;
			  this.value = input.d();
			  continue;
		  }
		  else {
			  // For any other tag, reading goes on only while input.b(tag) returns true.
			  // Otherwise the builder is returned holding the fields read so far.
			  if (input.b(tag))
				  continue;
			  return this;
		  }
	  }
	  return this;
  }

  private ReportBuilder buildCopy()
  {
    // The copy goes through mergeMessage, so only fields the partial Report reports as present are
    // carried over; the others keep the new builder's defaults.
    return new ReportBuilder().mergeMessage(buildPartial());
  }

  public final Report build() {
	  Report result = buildPartial();
	  // buildPartial never throws, so this is the only place an incomplete Report leads to an m
	  // being thrown.
	  if (!result.isInitialized())
		  throw new com.google.protobuf.jpush.m();
	  return result;
  }

  public final ReportBuilder mergeMessage(Report other) {
	  // An identity check: the shared default instance is skipped as a whole, without checking
	  // each field.
	  if (other != Report.getDefaultInstance()) {
		  if (other.hasTimestamp())
			  setTimestamp(other.getTimestamp());
		  if (other.hasKey())
			  setKey(other.getKey());
		  if (other.hasValue())
			  setValue(other.getValue());
	  }
	  return this;
  }

  public final ReportBuilder setKey(com.google.protobuf.jpush.c key)
 {
    if (key == null)
      throw new NullPointerException();
    this.bitField0 |= 2;
    this.key = key;
    return this;
 }

  public final ReportBuilder setTimestamp(long timestamp)
  {
    this.bitField0 |= 1;
    this.timestamp = timestamp;
    return this;
  }

  public final ReportBuilder setValue(com.google.protobuf.jpush.c value) {
	  if (value == null)
		  throw new NullPointerException();
	  this.bitField0 |= 4;
	  this.value = value;
	  return this;
  }

  @Override
  public final com.google.protobuf.jpush.b d()
  {
    return buildCopy();
  }

  @Override
  public final com.google.protobuf.jpush.l b(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g registry)
  {
    return readFields(input, registry);
  }

  @Override
  public final com.google.protobuf.jpush.b a(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g registry)
  {
    return readFields(input, registry);
  }

  @Override
  public final Object clone()
  {
    return buildCopy();
  }

  @Override
  public final com.google.protobuf.jpush.i c()
  {
    return buildCopy();
  }

  public final Report buildPartial()
  {
	  // Values are copied whether or not they were set; only the bits decide which count as
	  // present. Example: bitField0 = 5 gives to = 1, then 5, so timestamp and value are present
	  // and key keeps its default.
	  Report result = new Report(this);
	  int from = this.bitField0;
	  int to = 0;
	  if ((from & 0x1) == 1)
		  to = 0x1;
	  result.timestamp = this.timestamp;
	  if ((from & 0x2) == 2)
		  to |= 2;
	  result.key = this.key;
	  if ((from & 0x4) == 4)
		  to |= 4;
	  result.value = this.value;
	  result.bitField0 = to;
	  return result;
  }
}
