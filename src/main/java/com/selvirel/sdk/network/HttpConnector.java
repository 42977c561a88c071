package com.selvirel.sdk.network;

import android.content.Context;

import com.google.gson.Gson;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.config.Variables;
import com.selvirel.util.ContextUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The SDK's HTTP layer: one Retrofit (OkHttp + Gson) on the base URL of the system property
 * "api.base.url" (default http://127.0.0.1:18080/). Requests run asynchronously and answer by
 * posting their event on EventBus.getDefault().
 */
public class HttpConnector {

    public static final String BASE_URL_PROPERTY = "api.base.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:18080/";

    private static final Gson GSON = new Gson();
    private static volatile Retrofit retrofit;
    private static Context appContext;

    /** Turns a reply body into the event's data; null data means failure. */
    public interface DataMapper<T> {
        Object map(T body);
    }

    /** Calls on a path relative to the base URL whose JSON reply the caller parses. */
    interface RawApi {
        @GET
        Call<ResponseBody> get(@Url String path, @QueryMap Map<String, String> query);

        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String path, @FieldMap Map<String, String> fields);

        @Multipart
        @POST
        Call<ResponseBody> upload(@Url String path, @Part MultipartBody.Part file);
    }

    /** Sets up the network layer; the flag asks for verbose logs. */
    public static void init(Context context, boolean debug) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        getRetrofit();
        Variables.isInitialized.set(true);
    }

    /** The application context: the one given to init(), else the app's ContextUtil context. */
    public static Context getContext() {
        return appContext != null ? appContext : ContextUtil.getContext();
    }

    public static Gson getGson() {
        return GSON;
    }

    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (url == null || url.trim().isEmpty()) {
            url = DEFAULT_BASE_URL;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (HttpConnector.class) {
                if (retrofit == null) {
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .build();
                    retrofit = new Retrofit.Builder()
                            .baseUrl(getBaseUrl())
                            .client(client)
                            .addConverterFactory(GsonConverterFactory.create(GSON))
                            .build();
                }
            }
        }
        return retrofit;
    }

    public static <S> S create(Class<S> service) {
        return getRetrofit().create(service);
    }

    static RawApi raw() {
        return create(RawApi.class);
    }

    /** GET path?query, the reply parsed as type, answered by event. */
    public static <T> EMRequest get(String path, Map<String, String> query, Type type, BaseNetworkEvent event, DataMapper<T> mapper) {
        return send(HttpConnector.<T>parsed(raw().get(path, query), type), event, mapper);
    }

    /** POST path with form fields, the reply parsed as type, answered by event. */
    public static <T> EMRequest post(String path, Map<String, String> fields, Type type, BaseNetworkEvent event, DataMapper<T> mapper) {
        return send(HttpConnector.<T>parsed(raw().post(path, fields), type), event, mapper);
    }

    /** POST path with one multipart file, the reply parsed as type, answered by event. */
    public static <T> EMRequest upload(String path, MultipartBody.Part file, Type type, BaseNetworkEvent event, DataMapper<T> mapper) {
        return send(HttpConnector.<T>parsed(raw().upload(path, file), type), event, mapper);
    }

    /** Wraps a raw call so that its body is parsed with Gson as type. */
    private static <T> Call<T> parsed(final Call<ResponseBody> call, final Type type) {
        return new ParsedCall<>(call, type);
    }

    /** Enqueues the call; its answer is posted as event with the reply body as data. */
    public static <T> EMRequest send(Call<T> call, BaseNetworkEvent event) {
        return send(call, event, null);
    }

    /**
     * Enqueues the call and answers with event (type and ext as the caller set them): success when
     * the HTTP reply is 2xx, has a body, the body's code is 0 and the mapper (if any) gives data.
     */
    public static <T> EMRequest send(Call<T> call, final BaseNetworkEvent event, final DataMapper<T> mapper) {
        final EMRequest request = new EMRequest().add(call);
        event.requestId = request.requestId;
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, retrofit2.Response<T> response) {
                T body = response.body();
                event.code = response.code();
                event.msg = response.message();
                boolean ok = response.isSuccessful() && body != null;
                if (body instanceof Response) {
                    Response r = (Response) body;
                    event.code = r.getCode();
                    event.msg = r.getMessage();
                    ok = ok && r.success();
                }
                Object data = body;
                if (mapper != null) {
                    data = ok ? mapper.map(body) : null;
                    ok = ok && data != null;
                }
                event.data = data;
                event.success = ok;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                event.code = -1;
                event.msg = t == null ? null : t.getMessage();
                event.data = null;
                event.success = false;
                EventBus.getDefault().post(event);
            }
        });
        return request;
    }

    /** A call whose ResponseBody is parsed as a given type. */
    private static final class ParsedCall<T> implements Call<T> {
        private final Call<ResponseBody> delegate;
        private final Type type;

        ParsedCall(Call<ResponseBody> delegate, Type type) {
            this.delegate = delegate;
            this.type = type;
        }

        private retrofit2.Response<T> convert(retrofit2.Response<ResponseBody> raw) throws IOException {
            if (!raw.isSuccessful()) {
                return retrofit2.Response.error(raw.errorBody() != null ? raw.errorBody()
                        : ResponseBody.create(null, ""), raw.raw());
            }
            ResponseBody body = raw.body();
            T value = null;
            if (body != null) {
                try {
                    value = GSON.fromJson(body.string(), type);
                } catch (RuntimeException e) {
                    throw new IOException("bad reply: " + e.getMessage(), e);
                }
            }
            return retrofit2.Response.success(value, raw.raw());
        }

        @Override
        public retrofit2.Response<T> execute() throws IOException {
            return convert(delegate.execute());
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            delegate.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    retrofit2.Response<T> converted;
                    try {
                        converted = convert(response);
                    } catch (IOException e) {
                        callback.onFailure(ParsedCall.this, e);
                        return;
                    }
                    callback.onResponse(ParsedCall.this, converted);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    callback.onFailure(ParsedCall.this, t);
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            return new ParsedCall<>(delegate.clone(), type);
        }

        @Override
        public okhttp3.Request request() {
            return delegate.request();
        }
    }
}
