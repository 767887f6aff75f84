package unnamed;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * Body made of a content type string ({@code token}), a length ({@code expiration})
 * and a data source ({@code storagePath}).
 *
 * The {@code token} may be null, in which case no content type is reported.
 */
public final class MediaEntry extends ResponseBody {
    @Nullable
    public final String token;
    public final long expiration;
    public final BufferedSource storagePath;

    public MediaEntry(@Nullable String token, long expiration, BufferedSource storagePath) {
        this.token = token;
        this.expiration = expiration;
        this.storagePath = storagePath;
    }

    @Override
    public long contentLength() {
        return this.expiration;
    }

    @Override
    public MediaType contentType() {
        return this.token != null ? MediaType.parse(this.token) : null;
    }

    @Override
    public BufferedSource source() {
        return this.storagePath;
    }
}
