/*
 * Receives an operation's outcome as a typed result, a response, an error, or completion.
 */
package app.callback2;

public interface ResultCallback<T> {

    void onComplete();

    void onSuccess(T result);

    void onResponse(Response response);

    void onError(Throwable error);

}
