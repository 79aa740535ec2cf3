/*
 * Its constructor takes a row string and a colour array and keeps neither.
 */
package jalbevik;

import java.awt.Color;

public class AnalysisArray { 
  
	public AnalysisArray(String row,Color col[]) {
	}
}
