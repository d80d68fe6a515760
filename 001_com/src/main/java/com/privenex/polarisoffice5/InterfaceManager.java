/*
 * Single shared holder for the SDK interface and open settings, created on the first getInstance
 * call. The use and isMemoryOpen checks report whether the matching callback field of the current
 * SdkInterface is set. getOnReadISecureFileIMP uses mOpenType to choose which secure file handler
 * reads go through.
 */
package com.privenex.polarisoffice5;

import com.privenex.polarisoffice4.api.interfaces.ISecureFile;
import com.privenex.polarisoffice4.api.interfaces.NomalISecureFileIMP;
import com.privenex.polarisoffice4.api.interfaces.SdkInterface;

public class InterfaceManager {
    private static InterfaceManager sThis = null;
    private SdkInterface mSdkInterface = new SdkInterface();
    private ISecureFile mNomalISecureFileIMP;
    /**
     * Only the value 2 changes behaviour in this class, and callers set the field directly because
     * it is public.
     */
    public int mOpenType = 0;
    private String mPackageName = null;

    private InterfaceManager() {
    }

    public static InterfaceManager getInstance() {
        if (sThis == null) {
            sThis = new InterfaceManager();
        }
        return sThis;
    }

    public static void releaseInstance() {
        if (sThis != null) {
            // Clearing the interface before dropping the instance means the next getInstance
            // starts with a fresh default SdkInterface.
            sThis.mSdkInterface = null;
        }
        sThis = null;
    }

    public void setSdkInterface(SdkInterface sdkInterface) {
        mSdkInterface = sdkInterface;
    }

    public SdkInterface getSdkInterface() {
        return mSdkInterface;
    }

    public boolean useUserWaterMark() {
        boolean ret = false;
        if (mSdkInterface.mIUserWaterMark != null) {
            ret = true;
        }
        return ret;
    }

    public boolean useOfficeResume() {
        boolean ret = false;
        if (mSdkInterface.mIOfficeResume != null) {
            ret = true;
        }
        return ret;
    }

    public boolean isMemoryOpen() {
        boolean ret = false;
        if (mSdkInterface.mISecureFile != null) {
            ret = true;
        }
        return ret;
    }

    public ISecureFile getOnReadISecureFileIMP() {
        // open type 2 reads through the built-in plain implementation
        if (mOpenType == 2)
        {
            if (mNomalISecureFileIMP == null) {
                // Created once and reused for every later call while the open type is 2.
                mNomalISecureFileIMP = new NomalISecureFileIMP();
            }
            return mNomalISecureFileIMP;
        }
        else
        {
            // May be null when no secure file callback was registered, the same case isMemoryOpen
            // reports as false.
            return mSdkInterface.mISecureFile;
        }
    }

    public void setPackageName(String strPackage)
    {
        mPackageName = strPackage;
    }

    public String getPackageName()
    {
        return mPackageName;
    }
}
