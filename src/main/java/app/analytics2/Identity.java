/*
 * An immutable holder of an advertising id, built through a mutable builder whose value is copied
 * into the Identity at build time.
 */
package app.analytics2;

public final class Identity {

    public final String advertisingId;

    public Identity(final IdentityBuilder builder) {
        advertisingId = builder.advertisingId;
    }

    public static final class IdentityBuilder {

        public String advertisingId;

        public Identity build() {
            return new Identity(this);
        }
    }
}
