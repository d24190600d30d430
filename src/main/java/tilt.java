/*
 * Runs a block-breaking game in an applet: a ball bounces between a mouse-driven paddle and four
 * rows of letter blocks, and clearing a letter in the top row scrolls in a new row from a fixed
 * list. init builds a 144 by 406 pixel buffer behind an animated MemoryImageSource, loads the ball
 * image and sets the geometry. start launches a thread whose run method calls prepImages and then
 * steps the ball over a grid of 12-pixel cells, writing paddle and ball into the pixel array and
 * calling repaint. paint pushes those pixels to the screen together with a separate text image
 * holding the blocks, while mouse moves set the paddle edges the thread reads.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.InputStream;

public class tilt
	extends Applet
	implements Runnable
{
    /**
     * Computed once at class load; init tries the custom cursor only when it is at least 1.2.
     */
    public final static float VERSION =
        Float
            .valueOf(
                (System.getProperty(
                    "java.version") + ".0").substring(
                    0, 3)).floatValue();

    /**
     * Set by init when a com.ms.security class can be loaded; while true, the thread priority
     * changes in handleEvent and update are skipped.
     */
    boolean ie = false;

    int width, height;

    /**
     * Row-major pixels, index y * width + x, written by the game thread and announced to the
     * screen by paint through mis.
     */
    int pixels[];

    Image target;

    MemoryImageSource mis;

    /**
     * paint draws nothing from the pixel buffer until prepImages has created backGraphics.
     */
    Image backImage;

    Graphics backGraphics;

    Thread thread;

    int spriteWidth, spriteHeight;

    int spritePixels[];

    /**
     * XOFF is the applet x of the play area's left edge; obx and oby keep the ball's previous
     * applet position so it can be erased.
     */
    int XOFF, YOFF, obx, oby;

    /**
     * cWid holds the x of each letter centred in its cell, cpos and rpos the ball's applet
     * position, padX1 and padX2 the paddle edges, and PADOFF1 and PADOFF2 the start indexes of the
     * two paddle rows.
     */
    int cWid[][], cpos, padX1, padX2, padY1, padY2, rpos,
        PADOFF1, PADOFF2;

    long pause;

    int PADDLEWID, HLFPADWID, BLOCKCOLS, PADDLEROW, BLOCKROWS,
        TOTALROWS;

    int curLine;

    /**
     * falling means the cell row is increasing, so the ball moves down the screen; with goingLeft
     * and goingRight both false it moves straight.
     */
    boolean falling, isFirst, goingLeft, goingRight;

    /**
     * The four visible block rows, one letter per cell; an empty string marks a letter already
     * hit.
     */
    String blocks[][];

    public Thread t;

    Image atImg, txtImg;

    String lines[];

    /**
     * Applet coordinates become buffer coordinates by subtracting XOFF and 96; a ball in cell row
     * 31 has Y 372 and starts on buffer row 276. Indexes outside the array are skipped through the
     * caught exception.
     */
    public void clearSprite(int X, int Y)
    {
        X -= XOFF;

        int offs = (Y - 96) * this.width + X;
        for (int i = 0; i < this.spriteWidth; i++)
        {
            for (int j = 0; j < this.spriteHeight; j++)
            {
                try
                {
                    this.pixels[offs + j] = 0xffffffff;
                }
                catch
                  (ArrayIndexOutOfBoundsException e)
                {
                    
                }
            }

            offs += this.width;
        }
    }

    /**
     * Whitens buffer rows 268 and 271 in full, then paints PADDLEWID dark pixels from padX1 -
     * XOFF, leaving every sixth one (i = 5, 11, ... 35) white. The position comes from padX1 at
     * the time of the call.
     */
    public void drawPaddle(int X)
    {
        int ofs1 = this.PADOFF1, ofs2 = this.PADOFF2;

        X = padX1 - this.XOFF;

        for (int i = 0; i < this.width; i++)
        {
            try
            {
                this.pixels[ofs1 + i] = 0xffffffff;
                this.pixels[ofs2 + i] = 0xffffffff;
            }
            catch
              (ArrayIndexOutOfBoundsException e)
            {
                
            }
        }

        for (int i = 0; i < this.PADDLEWID && (X + i) < this.width; i++)
        {
            try
            {
                if (((X + i) >= 0)
                    && (i != 5)
                    && (i != 11)
                    && (i != 17)
                    && (i != 23)
                    && (i != 29)
                    && (i != 35))
                {
                    this.pixels[X + ofs1 + i] = 0xff0a0a0a;
                    this.pixels[X + ofs2 + i] = 0xff0a0a0a;
                }
            }
            catch
              (ArrayIndexOutOfBoundsException e)
            {
                
            }
        }
    }

    /**
     * Uses the same coordinate mapping as clearSprite; out-of-range indexes are skipped.
     */
    public void drawSprite(int X, int Y)
    {
        X -= XOFF;

        int offs = (Y - 96) * this.width + X;
        for (int i = 0; i < this.spriteWidth; i++)
        {
            for (int j = 0; j < this.spriteHeight
                && (j + i + this.spriteWidth < this.width); j++)
            {
                try
                {
                    this.pixels[offs + j] =
                        spritePixels[j * this.spriteWidth + i];
                }
                catch
                  (ArrayIndexOutOfBoundsException e)
                {
                    
                }
            }

            offs += this.width;
        }
    }

    /**
     * A mouse at x 300 gives paddle edges 280 and 320, read by the game thread on its next frame.
     * A click erases the ball and restarts the thread, restoring the first four block rows.
     * Returning false leaves the event to the default handling.
     */
    public boolean handleEvent(Event e)
    {
        if (e.id == Event.MOUSE_MOVE)
        {
            padX1 = e.x - HLFPADWID;
            padX2 = e.x + HLFPADWID;
        }
        else if (e.id == Event.MOUSE_DOWN)
        {
            stop();
            clearSprite(obx, oby);
            start();
        }
        else if ((e.id == Event.MOUSE_ENTER) && (!ie))
        {
            try
            {
                Thread.currentThread().setPriority(
                    Thread.MAX_PRIORITY);
            }
            catch (Exception x)
            {
                
            }
        }

        return false;
    }

    /**
     * Always returns true without repainting, so loading notifications never cause a redraw;
     * redraws come from the game thread.
     */
    public boolean imageUpdate(Image img, int infoflags, int x,
        int y, int width, int height)
    {
        return true;
    }

    public void init()
    {
        setBackground(Color.white);

        try
        {
            if (Class
                .forName("com.ms.security.PolicyEngine") != null)
            {
                ie = true;
            }
        }
        catch (ClassNotFoundException e)
        {
            
        }

        System.out.println("got here");

        try
        {
            // VERSION parses the first three characters of java.version, for example 1.4 from a
            // "1.4.2" string, with ".0" added so that a bare "17" still has three. A non-numeric
            // prefix throws while the class is being initialised.
            if ((VERSION >= 1.2)
                && (Class.forName("java.awt.Cursor") != null))
            {
                // The pointer image is waited on with a MediaTracker before the cursor is built,
                // and cursorHandler is created by name and used through handler. Any failure,
                // including a missing resource leaving is null, is caught and no custom cursor is
                // set.
                Toolkit t = getToolkit();
                InputStream is =
                    getClass().getResourceAsStream(
                        "pointer.gif");
                byte data[] = is.readAllBytes();
                is.close();
                Image img =
                    Toolkit.getDefaultToolkit().createImage(
                        data);

                MediaTracker tracker = new MediaTracker(this);
                tracker.addImage(img, 0);
                tracker.waitForAll();

                ((handler) Class
                    .forName(
                        "cursorHandler").newInstance())
                    .setCursor(this, t, img);
            }
        }
        catch (Exception e)
        {
            
        }

        // The play area starts at applet x 250; the paddle sits in cell row 30, blocks span twelve
        // columns and four rows, and the ball travels 33 rows.
        XOFF = 250;
        YOFF = 0;
        padY1 = 364;
        padY2 = 367;
        PADDLEWID = 40;
        HLFPADWID = 20;
        BLOCKCOLS = 12;
        PADDLEROW = 30;
        BLOCKROWS = 4;
        TOTALROWS = 33;

        // Each of the 28 strings has exactly BLOCKCOLS characters, one per block.
        try
        {
            // initialize the rows of block letters

            lines = new String[] { "VERIZONMSNBC",
                    "MICROSOFTCBS", "APTIMEWARNER",
                    "CAPCITIESABC", "ESPNNEWSCORP",
                    "POLYGRAMADVO", "CANAL+STARTV",
                    "WORLDCOMAT&T", "HEARSTBMIRCN",
                    "BERTELSMANN/", "AOLPARAMOUNT",
                    "UNIVERSALCNN", "MOTOROLASONY",
                    "PHILIPSADOBE", "RCANTTGTEFOX",
                    "COMCASTINTEL", "VIACOMORACLE",
                    "TCIDISNEYMTV", "SIEMENSWEBTV",
                    "NEWYORKTIMES", "GANNETTYAHOO",
                    "SCRIPPSTERRA", "SEGANINTENDO",
                    "EXCITEGOOGLE", "KNIGHTRIDDER",
                    "GECOXTHOMSON", "CLEARCHANNEL",
                    "VIVENDIMGMUA" };

            atImg = null;
            txtImg = null;

            // Set up defaults

            t = null;
            goingLeft = true;
            goingRight = false;
            isFirst = true;

            falling = false;

            cWid = new int[lines.length][this.BLOCKCOLS];

            blocks = new String[BLOCKROWS][this.BLOCKCOLS];

            padX1 = XOFF;
            padX2 = XOFF + PADDLEWID;

            // This starting position lies below the buffer, so the first clearSprite writes
            // nothing.
            obx = XOFF;
            oby = 53 * 10;

            cpos = XOFF;
            rpos = 53 * 10;

            curLine = 0;

            // Frame time in milliseconds, about 25 frames a second.
            pause = 40;

            width = 144;
            height = 406;

            // Buffer rows 268 and 271 appear at applet y 364 and 367, since the buffer is drawn 96
            // pixels down.
            PADOFF1 = width * 268;
            PADOFF2 = width * 271;

            pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++)
            {
                pixels[i] = 0xffffffff;
            }

            // No alpha mask is given, so the top byte of each pixel is ignored.
            DirectColorModel dcm =
                new DirectColorModel(32, 0xff0000, 0x00ff00,
                    0x0000ff);
            mis =
                new MemoryImageSource(width, height, dcm,
                    pixels, 0, width);
            mis.setAnimated(true);
            mis.setFullBufferUpdates(true);
            target = createImage(mis);
            backImage = createImage(width, height);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            InputStream is =
                getClass().getResourceAsStream("ball.gif");
            byte data[] = is.readAllBytes();
            is.close();
            atImg =
                Toolkit.getDefaultToolkit().createImage(data);
            MediaTracker tracker = new MediaTracker(this);
            tracker.addImage(atImg, 0);
            tracker.waitForAll();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        spriteWidth = 10;
        spriteHeight = 10;
        spritePixels = new int[spriteWidth * spriteHeight];

        try
        {
            new PixelGrabber(atImg, 0, 0, spriteWidth,
                spriteHeight, spritePixels, 0, spriteWidth)
                .grabPixels();
        }
        catch (InterruptedException e)
        {
            
        }

        repaint();
    }

    /**
     * Called after a letter in the top block row is hit. curLine moves back one, wrapping from 0
     * to the last line; the block rows shift down, dropping the bottom row, and the top row takes
     * that line's letters. The text image follows: its top 36 pixels are copied 12 down,
     * overwriting the old bottom row, and the top 12 are cleared and redrawn.
     */
    public void nextLine()
    {
        int k;

        curLine = (curLine > 0) ? curLine - 1
            : lines.length - 1;

        for (k = 0; k < this.BLOCKCOLS; k++)
        {
            blocks[3][k] = blocks[2][k];
            blocks[2][k] = blocks[1][k];
            blocks[1][k] = blocks[0][k];
            blocks[0][k] =
                lines[curLine].substring(k, k + 1);
        }

        Graphics g = txtImg.getGraphics();
        if (g != null)
        {
            g.setColor(Color.white);
            g.copyArea(0, 0, width, this.BLOCKROWS * 9, 0, 12);
            g.fillRect(0, 0, width, 12);
            g.setColor(Color.black);
            g.drawString(blocks[0][0], cWid[curLine][0], 12);
            g.drawString(blocks[0][1], cWid[curLine][1], 12);
            g.drawString(blocks[0][2], cWid[curLine][2], 12);
            g.drawString(blocks[0][3], cWid[curLine][3], 12);
            g.drawString(blocks[0][4], cWid[curLine][4], 12);
            g.drawString(blocks[0][5], cWid[curLine][5], 12);
            g.drawString(blocks[0][6], cWid[curLine][6], 12);
            g.drawString(blocks[0][7], cWid[curLine][7], 12);
            g.drawString(blocks[0][8], cWid[curLine][8], 12);
            g.drawString(blocks[0][9], cWid[curLine][9], 12);
            g.drawString(blocks[0][10],
                cWid[curLine][10], 12);
            g.drawString(blocks[0][11],
                cWid[curLine][11], 12);
            g.dispose();
        }
    }

    /**
     * Pushes the whole buffer through mis and draws it at (XOFF, 96), then the blocks image at y
     * 46. In cell rows 4 to 7 the ball's y is 48 to 84, above the buffer, so its image is drawn
     * directly. Inside the paddle's span on the paddle row it is shown as an 8 by 3 outline, 8
     * pixels lower while falling.
     */
    public void paint(Graphics g)
    {
        try
        {
            mis.newPixels(0, 0, width, height);
            if (backGraphics == null)
            {
                return;
            }

            backGraphics.drawImage(target, 0, 0, this);
            g.drawImage(backImage, XOFF, 96 + YOFF, this);
            txtImg.flush();
        }
        catch (Exception x)
        {
            
        }

        g.drawImage(txtImg, XOFF, 46 + YOFF, null);

        if ((rpos >= this.BLOCKROWS * 12)
            && (rpos <= this.BLOCKROWS * 12 + 36))
        {
            g.drawImage(atImg, cpos, rpos + YOFF, null);
        }
        else if ((rpos >= this.PADDLEROW * 12)
            && (rpos < this.PADDLEROW * 12 + 12)
            && (cpos <= padX2)
            && (cpos > (padX1 - 12)))
        {
            g.setColor(Color.black);

            if (!falling)
            {
                g.drawOval(cpos, rpos + YOFF, 8, 3);
            }
            else
            {
                g.drawOval(cpos, (rpos + 8) + YOFF, 8, 3);
            }
        }
    }

    /**
     * Each game thread begins here. Letter positions follow x = j * 12 + (12 - letter width) / 2,
     * so a letter 8 pixels wide in column 3 lands at 38; the four rows are drawn at baselines 12,
     * 24, 36 and 48.
     */
    public void prepImages()
    {
        requestFocus();
        try
        {
            int i, j;

            backImage = createImage(width, height);
            backGraphics = backImage.getGraphics();
            backGraphics.setColor(Color.white);
            backGraphics.fillRect(0, 0, width, height);

            txtImg = createImage(width, this.BLOCKROWS * 12);

            for (i = 0; i < this.BLOCKROWS; i++)
            {
                for (j = 0; j < this.BLOCKCOLS; j++)
                {

                    blocks[i][j] =
                        lines[i].substring(j, j + 1);
                }
            }

            Container c = this;

            while ((c = c.getParent()) != null)
            {
                if (c instanceof Frame)
                {
                    ((Frame) c)
                        .setCursor(Frame.CROSSHAIR_CURSOR);
                    break;
                }
            }

            Graphics g = txtImg.getGraphics();

            FontMetrics fm = null;

            // If the text image gives no graphics, cWid stays all zeros and every letter is drawn
            // at x 0.
            if (g != null)
            {
                fm = g.getFontMetrics();
                g.dispose();
            }

            for (i = 0; i < lines.length; i++)
            {
                for (j = 0; j < this.BLOCKCOLS; j++)
                {
                    if (fm != null)
                    {
                        cWid[i][j] =
                            (j * 12)
                                + ((12 - fm
                                    .stringWidth(lines[i]
                                        .substring(j, j + 1))) >> 1);
                    }
                }
            }

            if (txtImg != null)
            {
                g = txtImg.getGraphics();
                if (g != null)
                {
                    g.setColor(Color.white);
                    g.fillRect(0, 0, width, 48);
                    g.setColor(Color.black);

                    int k;

                    for (i = 0; i < this.BLOCKROWS; i++)
                    {
                        k = (i * 12) + 12;

                        for (j = 0; j < this.BLOCKCOLS; j++)
                        {
                            g
                                .drawString(blocks[i][j],
                                    cWid[i][j], k);
                        }
                    }

                    g.dispose();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        repaint();
    }

    /**
     * The ball's cell maps to cpos = XOFF + col * 12 and rpos = row * 12, starting at column 1
     * just below the paddle row. Each pass shows the cell computed last pass and works out the
     * next one.
     */
    public void run()
    {
        prepImages();

        long tm = 0;
        int col = 1, row = this.PADDLEROW + 1;

        while (t != null)
        {
            obx = cpos;
            oby = rpos;

            cpos = XOFF + (col * 12);
            rpos = row * 12;

            // With the paddle at 270 to 310, a ball at 274 is sent left, one at 298 right and one
            // at 286 straight; the vertical direction then reverses. A miss lets it pass through.
            if (row == this.PADDLEROW)
            {
                if ((cpos + 12) >= padX1 && cpos <= padX2)
                {
                    if (cpos - padX1 < 6)
                    {
                        if (goingLeft)
                        {
                            goingLeft = true;
                            goingRight = false;
                            col--;
                        }
                        else
                        {
                            goingRight = false;
                            goingLeft = true;
                            col++;
                        }
                    }
                    else if (padX2 - cpos < 18)
                    {
                        if (goingLeft)
                        {
                            col++;
                            goingLeft = false;
                            goingRight = true;
                        }
                        else
                        {
                            col--;
                            goingRight = true;
                            goingLeft = false;
                        }
                    }
                    else
                    {
                        goingLeft = goingRight = false;
                    }

                    if (falling)
                    {
                        row--;
                    }
                    else
                    {
                        row++;
                    }

                    falling = !falling;
                }
                else if (falling)
                {
                    row++;
                }
                else
                {
                    row--;
                }
            }
            else if ((row >= BLOCKROWS)
                && (row < BLOCKROWS * 2) && (col >= 0)
                && (col < this.BLOCKCOLS))
            {

                if (blocks[row - BLOCKROWS][col].equals(""))
                {
                    if (falling)
                        row++;
                    else
                        row--;
                }
                else
                {
                    blocks[row - BLOCKROWS][col] = "";

                    Graphics g = txtImg.getGraphics();
                    if (g != null)
                    {
                        g.setColor(Color.white);
                        g
                            .fillRect(col * 12,
                                (row - BLOCKROWS) * 12, 12, 12);
                        g.dispose();
                    }

                    if (row == BLOCKROWS)
                    {
                        nextLine();
                    }

                    if (falling)
                    {
                        row--;
                    }
                    else
                    {
                        row++;
                        if (goingLeft)
                        {
                            goingRight = true;
                            goingLeft = false;
                        }
                        else if (goingRight)
                        {
                            goingRight = false;
                            goingLeft = true;
                        }
                    }

                    falling = !falling;
                }
            }
            else
            {
                if (falling)
                    row++;
                else
                    row--;
            }

            if (goingLeft)
                col--;
            else if (goingRight)
                col++;

            // Row 0 and TOTALROWS reverse vertical motion, so the ball returns from below the
            // paddle; columns are clamped to 0 through 11 with direction reversed.
            if (row == 0 || row >= TOTALROWS)
                falling = !falling;
            if (col <= 0 && goingLeft)
            {
                col = 0;
                goingLeft = false;
                goingRight = true;
            }
            else if (col >= 11 && goingRight)
            {
                col = 11;
                goingLeft = true;
                goingRight = false;
            }

            // Sleeps only for what is left of pause since the last frame; on the first pass tm is
            // 0 and no sleep happens.
            long millis = System.currentTimeMillis() - tm;
            if (millis < pause)
            {
                try
                {
                    Thread.sleep(pause - millis);
                }
                catch (Exception e)
                {
                    System.out.println("Exception: " + e);
                }
            }

            tm = System.currentTimeMillis();

            // Erasing before redrawing the paddle restores any paddle pixels the ball covered.
            clearSprite(obx, oby);
            drawPaddle(padX1);

            // Inside the paddle's span the ball is not written here, because paint draws the
            // flattened outline instead.
            if (rpos >= this.PADDLEROW * 12
                && rpos < this.PADDLEROW * 12 + 12)
            {
                if (cpos > padX2 || cpos <= padX1 - 12)
                {
                    drawSprite(cpos, rpos);

                }
            }
            else
            {
                drawSprite(cpos, rpos);
            }

            repaint();
        }
    }

    /**
     * curLine and cWid are left as they are.
     */
    public void start()
    {
        int i, j;

        for (i = 0; i < this.BLOCKROWS; i++)
        {
            for (j = 0; j < this.BLOCKCOLS; j++)
            {

                blocks[i][j] =
                    lines[i].substring(j, j + 1);
            }
        }

        t = new Thread(this);
        try
        {
            t.setPriority(2);
        }
        catch (Exception e)
        {
            
        }

        isFirst = true;
        t.start();
    }

    /**
     * Clearing t ends run's loop and lets start make a new thread.
     */
    public void stop()
    {
        if (t != null)
            t.stop();
        t = null;
    }

    /**
     * Overriding update keeps the applet from being cleared before each paint. Unless ie is set,
     * the calling thread's priority is lowered; a border one pixel outside the play area is drawn
     * and painting is clipped to it.
     */
    public void update(Graphics g)
    {
        if (!ie)
        {
            try
            {
                Thread.currentThread().setPriority(
                    Thread.MIN_PRIORITY);
            }
            catch (Exception x)
            {
                
            }
        }

        g.drawRect(XOFF - 1, YOFF, 145, 408);
        g.clipRect(XOFF, YOFF + 1, width, 407);
        paint(g);
    }
}
