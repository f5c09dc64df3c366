/*
 * Value list whose equality and hashing follow an ExecFrame descriptor: equals holds when compare
 * with that descriptor returns 0, and a case-ignoring descriptor makes the hash lowercase string
 * values.
 */
package DordaVik;

class RowValueExpression extends ValueList {
   public static String ROW_VALUE_TYPE = "ROWVALUE";
   private ExecFrame descriptor;

   public RowValueExpression(String name, OrderByColumn column,
         ExecFrame descriptor) {
      super(name, column);
      this.descriptor = descriptor;
   }

   public RowValueExpression(ExecFrame descriptor) {
      this("", (OrderByColumn)null, descriptor);
   }

   @Override
   public void setType(int cType) {
      // With a delegate present, the type goes only to the delegate.
      if (this.getDelegate() != null) {
         this.getDelegate().setType(cType);
      } else {
         super.setType(cType);
      }

   }

   @Override
   public boolean equals(Object paramObject) {
      return this.compare((Cursor)paramObject, this.descriptor) == 0;
   }

   @Override
   public int hashCode() {
      // Case-ignoring hashing makes string values that differ only in case, such as "AB" and "ab",
      // hash alike; null entries are skipped, while null values add 0.
      if (!this.descriptor.ignoresCase()) {
         return super.hashCode();
      } else {
         int i = 1;

         for (Cursor s : this) {
            if (s == null) {
               continue;
            }

            Object localObject = s.getValue();
            if (localObject instanceof String) {
               localObject = ((String)localObject).toLowerCase();
            }

            i = 31 * i + (localObject == null ? 0 : localObject.hashCode());
         }

         return i;
      }
   }
}
