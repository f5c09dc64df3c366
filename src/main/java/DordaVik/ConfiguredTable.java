/*
 * Settings whose constructor calls init with fixed values, then sets level to 3.
 */
package DordaVik;

class ConfiguredTable extends AbstractSettings {
   public ConfiguredTable() {
      this.init(23, 4, false);
      this.level = 3;
   }
}
