// Stand-in for Glide's SafeKeyGenerator.PoolableDigestContainer: a pooled MessageDigest.
package digests;

import java.security.MessageDigest;

public final class DigestHolder {
    public final MessageDigest messageDigest;

    public DigestHolder(MessageDigest messageDigest) {
        this.messageDigest = messageDigest;
    }
}
