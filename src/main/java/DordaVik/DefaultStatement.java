package DordaVik;

/**
 * Adds nothing to BaseStatement.
 */
class DefaultStatement extends BaseStatement
{
}
