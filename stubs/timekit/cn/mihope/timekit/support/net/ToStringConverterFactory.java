// Stand-in for timekit's ToStringConverterFactory (not served by any registry): Retrofit converter for plain-text String bodies.
package cn.mihope.timekit.support.net;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class ToStringConverterFactory extends Converter.Factory {
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");

    public static ToStringConverterFactory create() {
        return new ToStringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return type == String.class ? (Converter<ResponseBody, String>) ResponseBody::string : null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return type == String.class ? (Converter<String, RequestBody>) value -> RequestBody.create(TEXT, value) : null;
    }
}
