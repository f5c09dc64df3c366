/*
 * Holds four GfNode fields, each created fresh for every group.
 */
package DordaVik;

class GfGroup {
    public GfNode first = new GfNode();
    public GfNode second = new GfNode();
    public GfNode third = new GfNode();
    public GfNode fourth = new GfNode();
}
