/*
 * The base for objects that are given an Identity, which is held in a transient field so it stays
 * out of serialization.
 */
package app.analytics2;

public abstract class IdentityHolder {

    public transient Identity identity;

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }
}
