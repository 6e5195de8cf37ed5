/*
 * Binder interface that returns a share platform's sign-in data, as AuthData, for an int platform.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The host's OAuth-init service: the sign-in data of a share platform.
 */
public interface OAuthInit extends IInterface {
    AuthData init(int authPlatform) throws RemoteException;
}
