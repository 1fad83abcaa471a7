/*
 * Declares a Binder interface that requests a referrer Bundle from another process, plus a
 * client-side proxy. Stub.asInterface turns an IBinder into the interface, and
 * Proxy.getInstallReferrer packs the descriptor token and request Bundle into a parcel, passes it
 * to b, then decodes the reply's null marker and Bundle.
 */
package install.referrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.a.a;
import com.google.android.a.b;

import aidl.ParcelHelper;

/**
 * A service that provides the app install referrer info from the Play Store.
 */
public interface InstallReferrerService extends IInterface
{
    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

    /**
     * Stub implementation of InstallReferrerService
     */
    abstract class Stub extends b implements InstallReferrerService
    {
        /**
         * A null binder yields null; a binder with a same-process implementation under this
         * descriptor is returned as is, and any other binder gets a new Proxy.
         */
        public static InstallReferrerService asInterface(IBinder obj)
        {
            if (obj == null) return null;
                else {
                    IInterface iif = obj.queryLocalInterface(
                        "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                    if (iif instanceof InstallReferrerService) {
                        return (InstallReferrerService)iif;
                    }
                    return new Proxy(obj);
                }
        }

        public static final class Proxy extends a
            implements InstallReferrerService
        {
            Proxy(IBinder remote)
            {
                super(remote);
            }
            @Override
            public final Bundle getInstallReferrer(Bundle bundle)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                int initFlag = ParcelHelper.initFlag;
                // Non-null marker followed by the bundle itself
                data.writeInt(1);
                // The bundle must not be null, since writeToParcel is called on it directly.
                bundle.writeToParcel(data, 0);
                Parcel reply = b(data);
                // The reply starts with an int flag: 0 means null, anything else means a Bundle
                // follows.
                Bundle _result =
                    reply.readInt() == 0 ? null : Bundle.CREATOR.createFromParcel(reply);
                reply.recycle();
                return _result;
            }
        }
    }
}
