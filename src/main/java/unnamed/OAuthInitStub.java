/*
 * Carries OAuthInit.init across a binder: the caller passes a platform int and gets back AuthData
 * or null. The service subclasses the stub and implements init, and onTransact unpacks each call
 * and writes the reply. Clients go through asInterface. It returns the service object directly
 * when that object is in the same process, and otherwise a Proxy that parcels the call. Both sides
 * must use the same descriptor and transaction code.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder of OAuthInit: the service side implements init; asInterface gives clients the
 * service itself in its own process, or a proxy that calls it across processes.
 */
public abstract class OAuthInitStub extends Binder implements OAuthInit {

    private static final String DESCRIPTOR = "com.lanrovan.community.aidl.OAuthInit";
    private static final int TRANSACTION_INIT = IBinder.FIRST_CALL_TRANSACTION;

    public OAuthInitStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static OAuthInit asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        // queryLocalInterface finds an object attached under DESCRIPTOR, as the constructor does,
        // so in-process calls skip parceling.
        return local instanceof OAuthInit ? (OAuthInit) local : new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Other codes, including the framework's own, are left to Binder.
        if (code != TRANSACTION_INIT) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        AuthData result = init(data.readInt());
        // Written in the order the Proxy reads them: the exception status first, then the typed
        // result, which may be null.
        reply.writeNoException();
        reply.writeTypedObject(result, 0);
        return true;
    }

    private static final class Proxy implements OAuthInit {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public AuthData init(int authPlatform) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(authPlatform);
                remote.transact(TRANSACTION_INIT, data, reply, 0);
                reply.readException();
                return reply.readTypedObject(AuthData.CREATOR);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
