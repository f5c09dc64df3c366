package DordaVik;

/**
 * Stand-in for the part of the component library's extraction target that TextStreamWriter accepts.
 */
interface ExtractStore {
}
