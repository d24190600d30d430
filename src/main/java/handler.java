import java.applet.Applet;
import java.awt.Image;
import java.awt.Toolkit;

/**
 * The cursor hook that tilt.init calls. It names no Java 1.2 class, so tilt still loads on older
 * VMs; cursorHandler, loaded by name, does the work.
 */
public abstract class handler
{
    /**
     * Sets the applet's cursor from img.
     */
    public abstract void setCursor(Applet a, Toolkit t, Image img);
}
