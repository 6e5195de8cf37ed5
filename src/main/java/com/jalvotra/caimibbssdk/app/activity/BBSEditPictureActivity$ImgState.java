package com.jalvotra.caimibbssdk.app.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvotra.caimibbssdk.data.BBSAttachment;

import java.util.ArrayList;

/**
 * One picture's state. persisted is 1 for pictures present when the screen opened and 0 for those
 * added since.
 */
public class BBSEditPictureActivity$ImgState implements Parcelable
{
    public static final Parcelable.Creator<BBSEditPictureActivity$ImgState> CREATOR = new Parcelable.Creator<BBSEditPictureActivity$ImgState>() {
        @Override
        public BBSEditPictureActivity$ImgState createFromParcel(Parcel in) {
            return new BBSEditPictureActivity$ImgState(in);
        }

        @Override
        public BBSEditPictureActivity$ImgState[] newArray(int size) {
            return new BBSEditPictureActivity$ImgState[size];
        }
    };

    /** 文件名 */
    public String fileName;
    /** 是否已持久化 */
    int persisted;

    /**
     * 只用在反序列化, 其他地方不要使用
     * 
     * @param in
     */
    private BBSEditPictureActivity$ImgState(Parcel in)
    {
        // Read order must match writeToParcel: file name, then persisted.
        fileName = in.readString();
        persisted = in.readInt();
    }

    public BBSEditPictureActivity$ImgState()
    {

    }

    /**
     * Copy constructor used for the originalStates snapshot.
     */
    public BBSEditPictureActivity$ImgState(BBSEditPictureActivity$ImgState imgState)
    {
        fileName = imgState.fileName;
        persisted = imgState.persisted;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(fileName);
        dest.writeInt(persisted);
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null)
            return false;

        // Expects another ImgState with a non-null fileName; any other type fails the cast.
        BBSEditPictureActivity$ImgState imgState = (BBSEditPictureActivity$ImgState) o;

        return persisted == imgState.persisted && fileName.equals(imgState.fileName);
    }

    /**
     * 同步 listImgState 与 listBBSAttachment 的 size 相同
     * 
     * @param listImgState
     * @param listBBSAttachment
     */
    public static void syncStates(ArrayList<BBSEditPictureActivity$ImgState> listImgState, ArrayList<BBSAttachment> listBBSAttachment)
    {
        if (listImgState == null || listBBSAttachment == null)
            return;

        int attSize = listBBSAttachment.size();
        int stateSize = listImgState.size();

        // Only attachments past the current state count get a new state; existing states are left
        // as they are. Example: 3 attachments and 1 state gives new states for attachments 1 and
        // 2.
        for (int i = 0; i < attSize; i++)
        {
            if (i >= stateSize)
            {
                BBSEditPictureActivity$ImgState imgState = new BBSEditPictureActivity$ImgState();
                imgState.fileName = listBBSAttachment.get(i).getUrl();
                listImgState.add(imgState);
            }
        }
    }
}
