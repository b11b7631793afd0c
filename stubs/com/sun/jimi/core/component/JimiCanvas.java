/*
 * Stand-in for the canvas of Sun's Jimi library, which no package registry serves. A small working
 * canvas that loads the image of setImagePath and paints it, with only the members BilderKatalog
 * calls: resize policy 0 fits the image into the canvas, 3 shows it at full size.
 */
package com.sun.jimi.core.component;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

public class JimiCanvas extends JComponent {

    private BufferedImage bild;
    private int scalingPolicy;
    private int resizePolicy;
    private boolean willSizeToFit;

    public void setImagePath(String pfad) {
        try {
            bild = ImageIO.read(new File(pfad));
        } catch (IOException ex) {
            bild = null;
        }
        repaint();
    }

    public void setScalingPolicy(int policy) {
        scalingPolicy = policy;
        repaint();
    }

    public void setResizePolicy(int policy) {
        resizePolicy = policy;
        repaint();
    }

    public int getResizePolicy() {
        return resizePolicy;
    }

    /**
     * With true a small image is enlarged to fill the canvas too, not only a large one reduced.
     */
    public void setWillSizeToFit(boolean b) {
        willSizeToFit = b;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (bild == null) {
            return;
        }
        int b = bild.getWidth(), h = bild.getHeight();
        if (resizePolicy == 0) {
            double faktor = Math.min((double) getWidth() / b, (double) getHeight() / h);
            if (faktor < 1 || willSizeToFit) {
                b = (int) (b * faktor);
                h = (int) (h * faktor);
            }
        }
        if (scalingPolicy != 0) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        }
        g.drawImage(bild, Math.max(0, (getWidth() - b) / 2), Math.max(0, (getHeight() - h) / 2), b, h, null);
    }
}
