/*
 * Holds the application's colour theme in static fields and a palette for data series. switchColor
 * copies style into style2 and reassigns the static colours and gradients for "Dark" or "Bright";
 * any other style leaves them as they were. get returns a fixed colour for indices 0 to 10 that
 * depends on style2 and a computed one beyond that. pick collects the first n of these, and the
 * constructor stores that list in the shared static clrs, replacing what an earlier instance put
 * there.
 */
package jalbevik;

import java.awt.Color;
import java.awt.GradientPaint;
import java.util.ArrayList;
import java.util.List;

public class CColor{

 /**
  * style is the requested theme and style2 the one last applied. switchColor copies the first into
  * the second, and get chooses its table from style2.
  */
 public static String style="Dark";
 public static String style2="Dark";
 
 public static Color colorBG1=new Color(57,105,138);
 public static Color colorBG2=new Color(40,45,45);
 public static Color colorBG3=new Color(60,65,65);
 public static Color colorBG4=new Color(160,165,165);
 public static Color colorBG5=Color.ORANGE;
 public static Color colorBG8=Color.cyan;
 public static Color colorBG6=new Color(40,45,45);
 public static Color colorBG7=new Color(40,45,45);

	  /**
	   * These gradients take colorBG2's value when the class loads. Reassigning colorBG2 later
	   * does not change them, so switchColor builds new ones after setting the colours.
	   */
	  public static GradientPaint gradientPaint1=new GradientPaint(0,0,Color.WHITE,500,500,colorBG2);
	  public static GradientPaint gradientPaint2=new GradientPaint(0,0,new Color(20,25,25),200,200,new Color(60,65,65),true);
	  public static GradientPaint gradientPaint3=new GradientPaint(0,0,Color.WHITE,500,500,colorBG2);
 
 public static Color colorFG=new Color(255,255,255);
 public static Color colorFG1=Color.BLACK;
 public static Color selection=new Color(57,105,138);
 
 public static Color line=new Color(255,255,0); 
 public static Color macd1=new Color(240,200,30);
 public static Color macd2=new Color(30,200,240);
 public static Color macd3=new Color(0,255,0,150);
 public static Color macd4=new Color(255,0,0,150);
 public static Color mstd1=new Color(240,200,30);
 public static Color rsi1=new Color(240,200,30);
 public static Color rsi2=new Color(240,210,40,50);
 public static Color sto1=new Color(240,200,30);
 public static Color sto2=new Color(30,200,240);
 public static Color sto3=new Color(100,210,40,50); 
 /**
  * Static and shared by every instance: each new CColor replaces its contents with its own pick.
  */
 public static List clrs=new ArrayList();
	  
