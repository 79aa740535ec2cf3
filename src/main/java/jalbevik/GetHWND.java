package jalbevik;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.WinDef.HWND;

public class GetHWND {
    /**
     * Walks top-level windows of class active and focuses the first whose title contains Content.
     * Returns that handle, or null if none matches.
     */
    public static HWND GetWindowHandle(String Content, String active){
        HWND mHwnd = GetHWND$User32.INSTANCE.FindWindow(active, null);
        char[] windowText = new char[512];
        System.out.println(Content);
        while(mHwnd!=null){
            // Titles are read into a 512-character buffer, so longer titles are cut.
            GetHWND$User32.INSTANCE.GetWindowText(mHwnd,windowText, 512);
            String wText = Native.toString(windowText); 
            int index = wText.indexOf(Content);
            if(index!=-1)
            {
                HWND topParent = GetHWND$User32.INSTANCE.GetParent(mHwnd);
                System.out.println (topParent);
                System.out.println (mHwnd);
                GetHWND$User32.INSTANCE.SetFocus(mHwnd);
                GetHWND$User32.INSTANCE.SetForegroundWindow(mHwnd);
                break;
            }
            // A null parent continues the search among top-level windows after mHwnd.
            mHwnd=GetHWND$User32.INSTANCE.FindWindowEx(null, mHwnd, active, null);
        }
        return mHwnd;
    }
}
