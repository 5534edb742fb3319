/*
 * Stand-in for the billing SDK's trial by launches, which is outside code. It counts launches in
 * a RecordStore and lets MasUrl.MAS_EXPIRATION_LAUNCHES of them through; after that it answers
 * as billing does for a user who has not paid. It makes no network call and sells nothing.
 */
package com.sincetimes.billing.midp;

import com.brabetix.billing.midp.MasUrl;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class TrialOnLaunches {

    private static final String LAUNCH_STORE = "MasTrialLaunches";

    /**
     * Records this launch and returns true while fewer than MAS_EXPIRATION_LAUNCHES launches came
     * before it; otherwise, or when the count cannot be kept, returns false.
     */
    public static boolean checkOnLaunchesBilling(MIDlet midlet) {
        try {
            RecordStore store = RecordStore.openRecordStore(LAUNCH_STORE, true);
            try {
                int earlierLaunches = store.getNumRecords();
                store.addRecord(new byte[0], 0, 0);
                return earlierLaunches < MasUrl.MAS_EXPIRATION_LAUNCHES;
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            return false;
        }
    }
}
