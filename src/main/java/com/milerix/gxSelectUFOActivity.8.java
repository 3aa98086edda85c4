package com.milerix;

import android.app.Activity;
import android.hardware.SensorEventListener;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.telnotra.ConfigureParameter;
import com.ui.RudderXYWDCustom;

/**
 * Lays out the trim bars. Each repaint method rebuilds the margins and size of one ImageView and
 * re-adds it to its container. Positions come either from fixed coordinates on an 800x480
 * reference screen scaled to Width and Height, or from the pixel geometry computed in repaintInit.
 */
public class gxSelectUFOActivity extends Activity	
	implements SensorEventListener, SurfaceHolder.Callback, View.OnTouchListener{

private int left_x;
private int left_y;

public static int lw_ufo_right_offset_x;

private ImageView lw_ufo_wt_left = null;
private ImageView lw_ufo_wt_right = null;
private ImageView lw_ufo_wt_bg = null;
private RelativeLayout lw_ufo_bottompos;
private RelativeLayout.LayoutParams lp;

private int Width;
private int Height;
public int yawHeight;

public int width;

public int height;

public int leftWheelWidth;

public int leftWheelHeight;

public int rightWheelWidth;

public int rightWheelHeight;

public int pitchWidth;

public int leftWheelX;

public int rightWheelX;


public int leftWheelY;


public int rightWheelY;

public int yawBackgroundWidth;

public int yawTrimWidth;

public int yawX1;

public int yawY1;

public int yawX2;

public int yawX3;

public int yawX4;

public int yawY2;

public int pitchX1;

public int pitchY1;

public int pitchX2;

public int pitchY2;

public int pitchX3;

public int pitchY3;

public int pitchX4;

public int pitchY4;

public int rollBackgroundWidth;

public int rollTrimWidth;

public int rollX1;

public int rollY1;

public int rollX2;

public int rollY2;

public int rollX3;

public int rollX4;

public int rollHeight;

public int pitchBackgroundHeight;
public int pitchTrimHeight;

private ImageView lw_ufo_middom_left;
private ImageView lw_ufo_middom_right;
private ImageView lw_ufo_middom_bg;

private RelativeLayout lw_ufo_middom;

private ImageView lw_ufo_leftbottom_bg;
private ImageView lw_ufo_leftbottom_left;
private ImageView lw_ufo_leftbottom_right;

private RelativeLayout lw_ufo_left_bottom;
private int lw_ufo_middom_offset_x;
private int lw_ufo_middom_offset_y;

/**
 * 0 selects the right-hand layout; any other value selects the left-hand layout.
 */
private int hand_flag;

private void repaintRollRight()
{
	// A new LayoutParams is made on every call because the previous one stays attached to the view
	// it was added with. Changing that object would move that view.
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	int rightWidth=34;
	int rightHeight=50;
	// Multiplying before dividing keeps the int result close. For example, Width 1280 gives
	// 34*1280/800 = 54, with 54.4 truncated.
	int itemWidth=rightWidth*Width/800;
	int itemHeight=rightHeight*Height/480;
	
	if(hand_flag==0)//right
	{
		// Screens wider than 800 px use reference x 668; narrower ones use 623.
		if(Width>800)
		{
			// lw_ufo_right_offset_x is in reference units and is added before scaling. An offset
			// of 10 at Width 1280 gives 678*1280/800 = 1084.
			left_x= 668 * Width/800;
			if(ConfigureParameter.APP=="CX_10WIFI")
				left_x= (668 + lw_ufo_right_offset_x) * Width/800;
			left_y= 433*Height/480;
		}
		else
		{
			left_x= 623 * Width/800;
			left_y= 433*Height/480;
		}
	}
	else //left
	{
		left_x= 725 * Width/800;
		left_y= 433*Height/480;
		if(ConfigureParameter.APP=="CX_10WIFI")
			left_x= 712 * Width/800;
	}
	
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=itemWidth;        
	lp.height=itemHeight; 
	
	// Removing the view first lets addView apply the new params, because adding a view that
	// already has a parent throws IllegalStateException. Re-adding also puts the view last in
	// child order, so it draws on top.
	lw_ufo_bottompos.removeView(lw_ufo_wt_right);
	lw_ufo_bottompos.addView(lw_ufo_wt_right, lp);
	
}

/**
 * Must run before any of the ...2 methods. They read only the fields set here, which stay zero
 * until then, so their views would get zero size at the top-left corner.
 */
private void repaintInit()
{	
    yawHeight = RudderXYWDCustom.yawHeight(Height);
	yawBackgroundWidth=RudderXYWDCustom.yawBackgroundWidth(Width);
	yawTrimWidth = RudderXYWDCustom.yawTrimWidth(Width);
	
	yawX1 = RudderXYWDCustom.yawX1(Width);
	// The yaw bar runs left to right: trim from X1 to X2, background from X2 to X3, trim from X3
	// to X4.
	yawX2 = yawX1 + yawTrimWidth;
	yawX3 = yawX2 + yawBackgroundWidth;
	yawX4 =yawX3 + yawTrimWidth;
	
	yawY2 = RudderXYWDCustom.yawY2(Height);
	// yawY2 is the bottom edge, and the bar extends yawHeight upward from it.
	yawY1 = yawY2 - yawHeight;
	
	rollHeight = yawHeight;
	rollBackgroundWidth = yawBackgroundWidth;
	rollTrimWidth = yawTrimWidth;
	
	
	// The roll bar mirrors the yaw bar across the vertical centre and is built right to left with
	// the same trim and background widths. For example, Width 1280 and yawX1 100 give rollX4 1180.
	rollX4 = Width - yawX1;
	rollX3= rollX4-rollTrimWidth;
	rollX2 = rollX3-rollBackgroundWidth;
	rollX1= rollX2-rollTrimWidth;
	
	rollY2 = yawY2;
	rollY1 = rollY2-rollHeight;
	
    // width and height come from the display metrics and are separate from Width and Height. Only
    // the wheel size uses them.
    DisplayMetrics dm = new DisplayMetrics();
    dm = getApplicationContext().getResources().getDisplayMetrics();
    width = dm.widthPixels;
    height = dm.heightPixels;
    System.out.println("width-------------"+width);
    System.out.println("height------------"+height);
    
	leftWheelWidth = RudderXYWDCustom.leftWheelWidth(height);
	leftWheelHeight=leftWheelWidth;
	
	// yawX3 - yawBackgroundWidth/2 is the midpoint of the yaw background, so the wheel is centred
	// over it. The wheel sits above the bar with a margin1 gap.
	leftWheelX=yawX3-yawBackgroundWidth/2-leftWheelWidth/2;
	leftWheelY=yawY2-yawHeight-leftWheelHeight-RudderXYWDCustom.margin1(Height);
	

	rightWheelWidth=leftWheelWidth;
	rightWheelHeight=rightWheelWidth;
	rightWheelX=rollX3-rollBackgroundWidth/2-rightWheelWidth/2;
	rightWheelY=leftWheelY;
	
	// The pitch bar is the roll bar stood upright. Its width is the roll height and its lengths
	// are the roll lengths.
	pitchWidth=rollHeight;
	pitchBackgroundHeight=rollBackgroundWidth;
    pitchTrimHeight=rollTrimWidth;
	pitchX1=RudderXYWDCustom.pitchX1(Width);
	pitchX2=pitchX1+pitchWidth;
	
	// Mirrors pitchX1 at the right edge. The column from pitchX3 to pitchX4 is used when hand_flag
	// is 0.
	pitchX4=Width - pitchX1;
	pitchX3=pitchX4 - pitchWidth;
	
	// Centres the pitch background on the wheel's vertical centre, with one trim above it (Y1 to
	// Y2) and one below it (Y3 to Y4).
	pitchY1=leftWheelY+leftWheelWidth/2-pitchBackgroundHeight/2-pitchTrimHeight;
	pitchY2=pitchY1+pitchTrimHeight;
	pitchY3=pitchY2+pitchBackgroundHeight;
	pitchY4=pitchY3+pitchTrimHeight;
	
}

private void repaintRollBg2()
{
	int rollbgWidth=rollBackgroundWidth;
	int rollbgHeight=rollHeight;
	
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	
	left_x= rollX2;
	left_y= rollY1;
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=rollbgWidth;        
	lp.height=rollbgHeight; 
	
	lw_ufo_bottompos.removeView(lw_ufo_wt_bg);
	lw_ufo_bottompos.addView(lw_ufo_wt_bg, lp);
}

private void repaintRollLeft2()
{
	int rightWidth=rollTrimWidth;
	int rightHeight=rollHeight;
	
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	left_x= rollX1;
	left_y= rollY1;
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=rightWidth;        
	lp.height=rightHeight; 
	
	lw_ufo_bottompos.removeView(lw_ufo_wt_left);
	lw_ufo_bottompos.addView(lw_ufo_wt_left, lp);
	
}


private void repaintRollRight2()
{
	int right2Width=rollTrimWidth;
	int right2Height=rollHeight;
	
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	left_x= rollX3;
	left_y= rollY1;
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=right2Width;        
	lp.height=right2Height; 
	
	// repaintRollRight also places lw_ufo_wt_right, so whichever of the two runs later sets its
	// final position.
	lw_ufo_bottompos.removeView(lw_ufo_wt_right);
	lw_ufo_bottompos.addView(lw_ufo_wt_right, lp);
	
}


private void repaintYawBg2()
{
	int leftWidth=yawBackgroundWidth;
	int leftHeight=yawHeight;
	
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	left_x= yawX2;
	left_y= yawY1;
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=leftWidth;        
	lp.height=leftHeight; 
	
	lw_ufo_left_bottom.removeView(lw_ufo_leftbottom_bg);
	lw_ufo_left_bottom.addView(lw_ufo_leftbottom_bg, lp);
}


private void repaintYawLeft2()
{
	int left2Width=yawTrimWidth;
	int left2Height=yawHeight;
	
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	left_x= yawX1;
	left_y= yawY1;
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=left2Width;        
	lp.height=left2Height; 
	
	lw_ufo_left_bottom.removeView(lw_ufo_leftbottom_left);
	lw_ufo_left_bottom.addView(lw_ufo_leftbottom_left, lp);
}

private void repaintYawRight2()
{
	int right2Width=yawTrimWidth;
	int right2Height=yawHeight;
	
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	left_x= yawX3;
	left_y= yawY1;
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=right2Width;        
	lp.height=right2Height; 
	
	lw_ufo_left_bottom.removeView(lw_ufo_leftbottom_right);
	lw_ufo_left_bottom.addView(lw_ufo_leftbottom_right, lp);
}

private void repaintPitchBg2()
{
	int bgWidth=pitchWidth;
	int bgHeight=pitchBackgroundHeight;
	
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	// hand_flag 0 puts the pitch bar in the right column; any other value puts it in the left
	// column.
	if(hand_flag==0)//right
	{
		left_x= pitchX3;
		left_y= pitchY2;
	}
	else   //left
	{
		left_x= pitchX1;
		left_y= pitchY2;
	}
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=bgWidth;        
	lp.height=bgHeight; 
	
	lw_ufo_middom.removeView(lw_ufo_middom_bg);
	lw_ufo_middom.addView(lw_ufo_middom_bg, lp);
	
}

private void repaintPitchLeft2()
{
	int leftWidth=pitchWidth;
	int leftHeight=pitchTrimHeight;
	
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	if(hand_flag==0)//right
	{
		left_x= pitchX3;
		left_y= pitchY1;
	}
	else   //left
	{
		left_x= pitchX1;
		left_y= pitchY1;
	}
	
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=leftWidth;        
	lp.height=leftHeight; 
	
	lw_ufo_middom.removeView(lw_ufo_middom_left);
	lw_ufo_middom.addView(lw_ufo_middom_left, lp);
	
}

private void repaintPitchRight2()
{
	int leftWidth=pitchWidth;
	int leftHeight=pitchTrimHeight;
	
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	if(hand_flag==0)//right
	{
		left_x= pitchX3;
		left_y= pitchY3;
	}
	else   //left
	{
		left_x= pitchX1;
		left_y= pitchY3;
	}
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=leftWidth;        
	lp.height=leftHeight; 
	
	lw_ufo_middom.removeView(lw_ufo_middom_right);
	lw_ufo_middom.addView(lw_ufo_middom_right, lp);
	
}



private void repaintYawBg()
{
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	int leftWidth=200;
	int leftHeight=70;
	int itemWidth=leftWidth*Width/800;
	int itemHeight=leftHeight*Height/480;
	
	
	
	if(hand_flag==0)//right
	{

		
		left_x= 80*Width/800;
		left_y= 430*Height/480;
	}
	else   //left
	{
		left_x= 135*Width/800;
		left_y= 430*Height/480;
		if(ConfigureParameter.APP=="CX_10WIFI")
			left_x= 97 * Width/800;
	}
	
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=itemWidth;        
	lp.height=itemHeight; 
	
	lw_ufo_left_bottom.removeView(lw_ufo_leftbottom_bg);
	lw_ufo_left_bottom.addView(lw_ufo_leftbottom_bg, lp);
}

private void repaintYawLeft()
{
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	int leftWidth=34;
	int leftHeight=50;
	int itemWidth=leftWidth*Width/800;
	int itemHeight=leftHeight*Height/480;
	
	if(hand_flag==0)//right
	{
		left_x= 40*Width/800;
		left_y= 433*Height/480;
	}
	else   //left
	{
		left_x= 95*Width/800 ;
		left_y= 433*Height/480;
		if(ConfigureParameter.APP=="CX_10WIFI")
			left_x= 57 * Width/800;
	}
	
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=itemWidth;        
	lp.height=itemHeight; 
	
	lw_ufo_left_bottom.removeView(lw_ufo_leftbottom_left);
	lw_ufo_left_bottom.addView(lw_ufo_leftbottom_left, lp);
}

private void repaintYawRight()
{
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	int leftWidth=34;
	int leftHeight=50;
	int itemWidth=leftWidth*Width/800;
	int itemHeight=leftHeight*Height/480;
	
	if(hand_flag==0)//right
	{
		left_x= 285*Width/800;
		left_y= 433*Height/480;
	}
	else   //left
	{
		left_x= 340*Width/800;
		left_y= 433*Height/480;
		if(ConfigureParameter.APP=="CX_10WIFI")
			left_x= 302 * Width/800;
		
	}
	
	
	
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=itemWidth;        
	lp.height=itemHeight; 
	
	lw_ufo_left_bottom.removeView(lw_ufo_leftbottom_right);
	lw_ufo_left_bottom.addView(lw_ufo_leftbottom_right, lp);
	
}


private void repaintPitchBg()
{
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	int middomWidth=70;
	int middomHeight=200;
	int itemWidth=middomWidth*Width/800;
	int itemHeight=middomHeight*Height/480;
	

	
	if(hand_flag==0)//right
	{
		
		left_x= 730*Width/800;
		left_y= 150*Height/480;
		
		if(ConfigureParameter.APP=="CX_10WIFI")
		{
			// The middom offsets are in reference units and are added before scaling.
			left_x= (730+lw_ufo_middom_offset_x) * Width/800;
			left_y= (150+lw_ufo_middom_offset_y) * Height/480;
		}
		
	}
	else   //left
	{
		left_x= 10*Width/800;
		left_y= 150*Height/480;
		
		if(ConfigureParameter.APP=="CX_10WIFI")
		{
			left_x= 0 * Width/800;
			left_y= 150* Height/480;
		}
	}

	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=itemWidth;        
	lp.height=itemHeight; 
	
	lw_ufo_middom.removeView(lw_ufo_middom_bg);
	lw_ufo_middom.addView(lw_ufo_middom_bg, lp);
}

private void repaintPitchLeft()
{
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	int middomWidth=50;
	int middomHeight=34;
	int itemWidth=middomWidth*Width/800;
	int itemHeight=middomHeight*Height/480;
	
	if(hand_flag==0)//right
	{
		left_x= 740*Width/800 ;
		left_y= 110*Height/480;
		
		if(ConfigureParameter.APP=="CX_10WIFI")
		{
			// The CX_10WIFI branch uses reference x 730, while the default right-hand x is 740.
			left_x= (730+lw_ufo_middom_offset_x) * Width/800;
			left_y= (110+lw_ufo_middom_offset_y) * Height/480;
		}
		
	}
	else   //left
	{
		left_x= 20*Width/800;
		left_y= 110*Height/480;
		
		if(ConfigureParameter.APP=="CX_10WIFI")
		{
			left_x= 10 * Width/800;
			left_y= 110* Height/480;
		}

	}
	

	
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=itemWidth;        
	lp.height=itemHeight; 
	
	lw_ufo_middom.removeView(lw_ufo_middom_left);
	lw_ufo_middom.addView(lw_ufo_middom_left, lp);
	
}

private void repaintPitchRight()
{
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	int middomWidth=50;
	int middomHeight=34;
	int itemWidth=middomWidth*Width/800;
	int itemHeight=middomHeight*Height/480;
	
	if(hand_flag==0)//right
	{
		left_x= 740*Width/800 ;
		left_y= 355*Height/480;
		
		if(ConfigureParameter.APP=="CX_10WIFI")
		{
			left_x= (730+lw_ufo_middom_offset_x) * Width/800;
			left_y= (355+lw_ufo_middom_offset_y) * Height/480;
		}

	}
	else   //left
	{
		left_x= 20*Width/800;
		left_y= 355*Height/480;
		
		if(ConfigureParameter.APP=="CX_10WIFI")
		{
			left_x= 10 * Width/800;
			left_y= 355* Height/480;
		}
	}
	
	
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=itemWidth;        
	lp.height=itemHeight; 
	
	lw_ufo_middom.removeView(lw_ufo_middom_right);
	lw_ufo_middom.addView(lw_ufo_middom_right, lp);

}
}
