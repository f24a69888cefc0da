/*
 * Draws a scrolling LED-style marquee on a SurfaceView: the text is rendered to a bitmap, sampled
 * into a grid of on/off dots and shifted one column per frame. resume starts a background thread
 * whose loop paces frames by timeMove and calls draw, which locks the holder's canvas and hands it
 * to drawLED. The first frame after construction or destroy lays out the cell grid, light image
 * and background from the canvas size. The next frame samples the text, and later frames blit the
 * cached background and light the dots in the current window. pause and destroy clear running and
 * join the thread; destroy also frees the bitmaps and flags a full rebuild, and restart follows it
 * with a fresh thread.
 */
package arb.mhm.arbstandard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Implements Runnable so the instance itself is the body of the drawing thread; the SurfaceHolder
 * callbacks are empty, so the caller starts and stops drawing through resume, pause, destroy or
 * restart.
 */
public class ArbViewLCD extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
    /**
     * Message to scroll; it is sampled only on a text reload, so a new value shows after restart
     * or after isStartDraw is set to true.
     */
    public String text = "LED";
    /**
     * Milliseconds the run loop waits per step, also passed to ArbGlobal.sleepThread; each step
     * moves the text one column.
     */
    public int timeMove = 100;
    /**
     * Replaced by startLED with the number of columns that fit the canvas width.
     */
    private int colCount = 50;
    /**
     * Sets the grid height, the text size in drawText and how many rows reloadText samples; it
     * must be at least 1, since startLED reads cell[rowCount-1].
     */
    public int rowCount = 8;
    /**
     * ARGB color of unlit dots, painted once into the cached background.
     */
    public int lightOff = 0xFF47212C;
    /**
     * ARGB color painted under the light drawable for lit dots.
     */
    public int lightOn  = 0xFFEDBDD5;
    /**
     * True scrolls the text left to right; false scrolls it right to left.
     */
    public boolean isRight = false;

    private Thread thread = null;
    /**
     * Read by the drawing thread on each loop pass; volatile so the false written by pause is seen
     * and the loop ends.
     */
    public volatile boolean running = false;
    /**
     * When true, the next frame rebuilds the grid, light bitmap and background and then schedules
     * a text reload.
     */
    public boolean isStartDraw = true;

    private Bitmap bmpLight      ;
    private Bitmap bmpBackground ;
    private Bitmap bmpText       ;

    /**
     * Area behind the dots: the grid bounds grown by one gap on each side.
     */
    private Rect rectBorder;
    /**
     * Text sampled to on/off dots, indexed [row][column], with five spare rows and columns that
     * stay false.
     */
    private boolean[][] cellText;
    /**
     * Screen rectangle of each dot, indexed [row][column].
     */
    private RectF [][] cell;

    /**
     * True from startIndex until a frame finds a text column inside the window; after that, a
     * frame with none in range restarts the pass.
     */
    private boolean isEnableLCD = true;
    /**
     * Scroll offset in columns; it starts at -colCount so the text begins just outside the grid,
     * and rises by one per frame.
     */
    private int indexLCD = 0;
    /**
     * When true, the next frame resamples the text instead of lighting dots.
     */
    private boolean isReloadText = true;

    public SurfaceHolder holder;

    // constructor
    public ArbViewLCD(Context context, AttributeSet attr)
    {
        super(context, attr);
        holder = getHolder();
    }

    // method
    // ----------------------------------------------------------------------------
    public void restart()
    {
        try
        {
            // destroy joins any running thread and flags a full rebuild, so the new thread's first
            // frame lays out the grid again.
            destroy();
            resume();
        }
        catch (Exception e)
        {
            ArbGlobal.addError(ArbMessage.Error018, e);
        }
    }

    public void destroy()
    {
        try
        {
            // the drawing thread ends before its bitmaps are freed
            if (thread != null) pause();

            // free resource
            freeBitmap(bmpLight);
            bmpLight = null;

            freeBitmap(bmpBackground);
            bmpBackground = null;

            freeBitmap(bmpText);
            bmpText = null;

            // set flag
            isStartDraw = true;
            isReloadText = true;
            running = false;
        }
        catch (Exception e)
        {
            ArbGlobal.addError(ArbMessage.Error018, e);
        }
    }

    public void resume()
    {
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Requires thread to have been set by resume. The join is retried after an interrupt, so pause
     * returns only once the drawing thread has left its loop.
     */
    public void pause()
    {
        running = false;
        boolean retry = true;
        while(retry)
        {
            try
            {
                thread.join();
                retry = false;
            }
            catch (InterruptedException e)
            {
                ArbGlobal.addError(ArbMessage.Error018, e);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {

    }

    @Override
    public void run()
    {
       runThread();
    }

    public void runThread()
    {
        // Marks when the wait for the first frame begins.
        long start = System.currentTimeMillis();
        while (running) 
        {
            // While the surface is not valid, the loop spins without drawing or waiting.
            if(holder.getSurface().isValid())
            {
                // busy-wait until the move interval has passed
                long end = System.currentTimeMillis();
                while((end-start)<timeMove)
                {
                    end = System.currentTimeMillis();
                }
                // end was read before drawing and becomes the next start, so the draw time and the
                // sleepThread call count toward the next wait; if they take timeMove or longer,
                // the next wait loop exits at once.
                draw();

                // sleep thread
                try
                {
                    ArbGlobal.sleepThread(timeMove);
                }
                catch (Exception e)
                {
                    ArbGlobal.addError(ArbMessage.Error018, e);
                }

                // set time start
                start = end;
            }
        }
    }

    public void draw()
    {
        Canvas canvas = null;
        try
        {
            try
            {
                if (holder == null) return;
                // lockCanvas can return null when the surface is not ready; then nothing is drawn
                // or unlocked.
                canvas = holder.lockCanvas();
                synchronized(holder)
                {
                    if (canvas != null)
                    {
                        drawLED(canvas);
                    }
                }
            }
            finally
            {
                // Posting in finally keeps the surface from staying locked when drawing throws.
                if(canvas != null)
                {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
        catch(Exception e)
        {
            ArbGlobal.addError(ArbMessage.Error018, e);
        }
    }

    public Bitmap drawText(String text)
    {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // Text height scales with the row count; e.g. rowCount 8 gives 80-pixel text.
        paint.setTextSize(rowCount*10);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // calculation
        Rect bound = new Rect();
        paint.getTextBounds(text, 0, text.length(), bound);

        // The bitmap is 20% larger than the text bounds each way, e.g. bounds 200x60 give 240x72;
        // empty bounds give zero size, and createBitmap throws to the caller.
        Bitmap bmpImage = Bitmap.createBitmap(bound.width()+(bound.width()/5), bound.height()+(bound.height()/5), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpImage);
        canvas.drawColor(Color.WHITE);
        // The baseline sits at the bounds height, so the glyphs start near the top.
        canvas.drawText(text, 0, bound.height(), paint);

        // cutting
        try
        {
            // Finds the box around every pixel that is exactly Color.BLACK.
            int minX = bmpImage.getWidth();
            int maxX = 0;
            int minY = bmpImage.getHeight();
            int maxY = 0;
            for (int x=0 ; x<bmpImage.getWidth() ; x++)
            {
                for (int y=0 ; y<bmpImage.getHeight() ; y++)
                {
                    if(bmpImage.getPixel(x, y)==Color.BLACK)
                    {
                        if(minX>x)minX = x;
                        if(maxX<x)maxX = x;
                        if(minY>y)minY = y;
                        if(maxY<y)maxY = y;
                    }
                }
            }
            // If no pixel is black, the crop size is negative, createBitmap throws, and the
            // uncropped bitmap is returned.
            bmpImage = Bitmap.createBitmap(bmpImage, minX, minY, maxX-minX, maxY-minY);
        }
        catch (Exception e)
        {
            ArbGlobal.addError(ArbMessage.Error018, e);
        }

        // return
        return bmpImage;
    }

    public void reloadText()
    {
        try
        {
            // Cleared first, so a failure here is logged once rather than retried every frame.
            isReloadText = false;
            bmpText = drawText(text);
            // Each dot samples a square whose side is the bitmap height over rowCount; e.g. a
            // 200x64 bitmap with 8 rows gives 8-pixel squares and 25 columns.
            double heightSize = bmpText.getHeight()/(double)rowCount;
            double widthSize = heightSize;
            int widthCount = (int)(bmpText.getWidth()/widthSize);
            int heightCount = rowCount;
            // The spare rows and columns absorb an extra step the floating-point loops can take;
            // spare columns stay false and scroll past as a blank gap.
            cellText = new boolean[heightCount+5][widthCount+5];
            for(int i=0 ; i<cellText.length ; i++)
                for(int j=0 ; j<cellText[0].length ; j++)
                    cellText[i][j] = false;

            int i=0;
            int j=0;
            for(double w=0 ; w<bmpText.getWidth() ; w+=widthSize)
            {
                j=0;
                for(double h=0 ; h<bmpText.getHeight() ; h+=heightSize)
                {
                    // Reads the top-left pixel of each square; j is the row and i is the column.
                    cellText[j][i] = (bmpText.getPixel((int) w, (int) h)==Color.BLACK);
                    j++;
                }
                i++;
            }
        }
        catch(Exception e)
        {
            ArbGlobal.addError(ArbMessage.Error018, e);
        }
    }

    private void startLED(Canvas canvas)
    {
        try
        {
            // check flag
            isStartDraw = false;
            // Makes the following frame resample the text for the new grid.
            isReloadText = true;

            // init cell
            double heightSize = canvas.getHeight()/(double)(rowCount+1);
            double widthSize = heightSize;
            colCount = (int)(canvas.getWidth()/widthSize)-1;
            cell = new RectF[rowCount][colCount];
            // Each slot is a 40-pixel dot plus a 10-pixel gap, a fifth of the slot.
            double border = heightSize/5;
            double cellSize = heightSize-border;
            // Centers the grid: (1000-19*50)/2 = 25 and (450-8*50)/2 = 25.
            double zeroX = (canvas.getWidth()-((colCount*cellSize)+(colCount*border)))/2;
            double zeroY = (canvas.getHeight()-((rowCount*cellSize)+(rowCount*border)))/2;
            double x = zeroX;
            double y = zeroY;
            for(int i=0 ; i<colCount ; i++)
            {
                y = zeroY;
                for(int j=0 ; j<rowCount ; j++)
                {
                    cell[j][i] = new RectF((int)x, (int)y, (int)(x+cellSize), (int)(y+cellSize));
                    y = y+border+cellSize;
                }
                x = x+border+cellSize;
            }

            // calculation border
            rectBorder =
                new Rect
                (
                    (int)cell[0][0].left,
                    (int)cell[0][0].top,
                    (int)cell[rowCount-1][colCount-1].right,
                    (int)cell[rowCount-1][colCount-1].bottom
                );
            // Grows the box by one gap on each side so the gray frame shows around the outer dots.
            rectBorder.left     -= (int)border;
            rectBorder.right    += (int)border;
            rectBorder.top      -= (int)border;
            rectBorder.bottom   += (int)border;

            // create light image
            Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.light);
            // The lit dot is built once at cell size, a lightOn circle under the light drawable,
            // and is then drawn into each lit cell.
            bmpLight = Bitmap.createBitmap((int)cellSize, (int)cellSize, Bitmap.Config.ARGB_8888);
            Canvas lightCanvas = new Canvas(bmpLight);
            RectF rect = new RectF(0, 0, bmpLight.getWidth(), bmpLight.getHeight());
            drawCircle(lightCanvas, rect, lightOn);
            lightCanvas.drawBitmap(image, null, rect, null);
            freeBitmap(image);
        }
        catch(Exception ex)
        {
            ArbGlobal.addError(ArbMessage.Error018, ex);
        }

        // draw background
        drawBackgound(canvas);

        // start index
        startIndex();
    }

    private void drawBackgound(Canvas canvas)
    {
        try
        {
            // draw border and unlit cells
            bmpBackground = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas backgroundCanvas = new Canvas(bmpBackground);
            // Cached at canvas size and blitted at the start of each frame, which erases the
            // previous frame's lit dots.
            backgroundCanvas.drawColor(Color.BLACK);
            drawRectangle(backgroundCanvas, rectBorder, 0xFF696969);
            for(int i=0 ; i<colCount ; i++)
                for(int j=0 ; j<rowCount ; j++)
                    drawCircle(backgroundCanvas, cell[j][i], lightOff);

            Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(bmpBackground, null, rect, null);
        }
        catch (Exception e)
        {
            ArbGlobal.addError(ArbMessage.Error018, e);
        }
    }

    private void drawRectangle(Canvas canvas, Rect rect, int color)
    {
        try
        {
            Paint paint = new Paint();
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);
        }
        catch(Exception ex)
        {
            ArbGlobal.addError(ArbMessage.Error018, ex);
        }
    }

    private void drawCircle(Canvas canvas, RectF rect, int color)
    {
        try
        {
            Paint paint = new Paint();
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawOval(rect, paint);
        }
        catch(Exception ex)
        {
            ArbGlobal.addError(ArbMessage.Error018, ex);
        }
    }

    /**
     * Begins a pass: with indexLCD at -colCount no text column falls in the window, and each frame
     * moves the text one column in.
     */
    private void startIndex()
    {
        isEnableLCD = true;
        indexLCD = colCount*(-1);
    }

    private void drawLED(Canvas canvas)
    {
        try
        {
            // check start draw
            if(isStartDraw)
            {
                // The first frame only lays out and shows the background; the second only samples
                // the text, so dots appear from the third frame.
                startLED(canvas);
                return;
            }

            // draw background
            Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(bmpBackground, null, rect, null);

            // reload text
            if(isReloadText)
            {
                reloadText();
                return;
            }

            if(isRight)
            {
                boolean isDraw = false;
                // draw led
                for(int i=0 ; i<colCount ; i++)
                {
                    for (int j = 0; j < rowCount; j++)
                    {
                        // With L text columns, screen column i shows column
                        // L-(colCount-i)-indexLCD; at indexLCD = -colCount+1, column 0 shows L-1,
                        // so the text enters at the left and moves right.
                        int indexCellText = cellText[0].length - (colCount-i) - indexLCD;
                        if(j>=0 && indexCellText>=0
                                && cellText.length>j && cellText[0].length>indexCellText)
                        {
                            if(cellText[j][indexCellText])
                                canvas.drawBitmap(bmpLight, null, cell[j][i], null);
                            // isDraw counts in-range columns, lit or not, so a pass ends only when
                            // the whole text, spare columns included, has left the grid.
                            isEnableLCD = false;
                            isDraw = true;
                        }
                    }
                }
                indexLCD++;

                // Restarts once the text has been shown and no column is in range any more.
                if(!isDraw && !isEnableLCD) startIndex();
            }
            else
            {
                boolean isDraw = false;
                // draw led
                for(int i=0 ; i<colCount ; i++)
                {
                    for (int j = 0; j < rowCount; j++)
                    {
                        // Column i shows text column i+indexLCD; e.g. with colCount 19, text
                        // column 0 first appears at screen column 18 when indexLCD is -18, so the
                        // text enters at the right and moves left.
                        int indexCellText = i+indexLCD;
                        if(j>=0 && indexCellText>=0
                                && cellText.length>j && cellText[0].length>indexCellText)
                        {
                            if(cellText[j][indexCellText])
                                canvas.drawBitmap(bmpLight, null, cell[j][i], null);
                            isEnableLCD = false;
                            isDraw = true;
                        }
                    }
                }
                indexLCD++;

                if(!isDraw && !isEnableLCD) startIndex();
            }
        }
        catch (Exception e)
        {
            ArbGlobal.addError(ArbMessage.Error018, e);
        }
    }

    /**
     * Recycles a bitmap unless it is null or already recycled, so repeated calls are harmless;
     * callers clear their own field.
     */
    public void freeBitmap(Bitmap bitmap)
    {
        try
        {
            if (bitmap != null)
            {
                if (!bitmap.isRecycled()) bitmap.recycle();
            }
        }
        catch (Exception e)
        {
            ArbGlobal.addError(ArbMessage.Error018, e);
        }
    }
    // ----------------------------------------------------------------------------
}
