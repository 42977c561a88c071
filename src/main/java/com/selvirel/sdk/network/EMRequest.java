package com.selvirel.sdk.network;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;

/**
 * One request made through the SDK. Its requestId comes back in the event that answers it, so a
 * caller can tell its own answer from others.
 */
public class EMRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public final int requestId = NEXT_ID.incrementAndGet();

    private final List<Call<?>> calls = new ArrayList<>();

    /** Keeps the call that belongs to this request. */
    public EMRequest add(Call<?> call) {
        synchronized (calls) {
            calls.add(call);
        }
        return this;
    }
}
