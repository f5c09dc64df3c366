package DordaVik;

/**
 * Stand-in for the part of the SSH library's session channel base that SshChannel needs.
 */
class BaseChannel {
    /**
     * Keeps none of its arguments; a subclass must hold what it needs itself.
     */
    BaseChannel(SshSession session, String recipient, String sender) {
    }
}
