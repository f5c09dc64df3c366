package DordaVik;

/**
 * A node of a GfGroup; GfGroup only makes its four nodes, so they hold nothing yet.
 */
class GfNode {
}
