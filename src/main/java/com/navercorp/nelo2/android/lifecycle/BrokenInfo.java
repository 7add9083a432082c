/*
 * Carries a crash's Throwable together with the dialog resources and reporting settings in effect,
 * as a Parcelable so it can travel inside an Intent or Bundle. Callers fill it through the setters
 * or the public fields. writeToParcel and CREATOR.createFromParcel must write and read the fields
 * in exactly the same order. That order differs from declaration order, because maxFileSize comes
 * before sendInitLog.
 */
package com.navercorp.nelo2.android.lifecycle;

import android.os.Parcel;
import android.os.Parcelable;

import com.navercorp.nelo2.android.CrashReportMode;
import com.navercorp.nelo2.android.NeloSendMode;
import com.navercorp.nelo2.android.SendInitLogMode;

public class BrokenInfo implements Parcelable {

    public Throwable throwable;

    /**
     * -1 is the default for these three ids and for maxFileSize when no setter has been called.
     */
    public int resDialogIcon = -1;
    public int resDialogTitle = -1;
    public int resDialogText = -1;
    public CrashReportMode crashReportMode;
    public NeloSendMode neloSendMode;
    /**
     * Boxed Booleans, so null can stand for a setting that was never supplied, unlike the
     * primitive int fields.
     */
    public Boolean neloEnable;
    public Boolean neloDebug;
    public SendInitLogMode sendInitLog;
    public int maxFileSize = -1;

    public void setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public void setNeloDebug(Boolean neloDebug) {
        this.neloDebug = neloDebug;
    }

    public void setNeloEnable(Boolean neloEnable) {
        this.neloEnable = neloEnable;
    }

    public void setNeloSendMode(NeloSendMode neloSendMode) {
        this.neloSendMode = neloSendMode;
    }

    public void setResDialogIcon(int resDialogIcon) {
        this.resDialogIcon = resDialogIcon;
    }

    public void setResDialogText(int resDialogText) {
        this.resDialogText = resDialogText;
    }

    public void setResDialogTitle(int resDialogTitle) {
        this.resDialogTitle = resDialogTitle;
    }

    public void setSendInitLog(SendInitLogMode sendInitLog) {
        this.sendInitLog = sendInitLog;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    /**
     * Empty constructor used by CREATOR, which then assigns every field directly.
     */
    public BrokenInfo() {
    }

    public CrashReportMode getCrashReportMode() {
        return crashReportMode;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    public Boolean getNeloDebug() {
        return neloDebug;
    }

    public Boolean getNeloEnable() {
        return neloEnable;
    }

    public NeloSendMode getNeloSendMode() {
        return neloSendMode;
    }

    public int getResDialogIcon() {
        return resDialogIcon;
    }

    public int getResDialogText() {
        return resDialogText;
    }

    public int getResDialogTitle() {
        return resDialogTitle;
    }

    public SendInitLogMode getSendInitLog() {
        return sendInitLog;
    }

    @Override
    public String toString() {
        return "BrokenInfo{" +
            "throwable=" + throwable +
            ", resDialogIcon=" + resDialogIcon +
            ", resDialogTitle=" + resDialogTitle +
            ", resDialogText=" + resDialogText +
            ", crashReportMode=" + crashReportMode +
            ", neloSendMode=" + neloSendMode +
            ", neloEnable=" + neloEnable +
            ", neloDebug=" + neloDebug +
            ", sendInitLog=" + sendInitLog +
            ", maxFileSize=" + maxFileSize +
            '}';
    }

    /**
     * No file descriptors are written, so 0 is returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Throwable, enums and Booleans go through Java serialization, so each value must be
     * Serializable at runtime. If the Throwable holds a non-serializable cause or field,
     * writeSerializable throws.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable( throwable );
        parcel.writeInt( resDialogIcon );
        parcel.writeInt( resDialogTitle);
        parcel.writeInt( resDialogText );
        parcel.writeSerializable( crashReportMode );
        parcel.writeSerializable( neloSendMode );
        parcel.writeSerializable( neloEnable );
        parcel.writeSerializable( neloDebug );
        // maxFileSize is written between neloDebug and sendInitLog, and createFromParcel reads it
        // at the same point. Moving either side alone would shift every later read.
        parcel.writeInt( maxFileSize );
        parcel.writeSerializable( sendInitLog );
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setCrashReportMode(CrashReportMode crashReportMode) {
        this.crashReportMode = crashReportMode;
    }

    /**
     * Required by the Parcelable contract; the platform finds this static field by name when
     * unparcelling.
     */
    public static final Parcelable.Creator<BrokenInfo> CREATOR = new Parcelable.Creator<BrokenInfo>() {
        @Override
        public BrokenInfo createFromParcel(Parcel parcel) {
            BrokenInfo brokenInfo= new BrokenInfo();
            // Each cast relies on the value having been written by writeToParcel in this same
            // position.
            brokenInfo.throwable = (Throwable)parcel.readSerializable();
            brokenInfo.resDialogIcon = parcel.readInt();
            brokenInfo.resDialogTitle = parcel.readInt();
            brokenInfo.resDialogText = parcel.readInt();
            brokenInfo.crashReportMode = (CrashReportMode)parcel.readSerializable();
            brokenInfo.neloSendMode = (NeloSendMode)parcel.readSerializable();
            brokenInfo.neloEnable = (Boolean)parcel.readSerializable();
            brokenInfo.neloDebug = (Boolean)parcel.readSerializable();
            brokenInfo.maxFileSize = parcel.readInt();
            brokenInfo.sendInitLog = (SendInitLogMode)parcel.readSerializable();
            return brokenInfo;
        }

        @Override
        public BrokenInfo[] newArray(int size) {
            return new BrokenInfo[size];
        }
    };
}
