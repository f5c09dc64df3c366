/*
 * Holds a key, one primary signature packet with a verification state, and further signatures that
 * each carry a flag byte and an attribute entry. Most accessors forward to the primary packet and
 * fall back to zero or default bytes while it is empty. setOwner sends an incoming packet strictly
 * older than the current primary one to the secondary list and otherwise lets it replace the
 * primary. verifySignature checks the primary packet against the key once and records the outcome
 * in the state.
 */
package DordaVik;

import java.util.Vector;

class SignedSessionState extends Packet implements Cloneable {
   private TextValue key;
   private int state;
   private SignaturePacket owner;
   private Vector signatures;
   private ByteBuilder signatureBytes;
   private StringTable attributes;
   private ByteBuilder extra;

   public SignedSessionState() {
      this.key = new TextValue();
      this.owner = new SignaturePacket();
      this.signatures = new Vector();
      this.signatureBytes = new ByteBuilder();
      this.attributes = new StringTable();
      this.extra = new ByteBuilder();
      // State 1 makes the next verifySignature run the check; setKey restores it.
      this.state = 1;
      this.owner.reset();
   }

   public void setKey(TextValue value) {
      this.key.setData(value.getData(), value.getSize());
      this.state = 1;
   }

   public TextValue getKey() {
      return this.key;
   }

   public String getKeyName() {
      return this.key.getText();
   }

   public int getLength() {
      return !PacketUtils.isEmpty(this.owner) ? this.owner.getLength() : 0;
   }

   public void writeTimestamp(ByteBuilder output) {
      if (!PacketUtils.isEmpty(this.owner)) {
         this.owner.writeTimestamp(output);
      } else {
         output.appendBytes(DefaultValues.defaultTimestamp());
      }

   }

   public void writeSerial(ByteBuilder output) {
      if (!PacketUtils.isEmpty(this.owner)) {
         this.owner.writeSerial(output);
      } else {
         output.appendBytes(DefaultValues.defaultSerial());
      }

   }

   public void writeFlags(ByteBuilder output) {
      if (!PacketUtils.isEmpty(this.owner)) {
         this.owner.writeFlags(output);
      } else {
         output.appendRange(PacketConstants.ZERO_FLAGS, 4);
      }

   }

   public void writeDigest(ByteBuilder output) {
      if (!PacketUtils.isEmpty(this.owner)) {
         this.owner.writeDigest(output);
      } else {
         output.appendBytes(DefaultValues.defaultDigest());
      }

   }

   public int getOffset() {
      return !PacketUtils.isEmpty(this.owner) ? this.owner.getOffset() : 0;
   }

   public int getCount() {
      return !PacketUtils.isEmpty(this.owner) ? this.owner.getCount() : 0;
   }

   public boolean isComplete() {
      return !PacketUtils.isEmpty(this.owner) && this.owner.isComplete();
   }

   /**
    * Ties and an empty primary packet take the replace path, which overwrites the previous primary
    * data rather than keeping it, and adopts flags as the state.
    */
   public void setOwner(SignaturePacket source, int flags) {
      if (!PacketUtils.isEmpty(this.owner) && this.isNewer(source)) {
         this.addSignature(source, flags);
      } else {
         this.state = flags;
         this.owner.setData(source.getData(), source.getSize());
      }

   }

   /**
    * Each signature appends one flag byte (low 8 bits) and one empty attribute, keeping the three
    * collections index-aligned.
    */
   public void addSignature(SignaturePacket source, int flags) {
      SignaturePacket user = new SignaturePacket();
      user.setData(source.getData(), source.getSize());
      this.signatures.add(user);
      this.signatureBytes.appendByte((byte)(flags & 255));
      this.attributes.addItem("");
   }

   /**
    * True only when this primary packet is strictly newer than the other state's primary packet.
    */
   public boolean isSameOwner(SignedSessionState source) {
      return this.isNewer(source.owner);
   }

   /**
    * An empty own packet is never newer; a non-empty one beats an empty argument, and otherwise
    * creation times decide strictly.
    */
   public boolean isNewer(SignaturePacket ownerData) {
      if (PacketUtils.isEmpty(this.owner)) {
         return false;
      } else if (PacketUtils.isEmpty(ownerData)) {
         return true;
      } else {
         return this.owner.getCreationTime() > ownerData.getCreationTime();
      }
   }

   /**
    * Adds the primary packet first, when present, then the secondary signatures in insertion
    * order.
    */
   public void collectItems(Vector operations) {
      if (!PacketUtils.isEmpty(this.owner)) {
         operations.add(this.owner);
      }

      for(int i = 0; i < this.signatures.size(); ++i) {
         operations.add((PacketItem)this.signatures.get(i));
      }

   }

   public void verifySignature(VerificationKey signature) {
      // States 2 and 4 are final: an empty primary packet moves to 4, a passing check to 2, and a
      // failing check throws error 119 and leaves the state unchanged. A state set to 2 or 4
      // through setOwner skips the check.
      switch (this.state) {
         case 2:
         case 4:
            return;
         default:
            if (PacketUtils.isEmpty(this.owner)) {
               this.state = 4;
            } else if (!this.owner.verify(signature, this.key)) {
               throw new Asn1Exception(119, "UserId signature is not valid.");
            } else {
               this.state = 2;
            }
      }
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      // Rebuilds a new instance through setKey and setOwner, then recreates each secondary
      // signature and copies the flag bytes, the attributes with their tags, and the extra bytes.
      SignedSessionState clone = new SignedSessionState();
      clone.setKey(this.key);
      clone.setOwner(this.owner, this.state);

      int i;
      SignaturePacket user;
      SignaturePacket elements;
      for(i = 0; i < this.signatures.size(); ++i) {
         user = new SignaturePacket();
         elements = (SignaturePacket)this.signatures.get(i);
         user.setData(elements.getData(), elements.getSize());
         clone.signatures.add(user);
      }

      clone.signatureBytes.setContent(this.signatureBytes.getBytes(), this.signatureBytes.getLength());

      for(i = 0; i < this.attributes.count(); ++i) {
         clone.attributes.addEntry(this.attributes.getItem(i), this.attributes.getTag(i));
      }

      clone.extra.setContent(this.extra.getBytes(), this.extra.getLength());
      return clone;
   }
}
