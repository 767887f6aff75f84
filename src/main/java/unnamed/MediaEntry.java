package unnamed;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * A response body made of a content type string, a length and a data source. A null content type
 * string reports no content type.
 */
public final class MediaEntry extends ResponseBody {
    @Nullable
    public final String contentTypeString;
    public final long contentLength;
    public final BufferedSource source;

    public MediaEntry(@Nullable String contentTypeString, long contentLength, BufferedSource source) {
        this.contentTypeString = contentTypeString;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public long contentLength() {
        return this.contentLength;
    }

    @Override
    public MediaType contentType() {
        return this.contentTypeString != null ? MediaType.parse(this.contentTypeString) : null;
    }

    @Override
    public BufferedSource source() {
        return this.source;
    }
}
