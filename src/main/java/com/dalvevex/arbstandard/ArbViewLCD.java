/*
 * Renders a scrolling dot-matrix LED sign on a SurfaceView: a background thread started by
 * resume() repeatedly locks the surface canvas and draws one frame. The first frame after a
 * (re)start builds the grid of cell rectangles, the lit-cell bitmap and a cached background, and
 * the next frame rasterises the text into a boolean grid of rows by columns. Later frames paint
 * the background, then stamp the lit bitmap on each cell whose text column, offset by a scroll
 * index, is set. State is shared between the UI thread, which calls restart/destroy/pause, and the
 * drawing thread, which reads it each frame.
 */
package com.dalvevex.arbstandard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class ArbViewLCD extends SurfaceView implements Runnable, SurfaceHolder.Callback {
	//===========================================================
	//生命周期
	//===========================================================
	public ArbViewLCD(Context context, AttributeSet attrs){
		super(context, attrs);
	 	
	}// ArbViewLCD
 	 
	//重启
	public void restart(){
		// destroy() sets isStartDraw, so the new thread rebuilds the grid from the current canvas
		// size, rowCount and colours on its first frame.
		try{
			destroy();			//销毁
			resume();			//启动
		}catch(Exception ex){  	 	
			ArbGlobal.addError("ArbStandard018", ex);
		}// try
	}// restart
	
	//销毁
	public void destroy(){
		try{
			if (thread != null) pause();	//the drawing thread ends before its bitmaps are freed
			freeBitmap(bmpLight);			bmpLight=null;
			freeBitmap(bmpBackground);		bmpBackground=null;
			freeBitmap(bmpText);			bmpText=null;

			// These flags make the next drawing thread start with grid setup, then a text reload,
			// before any scrolling.
			isStartDraw=true;
			isReloadText=true;
			running=false;
		}catch(Exception ex){
			ArbGlobal.addError("ArbStandard018", ex);
		}// try
	}// destroy
	
	//启动
	public void resume(){
		// running must be true before the thread starts, or runThread's loop exits at once.
		running=true;							 
		thread=new Thread(this);
		thread.start();
	}// resume

	//暂停
	public void pause(){
		// Requires a prior resume(), since thread is dereferenced without a null check.
		boolean retry=true;
		
		running=false;
		// join is retried after each interruption, so pause returns only once the drawing thread
		// has finished.
		while(retry){
			try{	
				thread.join();
				retry=false;
			}catch(InterruptedException e){
				ArbGlobal.addError("ArbStandard018", e);
			}// try
		}// while			
	}// pause
	//===========================================================
	

	//===========================================================
	//变量
	//===========================================================
	public String text="LED";
	/**
	 * Frame delay in milliseconds, used both for the busy-wait and for the sleep in runThread.
	 */
	public int timeMove=100;
	/**
	 * Recomputed in startLED from the canvas width, so this initial value is overwritten before it
	 * is used for drawing.
	 */
	private int 		colCount=50;
	/**
	 * Read only when the grid is built and the text is rasterised, so a change needs restart() to
	 * take effect.
	 */
	public int  		rowCount=8;
	/**
	 * ARGB colours of unlit cells and of the circle under the lit-cell image.
	 */
	public int		    lightOff=0xFF47212C;
	public int		    lightOn=0xFFEDBDD5;
	/**
	 * False scrolls the text leftwards, true scrolls it rightwards.
	 */
	public boolean		isRight=false;
	
	private Bitmap      bmpLight, bmpBackground,bmpText;
	private Rect        rectBorder;
	/**
	 * Indexed [row][column]; holds the screen rectangle of each dot.
	 */
	private RectF[][]   cell;
	/**
	 * Indexed [row][text column]; true where the sampled text pixel is black.
	 */
	private boolean[][] cellText;
	private Thread      thread=null;
	
	/**
	 * volatile so that the drawing thread sees changes made from the UI thread.
	 */
	public  volatile boolean		running=false,isStartDraw=true;
	private boolean		isEnableLCD=true;
	/**
	 * Scroll offset, in text columns, applied to screen column indices; starts at minus colCount.
	 */
	private int 		indexLCD=0;
	private boolean		isReloadText=true;
	
	public SurfaceHolder holder=getHolder();

	//===========================================================
	
	
	//===========================================================
	//运行线程
	//===========================================================
	public void run(){
		runThread();
	}// run
	
	public void runThread(){
		long tickStart=System.currentTimeMillis(), tickNow;
		
		while(running){
			if(holder.getSurface().isValid()){				 
	 		    tickNow=System.currentTimeMillis();
				// Busy-waits until timeMove ms have passed since the previous frame began.
				while((tickNow-tickStart)<timeMove){
					tickNow=System.currentTimeMillis();
				}// while
				tickStart=tickNow; 
				
				//调用渲染代码
				draw();
				
				//休眠
				try{
					ArbGlobal.sleepThread(timeMove);
				}catch(Exception ex){
					ArbGlobal.addError("ArbStandard018", ex);
				}// try
			}// if
		}// while
	}// runThread
	//===========================================================

	
	//===========================================================
	//利用Canvas绘制
	//===========================================================	
	public void draw(){
		Canvas canvas=null;
		
		try{
			if (holder == null) return;
			// lockCanvas can return null while the surface is not ready; the frame is then
			// skipped.
			canvas=holder.lockCanvas();  
            synchronized (holder){
                if (canvas==null) return;
                
                //绘图
                drawLED(canvas);
		    }// synchronized
		}catch(Exception ex){
			ArbGlobal.addError("ArbStandard018", ex);
		}finally{
			try{
				// Unlocking only a canvas that was actually locked; this runs after the early
				// return too.
				if (canvas!=null) holder.unlockCanvasAndPost(canvas);
			}catch(Exception ex){
				ArbGlobal.addError("ArbStandard018", ex);
			}// try
		}// try
	}// draw
    //===========================================================
	
	
	//===========================================================
	//绘制文字
	//===========================================================
	public Bitmap drawText(String text) {
		Rect Bounds;
		Paint paint =new Paint();
		int left=0, top=0, right=0, bottom=0;
		Bitmap bmp;
		Canvas canvas;

		//背景为白色 画笔为黑色
		paint.setColor(Color.BLACK);
		// Text is drawn 10 pixels tall per LED row, e.g. 80 px for 8 rows, so sampling keeps
		// enough detail.
		paint.setTextSize(rowCount*10);

		//坐标尺寸
		Bounds = new Rect();
		paint.getTextBounds(text, 0 , text.length(), Bounds);

		//创建bitmap
		bmp = Bitmap.createBitmap(Bounds.width()+Bounds.width()/10, Bounds.height()+Bounds.height()/10, Bitmap.Config.ARGB_8888);
		
		//画
		canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		canvas.drawText(text, 0, Bounds.height(),paint );
		
		//自动裁切
		try{
			// Left and top start at the far edges and shrink toward the smallest black pixel;
			// right and bottom grow from 0.
			left=bmp.getWidth();
			top=bmp.getHeight();
			for(int x=0; x<bmp.getWidth(); x++){
				for(int y=0; y<bmp.getHeight(); y++){
					if (bmp.getPixel(x, y)==Color.BLACK){
						if (left >x) left=x;
						if (right <x) right=x;
						if (top  >y) top=y;
						if (bottom <y) bottom=y;
					}// if
				}// for
			}// for
			bmp=Bitmap.createBitmap(bmp, left, top, right-left, bottom-top);
		}catch(Exception ex){
			ArbGlobal.addError("ArbStandard018", ex);			
		}// try
			
		//返回结果
		return bmp;
	}//drawText
	
	public void reloadText(){  
		int x, y;
		double scale;
		
		try{
			//渲染图像
			isReloadText=false;
			bmpText=drawText(text);
		    
			//缩放比例
			scale=bmpText.getHeight()/(double)rowCount;
			// With that example the grid is 13 rows by 30 columns; the 5 spare rows and columns
			// absorb rounding in the sampling loops below.
			cellText=new boolean[rowCount+5][(int)(bmpText.getWidth()/scale)+5];       //多5格
			for(x=0; x<cellText.length; x++){
				for(y=0; y<cellText[0].length; y++){
					cellText[x][y]=false;
				}// for 
			}// for
			
			//放到矩阵中
			x=0;
			// Samples one pixel every scale pixels in each direction, e.g. 25 columns and 8 rows
			// for the example above.
			for(double i=0; i<bmpText.getWidth(); i+=scale){
				y=0;
				for(double j=0; j<bmpText.getHeight(); j+=scale){
					//点阵
					cellText[y][x] =(bmpText.getPixel((int)i, (int)j)==Color.BLACK);
					y++;
				}// for
				x++;
			}// for
		}catch(Exception ex){
			ArbGlobal.addError("ArbStandard018", ex);
		}// try
	}// reloadText
	//===========================================================

	
	//===========================================================
	//开始绘制点阵
	//===========================================================
	private void startLED(Canvas canvas){
		int x, y; 
		double starX,starY,posY, cellWN, cellWS;

		try{
			//重置标志
			isStartDraw=false; 
			isReloadText=true;
			
			//实际矩形宽度
			cellWN=canvas.getHeight()/(double)(rowCount+1);  //多空一行放边框
			colCount=(int)(canvas.getWidth()/cellWN)-1;      //少1列放边框
			cell=new RectF[rowCount][colCount];
			// Each cell pitch is split 4:1 into dot size and gap, e.g. 20 px becomes a 16 px dot
			// and a 4 px gap.
			cellWS=cellWN-(cellWN/5.0);
			cellWN=cellWN/5.0;
 			 
			//点阵（长度加间隙）居中
			starX=(canvas.getWidth()-((colCount*cellWS)+(colCount*cellWN)))/2; 
			starY=(canvas.getHeight()-((rowCount*cellWS)+(rowCount*cellWN)))/2;
			for(x=0; x<colCount; x++){
				posY=starY;
				for(y=0; y<rowCount; y++){
					cell[y][x]=new RectF((int)starX,(int)posY,(int)(starX+cellWS),(int)(posY+cellWS));
					 
					//下一次坐标
					posY=(posY+cellWN)+cellWS;
				}// for 
				starX=(starX+cellWN)+cellWS; 
			}// for
			
			//边框
			rectBorder=new Rect((int)cell[0][0].left,(int)cell[0][0].top, (int)cell[rowCount-1][colCount-1].right,(int)cell[rowCount-1][colCount-1].bottom);
			// The border extends one gap beyond the outer dots on each side.
			rectBorder.left-=(int)cellWN;
			rectBorder.right+=(int)cellWN;
			rectBorder.top-=(int)cellWN;
			rectBorder.bottom+=(int)cellWN;
			
			//亮灯
			Bitmap bmpSrc=BitmapFactory.decodeResource(getResources(),R.drawable.light);
			// Lit cells are drawn as a lightOn circle with the light drawable scaled over it,
			// cached at dot size.
			bmpLight =Bitmap.createBitmap((int)cellWS,(int)cellWS,Bitmap.Config.ARGB_8888);
			Canvas tempCanvas=new Canvas(bmpLight);
			RectF  rectTemp=new RectF(0,0,bmpLight.getWidth(),bmpLight.getHeight());
			drawCircle(tempCanvas,rectTemp,lightOn);
			tempCanvas.drawBitmap(bmpSrc,null,rectTemp,null);
			freeBitmap(bmpSrc);
		}catch(Exception ex){
			ArbGlobal.addError("ArbStandard018", ex);
		}// try
		
		//绘制背景
		drawBackgound(canvas);
		
		//启动索引
		startIndex();
	}// startLED
	
	private void drawBackgound(Canvas canvas){
		try{
			// The black background, grey border and unlit dots are cached once so each frame
			// copies a single bitmap.
			bmpBackground =Bitmap.createBitmap(canvas.getWidth(),canvas.getHeight(),Bitmap.Config.ARGB_8888);
			Canvas tempCanvas=new Canvas(bmpBackground);
			
			//绘制背景、边框、色块
			tempCanvas.drawColor(Color.BLACK);
			drawRectangle(tempCanvas,rectBorder,0xFF696969);
			for(int x=0; x<colCount; x++){
				for(int y=0; y<rowCount; y++){
					drawCircle(tempCanvas,cell[y][x],lightOff);   
				}// for
			}// for
			
			//绘制
			Rect rect=new Rect(0,0,canvas.getWidth(),canvas.getHeight());
			canvas.drawBitmap(bmpBackground,null,rect,null);
		}catch(Exception ex){
			ArbGlobal.addError("ArbStandard018", ex);
		}// try
	}// drawBackgound

	private void drawRectangle(Canvas canvas,Rect rect,int colorStart)  {
		try{
			// 实心矩形
			Paint p = new Paint();
			p.setColor(colorStart);
			p.setStyle(Paint.Style.FILL);
			canvas.drawRect(rect, p);
		}catch(Exception ex){
			ArbGlobal.addError("ArbStandard018", ex);
		}// try
	}// drawRectangle 
	
	private void drawCircle(Canvas canvas,RectF rect,int colorStart){
		try{
			Paint p = new Paint();
			p.setColor(colorStart); 
			p.setStyle(Paint.Style.FILL); 
			canvas.drawOval(rect, p);
		}catch(Exception ex){
			ArbGlobal.addError("ArbStandard018", ex);
		}// try
	}// drawCircle 
	//===========================================================
	
	
	//===========================================================
	//绘制点阵
	//===========================================================
	private void startIndex(){
		isEnableLCD=true;
		// Negative start makes the first frames map every column outside the text, so the text
		// enters from the edge.
		indexLCD=colCount*-1;
	}// startIndex
	
	private void drawLED(Canvas canvas){
		int x, y;
		boolean isOk=false;
		
		try{
			//初始化点阵
			if (isStartDraw){
				// This frame only sets up the grid and shows the background; the text is loaded on
				// the following frame.
				startLED(canvas);
			}else{
				//绘制背景
				Rect rect=new Rect(0,0,canvas.getWidth(),canvas.getHeight());
				canvas.drawBitmap(bmpBackground,null,rect,null);
				
				//绘制文字
				if (isReloadText){
					// The frame that reloads text shows only the background.
					reloadText();
				}else if(isRight){
					isOk=false;
					for(x=0; x<colCount; x++){
					  for(y=0; y<rowCount; y++){ 
						 // At indexLCD = -colCount every _x is at least the grid width and is
						 // skipped; each increment shifts the mapping so the text's last column
						 // enters at screen column 0 and moves right.
						 int _x=cellText[0].length -(colCount-x)- indexLCD;   //向右移动
						 if ((y<0) || (_x<0) || (cellText .length<=y) ||(cellText[0].length<=_x)) continue;
					     if (cellText[y][_x]) canvas.drawBitmap(bmpLight, null, cell[y][x], null);
					     // isOk marks that at least one cell fell inside the text grid, lit or
					     // not, and isEnableLCD records that the text has been on screen.
					     isOk = true;
						 isEnableLCD =false;
					  }// for
					}// for
					
					//移动
					indexLCD++;
					// Restarts the scroll only once the text has appeared and then fully left the
					// grid; before it first appears, isEnableLCD keeps the index advancing.
					if (!isOk){
						if (!isEnableLCD){
							startIndex();
						}// if
					}// if
				}else{
					isOk=false;
					// _x = indexLCD + x, so from indexLCD = -colCount the text's first column
					// reaches the rightmost screen column after one step and moves left.
					for(x=0; x<colCount; x++){
					  for(y=0; y<rowCount; y++){
						//移动量，向左
						int _x=indexLCD+x;
						//边界判断
						if ((y<0) || (_x<0) || (cellText .length<=y) ||(cellText[0].length<=_x)) continue;
					    //绘制点阵
					    if (cellText[y][_x]) canvas.drawBitmap(bmpLight,null,cell[y][x],null);
					    isOk=true;
						isEnableLCD =false;
					  }// for
					}// for
					
					//移动
					indexLCD++;
					if (!isOk){
						if (!isEnableLCD){
							startIndex();
						}// if
					}// if
				}// if
			}// if
		}catch(Exception ex){
			ArbGlobal.addError("ArbStandard018", ex);
		}// try
	}// drawLED
	//===========================================================
	
	
	//===========================================================
	//常用函数
	//===========================================================
	 // 释放位图资源    
	public void freeBitmap(Bitmap bmp){
		try{
			// Null and already-recycled bitmaps are skipped, so repeated destroy() calls are
			// harmless.
			if (bmp!=null){
				if (!bmp.isRecycled()) bmp.recycle();
			}// if
		}catch(Exception ex){
			ArbGlobal.addError("ArbStandard018", ex);
		}// try
	}// freeBitmap 
	//===========================================================
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Surface changes are not handled here; the drawing loop itself checks that the surface is
		// valid.
		return;		
	}// surfaceChanged
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		return;	
	}// surfaceCreated
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		return;		
	}// surfaceDestroyed 
	
}// ArbViewLCD
