import java.applet.Applet;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

/**
 * Loaded by name through Class.forName in tilt.init, so the class name must stay as it is and it
 * needs a public no-argument constructor.
 */
public class cursorHandler
	extends handler
{
    /**
     * Allows us to specify the actual cursor file to open. Only works
     * with JDKs 1.2 and up.
     */
    public void setCursor(Applet a, Toolkit t, Image img)
    {
        // The outer catch turns a missing createCustomCursor method into a silent no-op; failures
        // of the call itself are printed by the inner catch.
        try  
        {
            try  
            { 
                // The hotspot sits at pixel (1, 1) of the image, not at its corner.
                a.setCursor(
                    t.createCustomCursor(img,
                                         new Point(1, 1), "pointer"));
            }
            catch (Exception e) 
            { 
                System.out.println(e);
            }
        }
        catch (NoSuchMethodError e)
        {
            ;  // crap out
        }
    }
}
