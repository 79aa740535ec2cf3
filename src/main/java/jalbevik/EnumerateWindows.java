/*
 * Reads the title of the foreground window through JNA's User32 binding and strips " - " and
 * "Microsoft Excel" from it. For example, "Book1.xlsx - Microsoft Excel" becomes "Book1.xlsx".
 */
package jalbevik;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef.HWND;

public class EnumerateWindows {

    public static String getWindowsName()
    {
    	char[] buffer = new char[2048];
		HWND hwnd = User32.INSTANCE.GetForegroundWindow();
		// At most 1024 characters are read into the 2048-char buffer; Native.toString stops at the
		// first null char.
		User32.INSTANCE.GetWindowText(hwnd, buffer, 1024);
		return Native.toString(buffer).replace(" - ", "").replace("Microsoft Excel", "");
    
    }
	
	public static void main(String[] args) 
	{
		
		char[] buffer = new char[2048];
		HWND hwnd = User32.INSTANCE.GetForegroundWindow();
		User32.INSTANCE.GetWindowText(hwnd, buffer, 1024);
		System.out.println(Native.toString(buffer).replace(" - ", "").replace("Microsoft Excel", ""));
	}

}
