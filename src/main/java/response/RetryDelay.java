/*
 * Reads a JSON object into an immutable value holding nextRequestWaitMillis, accepting the number
 * either as a JSON number or as a numeric string.
 */
package response;

import android.util.JsonReader;
import android.util.JsonToken;

import com.google.auto.value.AutoValue;

import java.io.IOException;
import java.io.Reader;

/** Represents a JSON message containing the {@code nextRequestWaitMillis} field. */
@AutoValue
public abstract class RetryDelay {
  static RetryDelay create(long nextRequestWaitMillis) {
    return new AutoValue_RetryDelay(nextRequestWaitMillis);
  }

  public abstract long getNextRequestWaitMillis();

  /** Retrieve the RetryDelay object from a JSON formatted input source. */
  public static RetryDelay fromJson(Reader reader) throws IOException {
    JsonReader jsonReader = new JsonReader(reader);
    try {
      jsonReader.beginObject();
      while (jsonReader.hasNext()) {
        // Returns at the first matching key without reading the rest of the object, and other keys
        // are skipped whole. An object without the key throws IOException. The finally block
        // closes the JsonReader, which also closes the passed Reader.
        if (jsonReader.nextName().equals("nextRequestWaitMillis")) {
          if (jsonReader.peek() == JsonToken.STRING) {
            return create(Long.parseLong(jsonReader.nextString()));
          } else {
            return create(jsonReader.nextLong());
          }
        } else {
          jsonReader.skipValue();
        }
      }
      throw new IOException("Response is missing nextRequestWaitMillis field.");
    } finally {
      jsonReader.close();
    }
  }
}
