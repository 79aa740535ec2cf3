/*
 * Renders a list of dashboard items, each a JFreeChart or a Swing panel, into one image and offers
 * it for clipboard or drag-and-drop transfer as a java.awt.Image flavor. Each getTransferData call
 * runs composeImage. That method paints every item into its own image and clamps its layout size
 * to per-item min/max bounds. It then places the images left to right on a 1200-pixel-wide canvas,
 * wrapping to a new row when one would not fit. trimImage then copies the used top-left region
 * into the result, and the seven lists are parallel, so entry i of each describes component i.
 */
package jalbevik;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JPanel;

import org.jfree.chart.JFreeChart;

public class DashBoardTransferable implements Transferable {

    /**
     * Holds the image built by the latest getTransferData call; it is rebuilt on every call rather
     * than reused.
     */
    public BufferedImage bimg;
    private DataFlavor imageFlavor =
            new DataFlavor("image/x-java-image; class=java.awt.Image", "Image");
    /**
     * Components to render, each either a JFreeChart or a JPanel; the lists below hold Integer
     * sizes at the same indices and must be at least as long as this one.
     */
    private List dashboardPanels;
    private List w;
    private List h;
    private List minW;
    private List minH;
    private List maxW;
    private List maxH;

    /**
     * Keeps the caller's list references as given, so later changes to them show up in the next
     * composed image; inWorkSheet is not stored.
     */
    public DashBoardTransferable(List components, List width, List height,
            List minWidth, List minHeight, List maxWidth, List maxHeight, boolean inWorkSheet) {
        dashboardPanels = components;
        w = width;
        h = height;
        minW = minWidth;
        minH = minHeight;
        maxW = maxWidth;
        maxH = maxHeight;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{imageFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor df) {
        return (imageFlavor.equals(df));
    }

    @Override
    public Object getTransferData(DataFlavor df)
            throws UnsupportedFlavorException {
        if (imageFlavor.equals(df)) {

            bimg = composeImage(dashboardPanels, w, h, minW, minH, maxW, maxH);

            return bimg;

        } else {

            throw new UnsupportedFlavorException(df);

        }

    }

    /**
     * Paints each component into its own image and places it on a 1200 x 5000 ARGB canvas. xwidth
     * and xheight are the next slot's top-left corner, xlargest is the furthest row end reached,
     * and xRorigin is the bottom of the last image drawn; these two become the trimmed size. At
     * least one component is needed, since an empty list gives a 0 x 0 size, which BufferedImage
     * rejects.
     */
    private BufferedImage composeImage(List b, List w, List h, List minW, List minH, List maxW, List maxH) {

        BufferedImage bufferedImage = new BufferedImage(1200, 5000, BufferedImage.TYPE_INT_ARGB);

        JFreeChart ch = null;
        JPanel p = null;
        int xwidth = 0;
        int xheight = 0;
        int xRorigin = 0;
        int xlargest = 0;
        Graphics g = bufferedImage.getGraphics();

        for (int i = 0; i <= b.size() - 1; i++) {
            BufferedImage image;
            // Charts are told apart from panels by their runtime class name. A chart is cloned so
            // that drawing it into another area leaves the original untouched, and it gets an
            // empty image of the requested w x h to draw into.
            if (dashboardPanels.get(i).getClass().toString().contains("JFreeChart")) {
                try {
                    ch = (JFreeChart) ((JFreeChart) b.get(i)).clone();
                } catch (CloneNotSupportedException t) {
                    t.printStackTrace();
                }
                image = new BufferedImage(((Integer) w.get(i)).intValue(), ((Integer) h.get(i)).intValue(), BufferedImage.TYPE_INT_ARGB);

            } else {
                // A panel gets its starting image from ScreenImage.createImage and is painted into
                // it again below with printAll.
                p = (JPanel) b.get(i);
                image = ScreenImage.createImage(p);

            }

            Graphics2D g2 = image.createGraphics();
            Rectangle2D.Double area;
            // drawn size, clamped to the min/max bounds below
            double width = ((Integer) w.get(i)).intValue();
            double height = ((Integer) h.get(i)).intValue();
            double sx = 1;
            double sy = 1;
            boolean transform = false;

            // A width below the minimum is laid out at the minimum and drawn scaled down: width
            // 300 with minW 400 gives sx 0.75 and an area 400 wide, drawn 300 pixels wide. Above
            // the maximum the factor exceeds 1: width 900 with maxW 600 gives sx 1.5 and a
            // 600-wide area drawn 900 pixels wide, so the drawing always fills the item image.
            if (width < ((Integer) minW.get(i)).intValue()) {
                sx = width / ((Integer) minW.get(i)).intValue();
                width = ((Integer) minW.get(i)).intValue();
                transform = true;
            } else if (width > ((Integer) maxW.get(i)).intValue()) {
                sx = width / ((Integer) maxW.get(i)).intValue();
                width = ((Integer) maxW.get(i)).intValue();
                transform = true;
            }

            if (height < ((Integer) minH.get(i)).intValue()) {
                sy = height / ((Integer) minH.get(i)).intValue();
                height = ((Integer) minH.get(i)).intValue();
                transform = true;
            } else if (height > ((Integer) maxH.get(i)).intValue()) {
                sy = height / ((Integer) maxH.get(i)).intValue();
                height = ((Integer) maxH.get(i)).intValue();
                transform = true;
            }

            area = new Rectangle2D.Double(0, 0, width, height);


            // The scale is applied to the item's own Graphics2D, so it changes only how content is
            // drawn into image, not where image lands on the canvas.
            if (transform) {
                AffineTransform at = AffineTransform.getScaleInstance(sx, sy);
                g2.transform(at);
            }

            // Wraps to a new row when the clamped width would pass the canvas edge; the new row
            // starts lower by the current image's height.
            if (xwidth + width > bufferedImage.getWidth()) {
                xwidth = 0;
                xheight = xheight + image.getHeight();
            }

            // Only the chart case draws into area; panels are printed at their own size, with the
            // clip limited to that size.
            if (dashboardPanels.get(i).getClass().toString().contains("JFreeChart")) {
                ch.draw(g2, area, null, null);
                g2.dispose();

            } else {
                // The previous clip is restored before the graphics context is disposed.
                Shape oldClip = g2.getClip();
                g2.clipRect(0, 0, p.getWidth(), p.getHeight());
                p.printAll(g2);
                g2.setClip(oldClip);
                g2.dispose();
            }

            g.drawImage(image, xwidth, xheight, null);

            // The next slot advances by the clamped layout width, not the image width: with the
            // 300/400 example the next item starts 400 pixels on, although 300 were drawn.
            xwidth = (int) (xwidth + width);

            xlargest = Math.max(xlargest, xwidth);
            // The result height is taken from the last image drawn, not the tallest one.
            xRorigin = xheight + image.getHeight();

        }

        return trimImage(bufferedImage, xlargest, xRorigin);
    }

    /**
     * Returns a new image of xCorigin by xRorigin with the canvas drawn at its origin, so anything
     * right of or below that box is cut off.
     */
    public BufferedImage trimImage(BufferedImage image, int xCorigin, int xRorigin) {

        BufferedImage clone = image;
        int height = image.getHeight();
        int width = clone.getWidth();
        int right = 0;

        for (int i = 0; i < height; i++) {
            for (int j = width - 1; j >= 0; j--) {
                if (clone.getRGB(j, i) != Color.BLACK.getRGB() && j > right) {
                    right = j;
                    break;
                }
            }
        }

        clone = image;
        width = image.getWidth();
        height = clone.getHeight();
        int bottom = 0;

        for (int i = 0; i < width; i++) {
            for (int j = height - 1; j >= 0; j--) {
                if (clone.getRGB(i, j) != Color.BLACK.getRGB() && j > bottom) {
                    bottom = j;
                    break;
                }
            }
        }

        // A new TYPE_INT_RGB image starts black and has no alpha, so the canvas's transparent,
        // unpainted parts come out black.
        BufferedImage newImage = new BufferedImage(xCorigin, xRorigin, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = newImage.createGraphics();
        g.drawImage(image, 0, 0, null);

        return newImage;
    }
}
