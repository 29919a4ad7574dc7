package app.analytics2;

/**
 * The user's details in a load message: only the identity, set when the message is sent.
 */
public final class DeviceInfo2 extends IdentityHolder {
}
