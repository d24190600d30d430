/*
 * Plays the tilt applet inside a real AWT Frame and checks its state by reading tilt's fields
 * directly: the rows, the pixel buffer, the paddle bounds and the game thread t. setUp gives each
 * test a new applet that has been through init and start, and tearDown stops it and disposes the
 * frame. The game thread changes state on its own, so tests that watch it poll through waitFor.
 * Tests that call nextLine directly stop the game first so the thread cannot change the rows at
 * the same time. chunkingLoader defines a second, separate tilt class to check that init still
 * works under an altered java.version and with short resource reads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.applet.Applet;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Frame;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives tilt as its host does: a visible Frame sized as in tilt.jnlp, init() then start(), AWT
 * Events handed to handleEvent, and stop() at the end. Needs a display (Xvfb).
 */
public class tiltTest
{
    Frame frame;

    tilt applet;

    @Before
    public void setUp()
    {
        frame = new Frame("tilt");
        applet = new tilt();
        frame.add(applet);
        frame.setSize(644, 410);
        frame.setVisible(true);
        applet.init();
        applet.start();
    }

    @After
    public void tearDown()
    {
        applet.stop();
        frame.dispose();
    }

    /** Defines a tilt of its own, as a fresh host does, and hands out resources 8 bytes a read. */
    static class chunkingLoader
        extends ClassLoader
    {
        /**
         * Only the name "tilt" is defined here, from the parent's class-file bytes; every other
         * name goes to the normal parent lookup. The result is a Class distinct from the test's
         * own tilt, so its static initialisation runs again.
         */
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
        {
            if (!name.equals("tilt"))
            {
                return super.loadClass(name, resolve);
            }
            try
            {
                byte b[] = getParent().getResourceAsStream("tilt.class").readAllBytes();
                return defineClass(name, b, 0, b.length);
            }
            catch (IOException e)
            {
                throw new ClassNotFoundException(name, e);
            }
        }

        /**
         * Each resource stream this loader returns caps a bulk read at 8 bytes. Code that expects
         * one read to fill its buffer therefore gets short reads.
         */
        public InputStream getResourceAsStream(String name)
        {
            return new FilterInputStream(super.getResourceAsStream(name))
            {
                public int read(byte b[], int off, int len) throws IOException
                {
                    return super.read(b, off, Math.min(len, 8));
                }
            };
        }
    }

