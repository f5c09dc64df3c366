/*
 * Models one link between two records. Identity rests on the source id, target id, singular name
 * and type, so two rows that differ only in label, typeId, category or column names count as one,
 * and a hash set of them keeps a single entry.
 */
package DordaVik;

/**
 * One association between two records, as a row of an associations table. Two records are
 * equal when they join the same ids under the same type; a record without a label is the
 * default one.
 */
public class AssociationRecord {
    final String sourceColumn;
    final String sourceId;
    final String targetColumn;
    final String targetId;
    final String singularName;
    final String type;
    final String typeId;
    final String label;
    final String category;
    final boolean isDefault;

    public AssociationRecord(String sourceColumn, String sourceId, String targetColumn, String targetId, String singularName, String type, String label) {
        // The short form leaves typeId and category null.
        this(sourceColumn, sourceId, targetColumn, targetId, singularName, type, null, label, null);
    }

    public AssociationRecord(String sourceColumn, String sourceId, String targetColumn, String targetId, String singularName, String type, String typeId, String label, String category) {
        this.sourceColumn = sourceColumn;
        this.sourceId = sourceId;
        this.targetColumn = targetColumn;
        this.targetId = targetId;
        this.singularName = singularName;
        // A null type becomes empty, so a record with no type equals one with an empty type.
        this.type = type == null ? "" : type;
        this.typeId = typeId;
        this.label = label;
        this.category = category;
        this.isDefault = StringUtils.isEmpty(label);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AssociationRecord)) {
            return false;
        }
        AssociationRecord record = (AssociationRecord) other;
        return StringUtils.isEqual(sourceId, record.sourceId) && StringUtils.isEqual(targetId, record.targetId) && StringUtils.isEqual(singularName, record.singularName) && StringUtils.isEqual(type, record.type);
    }

    @Override
    public int hashCode() {
        // Hashes only the ids, which are a subset of the fields that equals compares, so equal
        // records share a hash; String.valueOf turns a null id into the text null instead of
        // failing.
        return String.valueOf(sourceId).hashCode() * 31 + String.valueOf(targetId).hashCode();
    }
}
