/*
 * Symmetric encrypt and decrypt contract taking its key material as a KeySpec; failures propagate
 * as checked exceptions.
 */
package cn.uc.gamesdk.security;

import java.security.spec.KeySpec;

public interface SecurityCodec {

	byte[] encrypt(byte[] data, KeySpec keySpec) throws Exception;

	byte[] decrypt(byte[] data, KeySpec keySpec) throws Exception;
}
