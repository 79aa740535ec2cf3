/*
 * Finds a top-level window of a given class whose title contains a given text and brings it to the
 * foreground, through user32 functions bound with JNA.
 */
package jalbevik;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinDef.HWND;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

public class GetHWND {
    public static HWND GetWindowHandle(String Content, String active){
        // The search starts at the first window of class active, with any title.
        HWND mHwnd = User32.INSTANCE.FindWindow(active, null);
        char[] windowText = new char[512];
        System.out.println(Content);
        // Each pass moves to the next window of the same class after the current handle. When
        // nothing matches, FindWindowEx returns null, the loop ends and null is returned.
        while(mHwnd!=null){
            // Titles longer than the 512-char buffer are cut off; Native.toString reads up to the
            // first NUL, so leftover text from an earlier, longer title is ignored.
            User32.INSTANCE.GetWindowText(mHwnd,windowText, 512);
            String wText = Native.toString(windowText); 
            int index = wText.indexOf(Content);
            if(index!=-1)
            {
                HWND topParent = User32.INSTANCE.GetParent(mHwnd);
                System.out.println (topParent);
                System.out.println (mHwnd);
                User32.INSTANCE.SetFocus(mHwnd);
                User32.INSTANCE.SetForegroundWindow(mHwnd);
                // Breaking here leaves mHwnd pointing at the matching window, which becomes the
                // return value.
                break;
            }
            mHwnd=User32.INSTANCE.FindWindowEx(null, mHwnd, active, null);
        }
        return mHwnd;
    }

    /**
     * JNA binding for the user32 functions used here.
     */
    interface User32 extends StdCallLibrary
    {
        User32 INSTANCE = Native.loadLibrary("user32",User32.class,W32APIOptions.DEFAULT_OPTIONS);
        WinDef.HWND FindWindow(String lpClassName, String lpWindowName);
        WinDef.HWND FindWindowEx(HWND hwndParent, HWND hwndChildAfter, String className, String windowName);
        int GetWindowText(WinDef.HWND hwnd, char[] lpString, int maxCount);
        WinDef.HWND GetParent(WinDef.HWND hwnd);
        boolean SetForegroundWindow(WinDef.HWND h);
        WinDef.HWND SetFocus(WinDef.HWND mHwnd);
    }
}
