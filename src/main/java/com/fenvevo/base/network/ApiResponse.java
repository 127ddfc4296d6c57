/*
 * Two-case result for network calls: Success wraps the data and Error wraps a message, and
 * dataOrNull collapses either case into a nullable value.
 */
package com.fenvevo.base.network;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ApiResponse<T> {
    private ApiResponse() {
    }

    /**
     * The nested subclasses reach the private constructor through this overload, passing null as
     * the marker.
     */
    public ApiResponse(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Success<T> extends ApiResponse<T> {
        private final T data;

        public Success(T data) {
            super(null);
            this.data = data;
        }

        public final T getData() {
            return data;
        }
    }

    public static final class Error<T> extends ApiResponse<T> {
        private final String message;

        public Error(String message) {
            super(null);
            this.message = message;
        }

        public final String getMessage() {
            return message;
        }
    }

    /**
     * A Success holding null also yields null, so a null result alone cannot tell success from
     * failure. Any other subclass throws NoWhenBranchMatchedException.
     */
    public final T dataOrNull() {
        T data;
        if (this instanceof Success) {
            data = ((Success<T>) this).getData();
        } else if (this instanceof Error) {
            data = null;
        } else {
            throw new NoWhenBranchMatchedException();
        }
        return data;
    }
}
