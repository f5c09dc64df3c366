/*
 * Settings whose constructor runs init(24, 1, false), then overrides size with 3.
 */
package DordaVik;

class BufferConfig extends AbstractSettings
{
    public BufferConfig()
    {
        init(24, 1, false);
        size = 3;
    }
}
