/*
 * Hashes a string with SHA-1 and returns the digest as 40 lowercase hex characters.
 */
package unnamed;

import java.security.MessageDigest;

public final class Sha1Util {
	private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
	private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();
	
	private Sha1Util(){}
	
	public static String sha1(String content){
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA1");
			byte[] digest = sha.digest(content.getBytes());
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
	            // Upper nibble first, then lower; the mask drops sign extension, so byte 0xA5
	            // becomes "a5".
	            sb.append(HEX_LOWER[(b >> 4) & 0x0f]).append(HEX_LOWER[b & 0x0f]);
	        }
			content = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// fall down
		}
		// If the digest cannot be computed, the input string is returned unchanged.
		return content;
	}

}
