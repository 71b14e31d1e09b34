/*
 * Holds a beam's length, width and angle in radians, and paints it from a start point as a jagged
 * polygon. The polygon is drawn twice: a grey XOR-filled outer band, then a narrower light-blue
 * core. LaserFirePower creates the beam and changes its width as it fires.
 */
package game;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

public class LaserBeam
{

    private float len, width;
    private double a;
    
    public LaserBeam() {
        width = 20;
    }
    
    public void setLen( float len ) {
        this.len = len;
    }
    
    public float getLen() {
        return this.len;
    }

    /**
     * Width 1 means nothing is drawn. The first edge runs from the start point along angle a,
     * offset half the width to one side, in numLines steps of about 20 pixels: length 370 gives 18
     * steps of about 20.6. Inner points are moved by Game.random()*12 - 6 in x and y, and the last
     * point by +6. The second edge then walks back over those points offset the other way, giving
     * 2*numLines + 2 points.
     */
    public void paint( double x, double y, Graphics g ) {
        if(width==1) {
            return;
        }
        Polygon p = new Polygon();
        
        int numLines = (int)(len/20);
        if(numLines==0) {
            numLines=1;
        }
        
        p.addPoint((int)x, (int)y);
        double addX = x + Math.cos( a + Math.PI/2 ) * (width/2);
        double addY = y + Math.sin( a + Math.PI/2 ) * (width/2);
        
        for(int i=0;i<numLines;i++) {
            addX+=Math.cos( a ) * len/(numLines);
            addY+=Math.sin( a ) * len/(numLines);
            if(i==numLines-1) {
                p.addPoint( (int)(addX + 6.0), 
                    (int)(addY + 6.0) );
            } else {
                p.addPoint( (int)(addX + Game.random()*12 - 6.0), 
                (int)(addY + Game.random()*12 - 6.0) );
            }
        }
        
        // Index numLines is repeated unshifted to close the tip, then indexes numLines-1 down to 0
        // are shifted across by half the width.
        addX = -(int)(Math.cos( a + Math.PI/2 ) * (width/2));
        addY = -(int)(Math.sin( a + Math.PI/2 ) * (width/2));
        for(int i=0;i<=numLines;i++) {
            int index=numLines-i;
            if(i==0) {
                p.addPoint( p.xpoints[ index ], p.ypoints[ index ] );
            } else {
                p.addPoint( p.xpoints[ index ] + (int)addX, 
                    p.ypoints[ index ] + (int)addY );
            }
        }
        
        g.setColor( new Color( 0xAAAAAA ) );
        g.setXORMode( Color.white );
        g.fillPolygon( p );
        g.setPaintMode();
        
        // The same point arrays are shifted in place: first-edge points move inward by width/4 - 1
        // and return-edge points the other way, narrowing the polygon to the core.
        addX = -(int)(Math.cos( a + Math.PI/2 ) * (width/4-1));
        addY = -(int)(Math.sin( a + Math.PI/2 ) * (width/4-1));
        for(int i=0;i<=numLines;i++) {
            p.xpoints[i]+=addX;
            p.ypoints[i]+=addY;
        }
        
        addX = (int)(Math.cos( a + Math.PI/2 ) * (width/4-1));
        addY = (int)(Math.sin( a + Math.PI/2 ) * (width/4-1));
        for(int i=0;i<=numLines;i++) {
            p.xpoints[numLines+1+i]+=addX;
            p.ypoints[numLines+1+i]+=addY;
        }
        
        g.setColor( new Color( 0xAAEEFF ) );
        g.fillPolygon( p );
    }

    public void addWidth( double dw ) {
        this.width+=dw;
    }

    public void setA( double a ) {
        this.a = a;
    }
    
    public double getA() {
        return this.a;
    }

    public void addLen( double dl ) {
        len+=dl;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth( float width ) {
        this.width = width;
    }

    public void addA( double d ) {
        a+=d;
    }
}
