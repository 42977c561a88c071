package com.selvirel.sdk;

/**
 * A reply that carries no data, only the envelope.
 */
public class EmptyResponse extends Response {
}
