package com.brinono.cgate.sys;

/**
 * The public key that CGateDsaParams is built for. Nothing in the program creates one or reads
 * anything from it, so the class has no members.
 */
public final class CGatePublicKey {
}
