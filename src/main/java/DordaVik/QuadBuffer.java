/*
 * Groups four ByteBlock fields, each given its own new instance at construction and publicly
 * reassignable.
 */
package DordaVik;

class QuadBuffer {
   public ByteBlock primary;
   public ByteBlock secondary;
   public ByteBlock tertiary;
   public ByteBlock quaternary;

   public QuadBuffer() {
      this.primary = new ByteBlock();
      this.secondary = new ByteBlock();
      this.tertiary = new ByteBlock();
      this.quaternary = new ByteBlock();
   }
}
