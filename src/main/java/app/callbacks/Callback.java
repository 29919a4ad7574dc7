/*
 * A single-method callback that receives one argument of type T.
 */
package app.callbacks;

public interface Callback<T> {
    void invoke(T arg);
}
