/*
 * Binder client for the remote licence service. Stub.asInterface turns an IBinder into an
 * ArmInterface: it returns the in-process object when the binder is local, and otherwise a proxy
 * that sends executeArm as a parcel transaction.
 */
package com.lorvito.arm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the carrier's licence service (com.lorvito.arm), which is not part of this
 * app: executeArm(aid) returns the licence result code.
 */
public interface ArmInterface extends IInterface {

	public int executeArm(String aid) throws RemoteException;

	public static abstract class Stub extends Binder implements ArmInterface {
		private static final String DESCRIPTOR = "com.lorvito.arm.ArmInterface";

		public static ArmInterface asInterface(final IBinder binder) {
			if (binder == null) {
				return null;
			}
			// A binder from the same process gives back its own object, so calls skip parcelling.
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof ArmInterface) {
				return (ArmInterface) local;
			}
			return new ArmInterface() {
				@Override
				public IBinder asBinder() {
					return binder;
				}

				@Override
				public int executeArm(String aid) throws RemoteException {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						// The token and then the string must match the order the service reads
						// them. readException comes before readInt so that a failure reported by
						// the service is rethrown.
						data.writeInterfaceToken(DESCRIPTOR);
						data.writeString(aid);
						binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
						reply.readException();
						return reply.readInt();
					} finally {
						reply.recycle();
						data.recycle();
					}
				}
			};
		}
	}
}
