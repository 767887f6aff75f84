/*
 * Combines two Glide keys into one. updateDiskCacheKey feeds the source key and then the signature
 * into the digest, so the disk-cache name depends on both keys and on that order. equals and
 * hashCode compare the same pair, so in-memory lookups agree with the digest.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * The key Glide files a source's original data under in its disk cache: the source key, then the
 * signature. Glide's own class of this kind is not public, so ImageLoader uses this one to find
 * the cached file of a URL.
 */
public class DataCacheKey implements Key {
    private final Key sourceKey;
    private final Key signature;

    public DataCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The order matters: swapping these two calls gives a different digest, which no longer
        // matches names already on disk.
        sourceKey.updateDiskCacheKey(messageDigest);
        signature.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DataCacheKey)) {
            return false;
        }
        DataCacheKey other = (DataCacheKey) o;
        return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
    }

    @Override
    public int hashCode() {
        // Combines both hashes, so keys that are equal by equals always hash alike.
        return 31 * sourceKey.hashCode() + signature.hashCode();
    }
}