    /**
     * Checks done about every 2 ms and fails the test once roughly 15 seconds have passed without
     * it becoming true.
     */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(2);
        }
    }

    /** Stops the game thread as the host does and waits for it to end. */
    Thread stopGame() throws InterruptedException
    {
        // Reads t before calling stop(), so the returned thread is the one that was running. The
        // join gives up after 5 s, so callers check isAlive themselves.
        Thread game = applet.t;
        applet.stop();
        game.join(5000);
        return game;
    }

    /**
     * Relies on each entry of lines being the concatenation of its row's block strings.
     */
    String row(int i)
    {
        return String.join("", applet.blocks[i]);
    }

    void assertFirstFourLines()
    {
        for (int i = 0; i < 4; i++)
        {
            assertEquals(applet.lines[i], row(i));
        }
    }

    /**
     * A knocked-out block shows up as an empty string anywhere in the first four rows of 12
     * columns.
     */
    boolean anyKnockedOut()
    {
        for (int i = 0; i < 4; i++)
        {
            for (int j = 0; j < 12; j++)
            {
                if (applet.blocks[i][j].equals(""))
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void startLaysFirstFourLinesAndMovesBallUntilStopped() throws Exception
    {
        assertNotNull(applet.atImg);
        assertEquals(0xff000000, applet.spritePixels[0]);
        assertFirstFourLines();

        // An rpos of 530 is taken as the value before the first frame; the ball is sampled only
        // after it changes.
        waitFor("the first frame", () -> applet.rpos != 530);
        int c = applet.cpos, r = applet.rpos;
        waitFor("the ball to move", () -> applet.cpos != c || applet.rpos != r);

        assertFalse(stopGame().isAlive());
    }

    @Test
    public void startLoadsOnAPlainMajorVersionAndFromChunkedStreams() throws Exception
    {
        String version = System.getProperty("java.version");
        Class<?> fresh;
        // The bare major version "17" is in effect only while forName loads and initialises the
        // fresh class. The finally block restores the real value for the other tests.
        System.setProperty("java.version", "17");
        try
        {
            fresh = Class.forName("tilt", true, new chunkingLoader());
        }
        finally
        {
            System.setProperty("java.version", version);
        }
        Applet other = (Applet) fresh.getDeclaredConstructor().newInstance();
        // validate lays out the new applet inside the frame before its init runs.
        frame.remove(applet);
        frame.add(other);
        frame.validate();
        other.init();

        // Reflection is needed because fresh is a different class from the tilt this test was
        // compiled against.
        Field sprite = fresh.getDeclaredField("spritePixels");
        sprite.setAccessible(true);
        assertEquals(0xff000000, ((int[]) sprite.get(other))[0]);
    }

    @Test
    public void initSetsCustomPointerAndFrameGetsCrosshair() throws Exception
    {
        // The applet's pointer is set synchronously by init, but the frame's crosshair arrives
        // later, so it is polled.
        assertEquals(Cursor.CUSTOM_CURSOR, applet.getCursor().getType());
        waitFor("the crosshair",
            () -> frame.getCursor().getType() == Cursor.CROSSHAIR_CURSOR);
    }

    @Test
    public void mouseMoveCentresPaddleAndFrameDrawsIt() throws Exception
    {
        // A mouse at x 300 centres a 40-pixel paddle: 300 − 20 = 280 and 300 + 20 = 320.
        applet.handleEvent(new Event(applet, 0, Event.MOUSE_MOVE, 300, 200, 0, 0));
        assertEquals(280, applet.padX1);
        assertEquals(320, applet.padX2);

        // x 69 is the last pixel of a paddle at buffer x 30; before the move it sat at x 0..39.
        waitFor("the paddle drawn at x 30",
            () -> applet.pixels[applet.PADOFF1 + 69] == 0xff0a0a0a);
        // Both paddle rows are checked, and offset 0 must be back to white after the paddle moved
        // away from x 0.
        for (int ofs : new int[] { applet.PADOFF1, applet.PADOFF2 })
        {
            assertEquals(0xff0a0a0a, applet.pixels[ofs + 30]);
            assertEquals(0xffffffff, applet.pixels[ofs + 35]);
            assertEquals(0xffffffff, applet.pixels[ofs]);
        }
    }

    @Test
    public void ballKnocksOutABlock() throws Exception
    {
        waitFor("a block knocked out", this::anyKnockedOut);
    }

    @Test
    public void nextLineScrollsRowsAndWrapsToLastLine() throws Exception
    {
        waitFor("the first frame", () -> applet.rpos != 530);
        stopGame();
        String[] before = { row(0), row(1), row(2) };

        // Expected result: rows 0..2 move down one place, and row 0 takes the last entry of lines.
        applet.nextLine();

        assertEquals(applet.lines[applet.lines.length - 1], row(0));
        for (int i = 0; i < 3; i++)
        {
            assertEquals(before[i], row(i + 1));
        }
    }

    @Test
    public void clickRestartsWithFreshRows() throws Exception
    {
        waitFor("a block knocked out", this::anyKnockedOut);
        // The old thread is kept to show the click replaces it: the new thread is alive and the
        // old one ends within 5 s.
        Thread old = applet.t;

        applet.handleEvent(new Event(applet, 0, Event.MOUSE_DOWN, 300, 200, 0, 0));

        assertFirstFourLines();
        assertNotSame(old, applet.t);
        assertTrue(applet.t.isAlive());
        old.join(5000);
        assertFalse(old.isAlive());
    }
}
