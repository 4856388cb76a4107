/*
 * Carries the server's advice after a failed pay, meaning the reason, the guide message and the
 * recommended method, card or bank. It implements Parcelable so that a Bundle or Intent can carry
 * it between screens.
 */
package com.netease.epay.sdk.base_pay.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A failed pay's guide: why, and the way the server recommends next. */
public class SecondPayInfo implements Parcelable {
    public boolean validateFree;
    public String recommendSwitchPayMethod;
    public String quickPayId;
    public String bankId;
    public String bankStyleId;
    public String supportGateSign;
    public String failReason;
    public String secondPayGuideMsg;

    public SecondPayInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one side
     * without the other shifts every later string into the wrong field.
     */
    private SecondPayInfo(Parcel in) {
        // The boolean travels as an int: 1 means true and any other value means false.
        validateFree = in.readInt() == 1;
        recommendSwitchPayMethod = in.readString();
        quickPayId = in.readString();
        bankId = in.readString();
        bankStyleId = in.readString();
        supportGateSign = in.readString();
        failReason = in.readString();
        secondPayGuideMsg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Written as 1 or 0 to match the read side, which compares against 1.
        out.writeInt(validateFree ? 1 : 0);
        out.writeString(recommendSwitchPayMethod);
        out.writeString(quickPayId);
        out.writeString(bankId);
        out.writeString(bankStyleId);
        out.writeString(supportGateSign);
        out.writeString(failReason);
        out.writeString(secondPayGuideMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR field by name to rebuild instances from a Parcel. newArray
     * only allocates an empty array of the given size.
     */
    public static final Creator<SecondPayInfo> CREATOR = new Creator<SecondPayInfo>() {
        @Override
        public SecondPayInfo createFromParcel(Parcel in) {
            return new SecondPayInfo(in);
        }

        @Override
        public SecondPayInfo[] newArray(int size) {
            return new SecondPayInfo[size];
        }
    };
}
