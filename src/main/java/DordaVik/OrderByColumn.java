package DordaVik;

/**
 * A term of an ORDER BY as the executor's steps receive it.
 */
public class OrderByColumn {
}
