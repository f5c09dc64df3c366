package DordaVik;

/**
 * Stand-in for the part of the SSH library's session that SshChannel needs.
 */
class SshSession {
}
