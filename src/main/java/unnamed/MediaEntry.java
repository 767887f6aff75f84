package unnamed;

import javax.annotation.Nullable;

/**
 * Body made of a content type string ({@code token}), a length ({@code expiration})
 * and a data source ({@code storagePath}).
 *
 * The {@code token} may be null, in which case no content type is reported.
 */
public final class MediaEntry extends Body {
    @Nullable
    public final String token;
    public final long expiration;
    public final DataSource storagePath;

    public MediaEntry(@Nullable String token, long expiration, DataSource storagePath) {
        this.token = token;
        this.expiration = expiration;
        this.storagePath = storagePath;
    }

    @Override
    public long contentLength() {
        return this.expiration;
    }

    @Override
    public ContentType contentType() {
        return this.token != null ? ContentType.parse(this.token) : null;
    }

    @Override
    public DataSource source() {
        return this.storagePath;
    }
}