   public CColor(int n){
	   clrs=pick(n);
   }
   /** The colour of the values of a StatsBox that are not negative. */
   public static Color getStepBGColor(){
	    return colorFG;
   }
   /**
    * Dark rebuilds gradientPaint2 with a 150-pixel cycle, not the 200 used when the class loads. A
    * style other than the two known names still updates style2 but keeps the current colours.
    */
   public static void switchColor(){
	    style2=style;
	    if (style2.equals("Dark")) {
	    	colorBG1=new Color(57,105,138);
	    	colorBG2=new Color(40,45,45);
	    	colorBG3=new Color(60,65,65);
	    	colorBG4=new Color(160,165,165);
	    	colorBG5=Color.ORANGE;
	    	colorBG8=Color.cyan;
	    	colorBG6=new Color(40,45,45);
	    	colorBG7=new Color(40,45,45);
	    	
	  	  gradientPaint1=new GradientPaint(0,0,Color.WHITE,500,500,colorBG2);
	  	  gradientPaint2=new GradientPaint(0,0,new Color(20,25,25),150,150,new Color(60,65,65),true);
	  	  gradientPaint3=new GradientPaint(0,0,Color.WHITE,500,500,colorBG2);
	 
	  	  colorFG=new Color(255,255,255);
	  	  colorFG1=Color.BLACK;
	  	  selection=new Color(57,105,138);
	 
	  	  line=new Color(255,255,0); 
	  	  macd1=new Color(240,200,30);
	  	  macd2=new Color(30,200,240);
	  	  macd3=new Color(0,255,0,150);
	  	  macd4=new Color(255,0,0,150);
	  	  rsi1=new Color(240,200,30);
	  	  rsi2=new Color(240,210,40,50);
	  	  sto1=new Color(240,200,30);
	  	  sto2=new Color(30,200,240);
	  	  sto3=new Color(100,210,40,50);
	    } else if (style2.equals("Bright")) {
	    	colorBG1=new Color(57,105,138);
	    	colorBG2=new Color(169,169,169);
	    	colorBG3=new Color(214,217,223);
	    	colorBG4=new Color(214,217,223);
	    	colorBG5=Color.BLUE;
	    	colorBG8=Color.BLUE;
	    	colorBG6=new Color(255,255,255);
	    	colorBG7=new Color(255,255,255);
	    	
	  	  gradientPaint1=new GradientPaint(0,0,Color.WHITE,500,500,Color.YELLOW);
	  	  gradientPaint2=new GradientPaint(0,0,Color.WHITE,500,500,Color.WHITE);
	  	  gradientPaint3=new GradientPaint(0,0,Color.WHITE,500,500,Color.WHITE);
	 
	  	  colorFG=Color.BLACK;
	  	  colorFG1=new Color(255,255,255);
	  	  selection=new Color(57,105,138);
	 
	  	  line=new Color(0,0,255);
	  	  macd1=new Color(150,30,30);
	  	  macd2=new Color(30,30,150);
	  	  macd3=new Color(0,255,0,255);
	  	  macd4=new Color(255,0,0,255);
	  	  rsi1=new Color(240,30,210);
	  	  rsi2=new Color(50,210,240,50);
	  	  sto1=new Color(240,30,210);
	  	  sto2=new Color(30,200,240);
	  	  sto3=new Color(100,210,40,50);
	    }
	  
   }
   public List pick(int n) {
	   	List clr=new ArrayList();
	   	// Fewer than two colours returns an empty list rather than a single colour, so n=1 gives
	   	// no colours.
	   	if (n < 2) return clr;
	   	else {
	   		for (int i=0;i<n;i++) {
	   			clr.add(get(i));
	   		}
	   	}
	   	
	   	return clr;
   }
   /**
    * Only a style2 of "Dark" uses the first table; any other value, including "Bright", falls
    * through to the second.
    */
   public Color get(int n) {
	    if (style2.equals("Dark")){
		   switch (n){
		   case 0:
			   return new Color(255,85,85);
		   case 1:
			   return new Color(115,164,209);
		   case 2:
			   return new Color(85,255,85);
		   case 3:
			   return new Color(255,255,85);
		   case 4:
			   return new Color(255,85,255);
		   case 5:
			   return new Color(85,255,255);
		   case 6:
			   return new Color(255,150,0);
		   case 7:
			   return new Color(57,105,138);
		   case 8:
			   return new Color(176,179,50);
		   case 9:
			   return new Color(242,242,189);
		   case 10:
			   return new Color(85,85,255);			   
		   default:
			   // Beyond index 10, each channel is reduced modulo 255. For n=11: red 671%255=161,
			   // green 13*43=559%255=49, blue 2*11*23=506%255=251. The second table uses the same
			   // formula, so these colours are the same in both themes.
			   return new Color(n*61%255,(n+2)*43%255,2*n*23%255);
		   }
	    } 
	    switch (n){
	    case 0:
		   return new Color(255,0,0);
	    case 1:
		   return new Color(0,0,255);
	    case 2:
		   return new Color(85,255,85);
	    case 3:
		   return new Color(100,100,0);
	    case 4:
		   return new Color(255,85,255);
	    case 5:
		   return new Color(85,255,255);
	    case 6:
		   return new Color(255,155,0);
	    case 7:
		   return new Color(57,105,138);
	    case 8:
		   return new Color(176,179,50);
	    case 9:
		   return new Color(242,242,189);
	    case 10:
		   return new Color(85,85,255);			   
	    default:
		   return new Color(n*61%255,(n+2)*43%255,2*n*23%255);
	    }
   }
}
