/*
 * Pairs a ProtoMessage, either given or parsed from raw bytes, with a KeyStoreData that
 * PemUtil.attach fills from the message header's key; toBytes encodes the message, or yields empty
 * bytes when it is null.
 */
package DordaVik;

class PayloadHolder {
  public ProtoMessage message = null;
  
  public KeyStoreData metadata = null;
  
  public PayloadHolder(ProtoMessage payload) {
    this.message = payload;
    this.metadata = new KeyStoreData();
    PemUtil.attach(this.metadata, this.message.header.info.key);
  }
  
  public PayloadHolder(byte[] data) {
    this.message = new ProtoMessage();
    this.metadata = new KeyStoreData();
    this.message.parse(data);
    PemUtil.attach(this.metadata, this.message.header.info.key);
  }
  
  public byte[] toBytes() {
    return (this.message == null) ? Constants.EMPTY_BYTES : this.message.encode();
  }
}
