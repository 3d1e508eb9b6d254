// Replacement for the barinpub REST helper: a Retrofit 1.9 client for an @EndPoint service interface, with Gson.
package com.barinpub.lib.core;

import com.barinpub.lib.annotation.EndPoint;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public class ServiceHandler {
    private static final Map<Class<?>, Object> handlers = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getHandler(Class<T> service, boolean debug) {
        T handler = (T) handlers.get(service);
        if (handler == null) {
            EndPoint endPoint = service.getAnnotation(EndPoint.class);
            if (endPoint == null) {
                throw new IllegalArgumentException(service.getName() + " has no @EndPoint");
            }
            handler = new RestAdapter.Builder()
                    .setEndpoint(endPoint.value())
                    .setConverter(new TextOrGsonConverter(new Gson()))
                    .setLogLevel(debug ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                    .build()
                    .create(service);
            handlers.put(service, handler);
        }
        return handler;
    }

    // Replies read as String may be plain text codes (e.g. "R0000") rather than JSON.
    private static class TextOrGsonConverter extends GsonConverter {
        TextOrGsonConverter(Gson gson) {
            super(gson);
        }

        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            if (type != String.class) {
                return super.fromBody(body, type);
            }
            TypedByteArray bytes;
            try {
                bytes = new TypedByteArray(body.mimeType(), read(body.in()));
            } catch (IOException e) {
                throw new ConversionException(e);
            }
            try {
                return super.fromBody(bytes, type);
            } catch (ConversionException e) {
                String mimeType = body.mimeType();
                return new String(bytes.getBytes(), Charset.forName(mimeType == null ? "UTF-8" : MimeUtil.parseCharset(mimeType, "UTF-8")));
            }
        }

        private static byte[] read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
