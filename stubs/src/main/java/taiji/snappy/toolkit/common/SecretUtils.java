/*
 * Stand-in for a class of the snappy framework's toolkit that is not in this repository.
 * The framework's encrypted resource bundles hide its own code's resources, so this stand-in
 * decrypts nothing: desDecrypt always refuses.
 */
package taiji.snappy.toolkit.common;

public class SecretUtils {

	public static byte[] desDecrypt(String key, byte[] data) throws Exception {
		throw new UnsupportedOperationException("decryption of hidden resource bundles is not available");
	}
}
