package jalbevik;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinDef.HWND;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

/**
 * JNA binding for the user32 functions used by GetHWND.
 */
public interface GetHWND$User32 extends StdCallLibrary
{
    /**
     * With default options, String and char[] parameters map to the wide-character variants of
     * these functions.
     */
    GetHWND$User32 INSTANCE = (GetHWND$User32) Native.loadLibrary("user32",GetHWND$User32.class,W32APIOptions.DEFAULT_OPTIONS);
    WinDef.HWND FindWindow(String lpClassName, String lpWindowName);
    WinDef.HWND FindWindowEx(HWND hwndParent, HWND hwndChildAfter, String className, String windowName);
    int GetWindowText(WinDef.HWND hwnd, char[] lpString, int maxCount);
    WinDef.HWND GetParent(WinDef.HWND hwnd);
    boolean SetForegroundWindow(WinDef.HWND h);
    WinDef.HWND SetFocus(WinDef.HWND mHwnd);
}
