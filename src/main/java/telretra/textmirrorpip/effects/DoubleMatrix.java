/*
 * A square grid of doubles, filled with zeros, whose two scale factors start at 1.
 */
package telretra.textmirrorpip.effects;

public class DoubleMatrix {
    public double[][] cells;
    public double scaleX, scaleY;
    
    public DoubleMatrix(int size) {
        scaleX = scaleY = 1;
        cells = new double[size][size];
    }
}
