/*
 * Any code can queue coloured lines through the static add, which feeds the last DebugLayer
 * constructed; the lines build up until paint drains them.
 */
package game;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

/**
Lines sprites add in world coordinates (printDebugLayerStuff); paint draws them by layer in view
coordinates and then forgets them.
*/
public class DebugLayer{
    private static DebugLayer reference;
    private WorldWindow window;
    private Vector[] lines = new Vector[4];

    public DebugLayer(WorldWindow window){
        this.window = window;
        for(int i = 0; i < lines.length; i++)
            lines[i] = new Vector();
        reference = this;
    }

    public static DebugLayer getReference(){
        return reference;
    }

    public static void add(int layer, Color c, float x1, float y1, float x2, float y2){
        // The layer must be 0 to 3 and a DebugLayer must already exist, or this throws.
        reference.lines[layer].addElement(new Object[]{c, new float[]{x1, y1, x2, y2}});
    }

    public void paint(Graphics g){
        Point pos = window.getPos();
        for(int l = 0; l < lines.length; l++){
            for(int i = 0; i < lines[l].size(); i++){
                Object[] line = (Object[]) lines[l].elementAt(i);
                float[] p = (float[]) line[1];
                g.setColor((Color) line[0]);
                // Subtracting the view position turns world into view coordinates: a point at y
                // 500, with the view at y 400, draws at y 100.
                g.drawLine((int)(p[0]-pos.x), (int)(p[1]-pos.y), (int)(p[2]-pos.x), (int)(p[3]-pos.y));
            }
            lines[l].removeAllElements();
        }
    }
}
